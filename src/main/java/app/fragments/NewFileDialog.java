package app.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import app.res.LayoutIds;
import app.res.TextIds;
import app.res.ViewIds;
import scanner.history.ScanningHistoryDatabase;
import model.Album;

public class NewFileDialog extends DialogFragment implements View.OnClickListener {
	// The widgets
	private Button confirmButton, cancelButton;
	private EditText fileNameEdit;
	
	// The callback interface, implemented by the activity
	private NewFileListener listener;

	/**
	 * The activity that creates an instance of this dialog fragment must
	 * implement this interface in order to receive event callbacks.
	 */
	public interface NewFileListener {
		public void onFileCreated(long id, String name);
	}
	
	/**
	 * Returns true if text contains any of | \ ? * < " : > + [ ] / '. The error in onClick appends
	 * the same list, so the two strings must change together.
	 */
	private boolean containsInvalidChars(String text) {
		// Check if the text (file name) can be a file name
		String invalidChars = "|\\?*<\":>+[]/'";
		for (int i = 0; i < invalidChars.length(); i++) {
			if (text.indexOf(invalidChars.charAt(i)) != -1) {
				return true;
			}
		}
		return false;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// Use the Builder class for convenient dialog construction
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

		// Get the layout inflater
		LayoutInflater inflater = getActivity().getLayoutInflater();
		View dialogView = inflater.inflate(LayoutIds.dialogNewFile, null);
		fileNameEdit = (EditText) dialogView.findViewById(ViewIds.newFileName);
		confirmButton = (Button)dialogView.findViewById(ViewIds.newFileConfirm);
		cancelButton = (Button)dialogView.findViewById(ViewIds.newFileCancel);

		// Set the label and listeners
		confirmButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		
		// Fill in the filename
		Date date = new Date();
		// Locale.US keeps the digits fixed regardless of device locale. The pattern yields
		// LoMag_dd-MM-yyyy_HH-mm-ss, which uses no invalid character, so the default name passes
		// validation.
		SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy_HH-mm-ss",
				Locale.US);
		
		String dateString = sdf.format(date);
		fileNameEdit.setText(String.format("LoMag_%s", dateString));
		
		// Inflate and set the layout for the dialog
		// Pass null as the parent view because its going in the dialog layout
		AlertDialog newFileDialog = builder.create();
		// Zero spacing places the layout directly against the dialog edges. The soft input mode
		// below applies to the host activity's window, not the dialog's.
		newFileDialog.setView(dialogView, 0, 0, 0, 0);
		
		// Keep the soft keyboard hidden
		getActivity().getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		
		// Create the AlertDialog object and return it
		return newFileDialog;
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Verify that the host activity implements the callback interface
		try {
			// Instantiate the NewFileListener so we can send events to the host
			listener = (NewFileListener) activity;
		} catch (ClassCastException e) {
			// The activity doesn't implement the interface, throw exception
			throw new ClassCastException(activity.toString() + " must implement StatrtNewFileListener");
		}
	}

	@Override
	public void onClick(View v) {
		// Handle the button clicks
		int id = v.getId();
		if (id == ViewIds.newFileConfirm) {
			// Validate the filename
			String fileName = fileNameEdit.getText().toString();
			// An empty or invalid name keeps the dialog open with an error on the field; only a
			// valid name creates a record.
			if (fileName.length() == 0){
				fileNameEdit.setError(getActivity().getResources()
						.getString(TextIds.newFileNameEmpty));
			} else if (containsInvalidChars(fileName)){
				String invalidError = getActivity().getResources()
						.getString(TextIds.newFileNameInvalid)
						+ "|\\?*<\":>+[]/'";
				fileNameEdit.setError(invalidError);
			} else {
				// The file name looks ok. Create the new file and send its id 
				// back to the activity. 
				ScanningHistoryDatabase db = new ScanningHistoryDatabase(getActivity());
				// The record is saved before the dialog closes. The listener then receives the new
				// row id together with the name.
				long fileId = db.saveFile(new Album(fileNameEdit
						.getText().toString(), new Date()));
				db.close();

				// Close the dialog
				dismiss();

				// Tell the activity to start a new scan / photographing session
				listener.onFileCreated(fileId, fileNameEdit.getText().toString());
			}
		} else if (id == ViewIds.newFileCancel){
			// End the dialog
			dismiss();
		}
	}
}
