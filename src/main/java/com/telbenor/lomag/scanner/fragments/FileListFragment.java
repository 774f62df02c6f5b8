/*
 * Loads the stored file list off the UI thread from ScanningHistoryDatabase, shows it in a list,
 * and on a tap either deletes the file when deleteFileIfEmpty reports it empty or passes its id
 * and name to the host activity. The host must implement OnFileSelectedListener, checked when the
 * fragment attaches, and the arguments bundle must be non-null because the next_action flag is
 * read from it. The files list is shared by LoadFilesTask, the adapter, onItemClick and
 * removeItem, so removals and clicks depend on the load having finished with a non-empty result.
 */
package com.telbenor.lomag.scanner.fragments;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import app.adapter.PhotoListAdapter;
import app.res.LayoutIds;
import app.res.TextIds;
import app.res.ViewIds;
import dialog.CompatActivity;
import model.Album;
import scanner.history.ScanningHistoryDatabase;

import java.util.ArrayList;
import java.util.List;

public class FileListFragment extends Fragment implements AdapterView.OnItemClickListener {
    /**
     * Bundle key whose boolean decides the action bar title and is passed on to both the adapter
     * and the listener.
     */
    public static String NEXT_ACTION_KEY = "next_action";

    private ListView listView;
    private ProgressBar progressBar;
    private PhotoListAdapter adapter;
    private TextView emptyView;
    /**
     * Set by LoadFilesTask and handed to the adapter as is, so removing from it and calling
     * notifyDataSetChanged updates the list on screen.
     */
    private List files;
    private OnFileSelectedListener listener;
    private boolean nextAction;

    public interface OnFileSelectedListener {
        void onFileSelected(long fileId, String fileName, boolean nextAction);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        try {
            // A host without the interface fails here with a message naming the activity.
            listener = (OnFileSelectedListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnFileSelectedListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(LayoutIds.fragmentFileList, container, false);

        listView = (ListView) view.findViewById(ViewIds.fileList);
        progressBar = (ProgressBar) view.findViewById(ViewIds.progressBar);
        emptyView = (TextView) view.findViewById(ViewIds.emptyText);
        // A missing key yields false.
        nextAction = getArguments().getBoolean(NEXT_ACTION_KEY);

        // The list is reloaded each time the view is created; the progress bar stays visible until
        // onPostExecute hides it.
        new LoadFilesTask().execute();

        return view;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        Album file = (Album) adapterView.getItemAtPosition(position);
        // A new helper is created per click; a true result means the file was empty and has been
        // deleted.
        boolean fileDeleted = new ScanningHistoryDatabase(getActivity()).deleteFileIfEmpty(file.getId());

        if (fileDeleted) {
            // The click position indexes files directly because the adapter wraps this same list.
            files.remove(position);
            adapter.notifyDataSetChanged();

            Toast.makeText(getActivity(), getString(TextIds.emptyFileDeleted), Toast.LENGTH_LONG).show();
        } else {
            listener.onFileSelected(file.getId(), file.getName(), nextAction);
        }
    }

    @Override
    public void onResume() {
        // Both branches show the bar; only the title differs.
        if (nextAction) {
            ((CompatActivity) getActivity()).getSupportActionBar().show();
            ((CompatActivity) getActivity()).getSupportActionBar().setTitle(TextIds.titleNextAction);
        } else {
            ((CompatActivity) getActivity()).getSupportActionBar().show();
            ((CompatActivity) getActivity()).getSupportActionBar().setTitle(TextIds.titleFileList);
        }
        ((CompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        super.onResume();
    }

    /**
     * doInBackground runs off the UI thread and onPostExecute runs on it, so views are touched
     * only in onPostExecute.
     */
    private class LoadFilesTask extends AsyncTask<Void, Void, ArrayList> {
        @Override
        protected ArrayList doInBackground(Void... params) {
            ScanningHistoryDatabase db = new ScanningHistoryDatabase(getActivity());

            files = db.getFiles();

            db.close();

            return (ArrayList) files;
        }

        @Override
        protected void onPostExecute(ArrayList loadedFiles) {
            // On an empty result no adapter or click listener is set, and the empty text replaces
            // the list.
            if (!loadedFiles.isEmpty()) {
                adapter = new PhotoListAdapter(getActivity(), files, nextAction);

                listView.setAdapter(adapter);
                listView.setOnItemClickListener(FileListFragment.this);
            } else {
                emptyView.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
            }

            progressBar.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Needs a completed, non-empty load, since adapter is only created then.
     */
    public void removeItem(int position) {
        files.remove(position);
        adapter.notifyDataSetChanged();

        if (files.isEmpty()) {
            emptyView.setVisibility(View.VISIBLE);
        }
    }
}
