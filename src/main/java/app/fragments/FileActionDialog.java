/*
 * Confirmation dialog with three modes chosen by arguments: wrong_settings asks to apply a file's
 * types, code_removed asks to delete a single code, and otherwise it asks to delete the whole
 * file. Yes makes the matching database change, dismisses and reports to the host, which must
 * implement FileActionListener. No only dismisses, and only in wrong-settings mode does it also
 * tell the host, with shouldScan false.
 */
package app.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import scanner.history.ScanningHistoryDatabase;
import app.res.LayoutIds;
import app.res.TextIds;
import app.res.ViewIds;

public class FileActionDialog extends DialogFragment implements View.OnClickListener {

	private Button confirmButton;
	private Button cancelButton;
    private FileActionListener listener;
    /**
     * Decides the Yes action ahead of codeRemoved: when both flags are set, Yes applies the
     * settings.
     */
    private boolean wrongSettings = false;
    private boolean codeRemoved = false;
    /**
     * Id passed to deleteCode, deleteFile or applyFileTypes, depending on the mode.
     */
    private long fileId;
    /**
     * List position reported back so the host can update its list; defaults to 0.
     */
    private int position;

    /*
	 * Interface for communication between this dialog and activity that calls
	 * this dialog
	 */
	public interface FileActionListener {
		void onConfirmed(boolean shouldScan, long fileId);//reacts on button clicks
		void onItemRemoved(int position);
		void onItemDeleted(int position);
	}
	
	@Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Use the Builder class for convenient dialog construction
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // Get the layout inflater
        LayoutInflater inflater = getActivity().getLayoutInflater();        
        fileId = getArguments().getLong("file_id");
        position = getArguments().getInt("pos", 0);
        wrongSettings = getArguments().getBoolean("wrong_settings", false);
        codeRemoved = getArguments().getBoolean("code_removed", false);
        // Inflate and set the layout for the dialog
        // Pass null as the parent view because its going in the dialog layout
        View v = inflater.inflate(LayoutIds.fileActionDialog, null);
        cancelButton = (Button)v.findViewById(ViewIds.buttonNo);
        confirmButton = (Button)v.findViewById(ViewIds.buttonYes);
        cancelButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);

        // Replaces the layout's default message and relabels the confirm button for the
        // apply-settings case.
        if(wrongSettings)
        {
            TextView description = (TextView)v.findViewById(ViewIds.dialogMessage);
            description.setText(getString(TextIds.wrongSettingsMessage));
            confirmButton.setText(getString(TextIds.applySettingsLabel));
        }
        // Runs after the settings branch, so when both flags are set the code-removed message is
        // shown even though Yes applies settings.
        if(codeRemoved)
        {
            TextView description = (TextView)v.findViewById(ViewIds.dialogMessage);
            description.setText(getString(TextIds.codeRemoveMessage));
        }

        builder.setView(v);
        
        return builder.create();
    }
	
	 @Override
	    public void onAttach(Activity activity) {
	        super.onAttach(activity);
	        // Verify that the host activity implements the callback interface
	        try {
	        	listener = (FileActionListener) activity;
	        } catch (ClassCastException e) {
	            // The activity doesn't implement the interface, throw exception
	            throw new ClassCastException(activity.toString()
	                    + " must implement OnFileRemoved");
	        }
	    }

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == ViewIds.buttonYes)
		{
			if(!wrongSettings)
            {
                // Code removal notifies the host before deleting and dismissing, while file
                // deletion below notifies only after dismissing.
                if(codeRemoved)
                {
                    listener.onItemRemoved(position);
                    ScanningHistoryDatabase db = new ScanningHistoryDatabase(getActivity());
                    db.deleteCode(fileId);
                    db.close();
                    dismiss();
                    return;
                }

                ScanningHistoryDatabase db = new ScanningHistoryDatabase(getActivity());
                db.deleteFile(fileId);
                db.close();
                dismiss();
                listener.onItemDeleted(position);
                return;
            }
            ScanningHistoryDatabase db = new ScanningHistoryDatabase(getActivity());
            // Applies the file's types using the activity as context, then reports shouldScan
            // true.
            db.applyFileTypes(fileId, getActivity());
            db.close();
            dismiss();
			listener.onConfirmed(true, fileId);
		}
		else if (id == ViewIds.buttonNo)
		{
			dismiss();
            // In the two delete modes No has nothing to report.
            if(!wrongSettings)
                return;
            listener.onConfirmed(false, fileId);
		}
		
	}

}
