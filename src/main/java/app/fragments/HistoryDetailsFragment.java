package app.fragments;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;

import app.adapter.PhotoGridAdapter;
import app.res.LayoutIds;
import app.res.ViewIds;
import scanner.history.ScanningHistoryDatabase;
import model.Album;

/**
 * A fragment which shows the detailed history of a scanning session in a list view
 */
public class HistoryDetailsFragment extends Fragment {

	// The listener for callbacks
	private HistoryDetailsListener listener;

	// The id of the record for which we display details
	private long recordId;
	
	// The widgets
	private ListView listView;
	private ProgressBar progressBar;

	private TextView emptyView;

	// The adapter
	private PhotoGridAdapter historyAdapter;
	

	/**
	 * The host activity must be an AppCompatActivity or this cast throws. History is reloaded on every resume.
	 * On first display onCreateView has already started a load, so two loads run.
	 */
	@Override
    public void onResume(){
        ((AppCompatActivity)getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        
        // Load the history items
        new LoadHistoryTask().execute(recordId);
        
		super.onResume();
	}
	
	// Remove an item from the list view after it has been changed
	public void removeItem(int position){
		// Removal does nothing until the first load has created the adapter.
		if (historyAdapter != null){
			historyAdapter.removeItem(position);
		}
	}
	
	// Set the newly created item list
	public void updateDetails(ArrayList codes){
		// Tell the activity that the details have been updated
		listener.onDetailsLoaded(codes);
	}
	
	// Tell the activity that an item has been selected
	public void selectItem(int position, long id){
		listener.onItemSelected(position, id);
	}

	/**
	 * The activity that creates an instance of this fragment must
	 * implement this interface in order to receive event callbacks.
	 */
	public interface HistoryDetailsListener {
		public void onDetailsLoaded(ArrayList codes);
		
		public void onViewReady(HistoryDetailsFragment fragment);
		
		public void onItemSelected(int position, long id);		
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Verify that the host activity implements the callback interface
		try {
			// Instantiate the HistoryDetailsListener so we can send events to the host
			listener = (HistoryDetailsListener) activity;
		} catch (ClassCastException e) {
			// The activity doesn't implement the interface, throw exception
			throw new ClassCastException(activity.toString()
					+ " must implement HistoryDetailsListener");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
	    // Get the file id
		Bundle args = getArguments();
		// Requires arguments holding "file_id". recordId is set here, so loads in onResume use the
		// id read when the view was created.
		recordId = args.getLong("file_id");

		// Inflate the layout
		View v = inflater.inflate(LayoutIds.fragmentHistoryDetails, container, false);

		// Get the views
		emptyView = (TextView) v.findViewById(ViewIds.historyEmpty);
		listView = (ListView) v.findViewById(ViewIds.historyList);
		progressBar = (ProgressBar)v.findViewById(ViewIds.historyProgress);
		
		// Load the history items
        new LoadHistoryTask().execute(recordId);
        
		// Tell the activity that the details view is ready
		listener.onViewReady(this);

		// Return the view to the activity
		return v;
	}
	
	/**
	 * The background task which loads the history items from the database and
	 * populates the list view
	 */
    private class LoadHistoryTask extends AsyncTask<Long, Album, Album> {

		@Override
		protected Album doInBackground(Long... params) {
			Album record = null;
			// If the fragment is detached before the task runs, no record is loaded and
			// onPostExecute only hides the progress bar.
			if (getActivity() != null){
				// Load the file with its codes from the database
				ScanningHistoryDatabase db = new ScanningHistoryDatabase(getActivity());
				record = db.getFileWithCodes(params[0]);
				db.close();
			}

			return record;
		}
		
		@Override
		protected void onPostExecute(Album codes){
			// The list is shown when either codes or types are non-empty. An existing adapter is
			// reset through setup instead of being replaced.
			if ((codes != null) && 
					(!(codes.getCodes().isEmpty()) || !codes.getTypes().isEmpty())){
				// There are items to display.
				if (historyAdapter == null){
					// Create the adapter to show the memory trail.
					historyAdapter = new PhotoGridAdapter(getActivity(), codes,
							HistoryDetailsFragment.this);
				} else {
					// Set new contents for the adapter
					historyAdapter.setup(getActivity(), codes, HistoryDetailsFragment.this);
				}
				listView.setAdapter(historyAdapter);
			} else if (codes != null){
				// Show a message that the history is empty
				emptyView.setVisibility(View.VISIBLE);
				listView.setVisibility(View.GONE);
			}
			
			// Hide the progress bar
			progressBar.setVisibility(View.INVISIBLE);
		}
	}
	
}
