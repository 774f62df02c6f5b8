/*
 * Dialog that exports one stored record to a file and offers to email it. onCreateDialog reads the
 * file_id and file_name arguments, fills the form and disables Send; onActivityCreated starts a
 * background task that loads the record, then on the UI thread exports it into the app's documents
 * folder, picks up pending image URIs and enables Send only if a file was produced. Send checks
 * the address, stores it as the default and opens a chooser for a multi-attachment send intent; a
 * successful Send and Cancel both cancel the dialog.
 */
package app.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.fragment.app.DialogFragment;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;

import app.crash.FileExporter;
import app.crash.Validator;
import scanner.history.AppSettings;
import scanner.history.ScanningHistoryDatabase;
import model.Album;
import app.res.FeatureToggle;
import app.res.LayoutIds;
import app.res.TextIds;
import app.res.ViewIds;

public class ExportEmailFragment extends DialogFragment implements View.OnClickListener {
	private Button sendButton;
    private Button cancelButton;
    private EditText subjectField;
    private EditText emailField;
    private TextView fileNameView;
    /**
     * Null until applyRecord gets a file back from the exporter; sendEmail shows an error and
     * stops while it is null.
     */
    private File exportFile;
    /**
     * Image attachments taken from FileExporter.pendingUris after the export; may be null, which
     * sendEmail tolerates.
     */
    private LinkedList attachments;
    private long fileId;
    private Album album;
    private ProgressBar progressBar;


    private void fillFields(String fileName)
	{
		AppSettings settings = new AppSettings(getActivity());
		subjectField.setText(getResources().getString(TextIds.subjectPrefix)+": "+fileName);
		emailField.setText(settings.getDefaultEmail());
		// The shown file name turns spaces and colons into underscores and appends the export
		// extension, e.g. "Shelf 2: A" with ".csv" becomes "Shelf_2__A.csv".
		fileNameView.setText(fileName.replaceAll("[ :]", "_")+settings.getExportExtension());
	}

	private void sendEmail(String emailAddress, String subject, File excelFile, LinkedList attachedImages)
	{
		if(excelFile == null) {
			Toast.makeText(getActivity(), TextIds.exportFailed, Toast.LENGTH_LONG).show();
            return;
		}

        Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
	    // A wildcard MIME type, because the attachments mix the export file with images.
	    intent.setType("*/*");
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{emailAddress});
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        ArrayList attachments = new ArrayList();
        if(attachedImages != null)
        {
            //if there are any images. the format must look like this
            for(Object image : attachedImages)
            {
            	attachments.add(image);
                Log.i(getClass().getName(), "image: "+image +" added to attachment");
			}
        }
        // The FileProvider authority depends on the feature toggle; it must match a provider
        // declared in the manifest, or getUriForFile fails.
        FeatureToggle toggle = new FeatureToggle();
        String authority = "com.telbenor.lomag.scanner.fileprovider";
        if(toggle.isEnabled())
        	authority = "com.telbenor.lomag.scanner.pay.fileprovider";
        // The export file goes in first, ahead of the images, as a content URI that the receiving
        // app can open thanks to the read grant below.
        attachments.add(0, FileProvider.getUriForFile(getActivity(), authority, exportFile)); //all attachments are uri's. the file must look like this
        
        Log.i(getClass().getName(), "excel file: "+exportFile.getName()+" added to attachment");
        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, (ArrayList<Uri>)
				attachments);
        // Gives the chosen app temporary read access to the attached content URIs.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        
        startActivity(Intent.createChooser(intent, "Send email..."));
	}
	
	@Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Use the Builder class for convenient dialog construction
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // Both arguments are required; a missing arguments bundle fails here.
        fileId = getArguments().getLong("file_id");
        String fileName = getArguments().getString("file_name");
        // Get the layout inflater
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View v = inflater.inflate(LayoutIds.exportEmailDialog, null);
        subjectField = (EditText)v.findViewById(ViewIds.subjectInput);
        emailField = (EditText)v.findViewById(ViewIds.emailInput);
        fileNameView = (TextView)v.findViewById(ViewIds.fileNameText);
        progressBar = (ProgressBar)v.findViewById(ViewIds.exportProgress);
        sendButton = (Button)v.findViewById(ViewIds.buttonSend);
        cancelButton = (Button)v.findViewById(ViewIds.buttonCancelSend);
        // Send stays disabled until the background export produces a file.
        sendButton.setEnabled(false);
        sendButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        builder.setView(v);
        fillFields(fileName);
        return builder.create();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Loading starts only after the dialog's views exist, because applyRecord updates
        // sendButton and progressBar.
        new LoadRecordTask().execute(fileId);
        super.onActivityCreated(savedInstanceState);

	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == ViewIds.buttonSend)
		{
			boolean valid = Validator.isValidField(emailField, true);
			if(!valid)
			{
				if(!valid)
					emailField.setError(getResources().getString(TextIds.invalidEmail));
				return;
			}else
			{
				AppSettings settings = new AppSettings(getActivity());
				// The valid address becomes the default that fillFields shows next time.
				settings.saveEmail(emailField.getText().toString());
				sendEmail(emailField.getText().toString(), subjectField.getText().toString(), exportFile, attachments);
			}
		}
		else if (id != ViewIds.buttonCancelSend)
		{
			// Clicks from any other view are ignored and leave the dialog open.
			return;
		}
		// A successful send and Cancel both reach requireDialog().cancel(). An invalid address returns early,
		// leaving the dialog open.
		requireDialog().cancel();
	}

	/**
	 * The record is read on a worker thread; the export itself runs in onPostExecute on the UI
	 * thread.
	 */
	private class LoadRecordTask extends AsyncTask<Long, int[], Album> {

        @Override
        protected Album doInBackground(Long... recordIds) {
            return loadRecord(recordIds);
        }

        @Override
        protected void onPostExecute(Album results) {

            applyRecord(results);
        }

        protected void applyRecord(Album r) {
            album = r;
            // getExternalFilesDir returns null when shared storage is unavailable, and the export
            // path is taken from this folder.
            File docsFolder = getActivity().getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS);
            AppSettings settings = new AppSettings(getActivity());
            exportFile = FileExporter.exportByExtension(getActivity(), album, docsFolder.getAbsolutePath(), settings.getExportExtension());
            attachments = FileExporter.pendingUris;
            // If the export returns null, Send stays disabled and the progress bar keeps spinning.
            if(exportFile != null) {
                sendButton.setEnabled(true);
                progressBar.setVisibility(View.INVISIBLE);
            }

        }

        /**
         * Runs on the worker thread and also sets album directly; onPostExecute then sets the same
         * object again.
         */
        protected Album loadRecord(Long... recordIds) {
            ScanningHistoryDatabase db = new ScanningHistoryDatabase(getActivity());
            album = db.getFileWithCodes(recordIds[0]);
            db.close();
            return album;
        }
    }

}
