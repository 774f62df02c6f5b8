package app.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.fragment.app.DialogFragment;

import app.res.LayoutIds;
import app.res.ViewIds;

/**
 * Offers three ways to export; each choice closes the dialog and forwards exactly one callback to
 * the host activity.
 */
public class ExportDialogFragment extends DialogFragment implements View.OnClickListener {

	/**
	 * The activity that creates an instance of this dialog fragment must
	 * implement this interface in order to receive event callbacks.
	 */
	public interface ExportDialogListener {
		public void onExportEmail();
		public void onExportToFolder();
		public void onExportShare();
	}

	// Use this instance of the interface to deliver action events
	private ExportDialogListener listener;
	
	// The widgets
	private LinearLayout folderLayout, emailLayout, shareLayout;

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// Use the Builder class for convenient dialog construction
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

		// Get the layout inflater
		LayoutInflater inflater = getActivity().getLayoutInflater();
		View dialogView = inflater.inflate(LayoutIds.dialogExport, null);
		
		folderLayout = (LinearLayout)dialogView.findViewById(ViewIds.exportJson);
		emailLayout = (LinearLayout)dialogView.findViewById(ViewIds.exportText);
		shareLayout = (LinearLayout)dialogView.findViewById(ViewIds.exportCsv);
		
		// Inflate and set the layout for the dialog
		// Pass null as the parent view because its going in the dialog layout
		
		builder.setView(dialogView);
        // Create the AlertDialog object and return it
		AlertDialog myDialog = builder.create();
		
		folderLayout.setOnClickListener(this);
		emailLayout.setOnClickListener(this);
		shareLayout.setOnClickListener(this);
		
		return myDialog;
	}

	/**
	 * A host that does not implement ExportDialogListener fails here on attach, so the click
	 * handler can assume a non-null listener.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Verify that the host activity implements the callback interface
		try {
			// Instantiate the ExportDialogListener so we can send events to the host
			listener = (ExportDialogListener) activity;
		} catch (ClassCastException e) {
			// The activity doesn't implement the interface, throw exception
			throw new ClassCastException(activity.toString() + " must implement ExportDialogListener");
		}
	}
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		// The dialog is cancelled before the callback, so the host acts after it has closed.
		// Clicks from any other view are ignored.
		if (id == ViewIds.exportText) {
			getDialog().cancel();
			listener.onExportEmail();
		} else if (id == ViewIds.exportJson) {
			getDialog().cancel();
			listener.onExportToFolder();
		} else if (id == ViewIds.exportCsv) {
			getDialog().cancel();
			listener.onExportShare();
		}
	}
}
