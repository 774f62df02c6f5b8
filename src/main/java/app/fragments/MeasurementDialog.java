package app.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;

import app.crash.Validator;
import app.res.LayoutIds;
import app.res.TextIds;
import app.res.ViewIds;

/**
 * Collects length and width for the barcode passed in the "barcode" argument. Both buttons require
 * valid values, and back must be pressed twice to close without them.
 */
public class MeasurementDialog extends DialogFragment implements View.OnClickListener, DialogInterface.OnKeyListener {
	// The widgets
	private Button confirmButton, cancelButton;
	private TextView barcodeText;
	private EditText lengthEdit, widthEdit;
	
	// Use of the back button requires two consecutive presses, to prevent
	// accidental termination of the dialog with a single press
	private boolean backPressed;
	
	// The callback interface, implemented by the activity
	private MeasurementDialogListener listener;

	/**
	 * The activity that creates an instance of this dialog fragment must
	 * implement this interface in order to receive event callbacks.
	 */
	public interface MeasurementDialogListener {
		public void onConfirmValues(double length, double width);
		public void onSkipValues(double length, double width);
		public void onDismissed();
	}


	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// Use the Builder class for convenient dialog construction
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

		// Get the layout inflater
		LayoutInflater inflater = getActivity().getLayoutInflater();
		
		// Retrieve the barcode
		Bundle args = getArguments();
		String barcode = args.getString("barcode");

		// Inflate and set the layout for the dialog
		// Pass null as the parent view because its going in the dialog layout
		View dialogView = inflater.inflate(LayoutIds.dialogMeasurement, null);
		barcodeText = (TextView) dialogView.findViewById(ViewIds.measurementBarcode);
		lengthEdit = (EditText) dialogView.findViewById(ViewIds.measurementLength);
		widthEdit = (EditText) dialogView.findViewById(ViewIds.measurementWidth);
		barcodeText.setText(barcode);
		
		confirmButton = (Button)dialogView.findViewById(ViewIds.measurementConfirm);
		cancelButton = (Button)dialogView.findViewById(ViewIds.measurementCancel);
		
		// Set the label and listeners
		confirmButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		
		// No back press has been registered yet
		backPressed = false;
		
		// Show the keyboard immediately
		lengthEdit.requestFocus();
		// Runs 20 ms later, after onCreateDialog has returned. The fragment may be detached by
		// then, hence the activity check.
		lengthEdit.postDelayed(new Runnable() {
		    @Override
		    public void run() {
		    	if (getActivity() != null){
			    	InputMethodManager keyboard = (InputMethodManager) 
			                getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
			        keyboard.showSoftInput(lengthEdit, 0);		    		
		    	}
		    }
		}, 20);
		
		// Create the AlertDialog object and return it
		Dialog dialog = builder.setView(dialogView).create();
		dialog.setOnKeyListener(this);
		
		return dialog;
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Verify that the host activity implements the callback interface
		try {
			// Instantiate the MeasurementDialogListener so we can send events to the host
			listener = (MeasurementDialogListener) activity;
		} catch (ClassCastException e) {
			// The activity doesn't implement the interface, throw exception
			throw new ClassCastException(activity.toString() + " must implement NoticeDialogListener");
		}
	}

	@Override
	public void onClick(View v) {
		// Handle the measurement
		boolean validWidth = Validator.isValid(widthEdit);
		boolean validLength = Validator.isValid(lengthEdit);
		double length = 0;
		double width = 0;
		
		// A value that does not parse stays 0. Validity is decided by Validator, not by this
		// parse.
		try{
			length = Double.parseDouble(lengthEdit.getText().toString());
		} catch (NumberFormatException e){
			
		}
		
		try{
			width = Double.parseDouble(widthEdit.getText().toString());
		} catch (NumberFormatException e){
			
		}
		
		int id = v.getId();
		// Width is checked before length, so only one error shows at a time. The dialog stays open
		// until both are valid.
		if (id == ViewIds.measurementConfirm) {
			// Has the user entered a valid value?
			if (validWidth && validLength){
				listener.onConfirmValues(length, width);
				dismiss();
			} else if (!validWidth) {
				String minError = getResources()
						.getString(TextIds.widthInvalid);
				widthEdit.setError(minError);
			} else if (!validLength) {
				String rangeError = getResources()
						.getString(TextIds.lengthInvalid);
				lengthEdit.setError(rangeError);
			}
		} else if (id == ViewIds.measurementCancel){
			// Has the user entered a valid value?
			if (validWidth && validLength){
				// Skipping also requires valid values and passes them on; only the back key closes
				// without values.
				listener.onSkipValues(length, width);
				dismiss();
			} else if (!validWidth) {
				String minError = getResources()
						.getString(TextIds.widthInvalid);
				widthEdit.setError(minError);
			} else if (!validLength) {
				String rangeError = getResources()
						.getString(TextIds.lengthInvalid);
				lengthEdit.setError(rangeError);
			}	
		}
	}

	// Use of the back button requires two consecutive presses, 
	// to prevent accidental termination of the dialog
	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		// Only a completed, non-cancelled key-up counts, so the down and up events of one press
		// are not counted twice. Returning true consumes the key, so default back handling does
		// not close the dialog.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction()
	    == KeyEvent.ACTION_UP && !event.isCanceled()) {
			
			// The flag is cleared only when onCreateDialog runs, so after the first press any
			// later back press dismisses. onDismissed is called only on this path.
			if (backPressed){
				dialog.dismiss();
				listener.onDismissed();
			} else {
				Toast.makeText(getActivity(), TextIds.pressBackAgain, Toast.LENGTH_LONG).show();
				backPressed = true;
			}
	        return true;
	    }
		return false;
	}
}
