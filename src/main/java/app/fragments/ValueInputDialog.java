/*
 * Dialog that shows a scanned barcode and asks for a numeric value. Both buttons check the input
 * and, if it is valid, pass the parsed number to the host through ValueInputListener and dismiss;
 * invalid input shows an error and keeps the dialog open. The keyboard opens shortly after
 * creation, and the back key needs two presses, the second of which dismisses and asks the host to
 * dismiss.
 */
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

public class ValueInputDialog extends DialogFragment implements View.OnClickListener, DialogInterface.OnKeyListener {

	private Button confirmButton;
	private Button cancelButton;
    private ValueInputListener listener;
    private EditText input;
    private TextView valueView;
    /**
     * Set by the first back press and reset each time the dialog is created.
     */
    private boolean warned;
    /*
	 * Interface for communication between this dialog and activity that calls
	 * this dialog
	 */
	public interface ValueInputListener {
		void onValueConfirmed(double value);//reacts on button clicks
		void onValueSaved(double value);
		void onDismissRequested();
	}
	
	@Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Use the Builder class for convenient dialog construction
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // Get the layout inflater
        LayoutInflater inflater = getActivity().getLayoutInflater();        
        // The barcode shown at the top comes from the barcode argument; the arguments bundle must
        // be present.
        String value = getArguments().getString("barcode");
        // Inflate and set the layout for the dialog
        // Pass null as the parent view because its going in the dialog layout
        View v = inflater.inflate(LayoutIds.valueInputDialog, null);
        valueView = (TextView)v.findViewById(ViewIds.barcodeText);
        input = (EditText)v.findViewById(ViewIds.valueInput);
        confirmButton = (Button)v.findViewById(ViewIds.buttonSave);
        // The second button reuses the buttonScan id and leads to onValueSaved, not to a plain
        // cancel.
        cancelButton = (Button)v.findViewById(ViewIds.buttonScan);
        warned = false;
        confirmButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        valueView.setText(value);

        // The input needs focus before the keyboard is asked to show for it.
        input.requestFocus();

        // the runnable to show the soft-keyboard
        final Runnable showKeyboard = new Runnable() {
            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager)
                        getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(input, 0);
            }
        };

// give our editText a few milli-seconds then show the keyboard
        input.postDelayed(showKeyboard, 20);

        builder.setView(v);
        AlertDialog dialog = builder.create();
        // The back key goes through onKey here instead of closing the dialog on the first press.
        dialog.setOnKeyListener(this);
        
        return dialog;
    }
	
	 @Override
	    public void onAttach(Activity activity) {
	        super.onAttach(activity);
	        // Verify that the host activity implements the callback interface
	        try {
	        	listener = (ValueInputListener) activity;
	        } catch (ClassCastException e) {
	            // The activity doesn't implement the interface, throw exception
	            throw new ClassCastException(activity.toString()
	                    + " must implement NoticeDialogListener");
	        }
	    }

	@Override
	public void onClick(View v) {
		// Stays 0 when parsing fails, e.g. on an empty field; the value reaches the host only
		// after validation passes.
		double value = 0.0f;
		// Validation decides whether a callback fires, while parseDouble supplies the number, e.g.
		// "2.5" gives 2.5.
		boolean validated = Validator.isValidNumber(input);
		try
		{
			value = Double.parseDouble(input.getText().toString());
		}catch(NumberFormatException ex)
		{
			//"" is error
		}
		
		int id = v.getId();
		if (id == ViewIds.buttonSave)
		{
			if(validated)
			{
				// Save reports onValueConfirmed and the scan button reports onValueSaved; both
				// dismiss only with a valid value.
				listener.onValueConfirmed(value);
				dismiss();
			}
			else
			{
				input.setError(getResources().getString(TextIds.invalidNumber));
			}
		}
		else if (id == ViewIds.buttonScan)
		{
			if(validated)
			{
				listener.onValueSaved(value);
				dismiss();
			}
			else
			{
				input.setError(getResources().getString(TextIds.invalidNumber));
			}
		}
		
	}

    /**
     * The empty body means a cancelled dialog gives the host no callback.
     */
    @Override
    public void onCancel(DialogInterface dialog) {

    }

    /**
     * Only back releases that were not canceled count: the first shows a hint and sets warned, the
     * second dismisses and notifies the host. Both are consumed, so the dialog does not close on
     * the first press.
     */
    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

            if ((keyCode ==  android.view.KeyEvent.KEYCODE_BACK))
            {
                if (event.getAction() == KeyEvent.ACTION_UP && !event.isCanceled())
                {
                    if(warned)
                    {
                        dialog.dismiss();
                        listener.onDismissRequested();
                    }else
                    {
                        Toast.makeText(getActivity(), TextIds.pressBackAgain, Toast.LENGTH_LONG).show();
                        warned = true;
                    }
                    return true;
                }
            }

        return false;
    }
}
