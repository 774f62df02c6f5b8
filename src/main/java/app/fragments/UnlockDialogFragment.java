/*
 * Asks for an unlock code and, when the number passes the divisibility check, records the full
 * version both in AppSettings and in the static MainActivity.isFullVersion flag. OK and Cancel
 * come from the custom layout, not the builder, and both report to onClick, which tells them apart
 * by reference.
 */
package app.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;

import app.res.LayoutIds;
import app.res.TextIds;
import app.res.ViewIds;
import scanner.history.AppSettings;

import com.telbenor.lomag.scanner.MainActivity;

public class UnlockDialogFragment extends DialogFragment implements View.OnClickListener{

    private EditText codeField;
    private Button okButton;
    private Button cancelButton;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getActivity().getLayoutInflater();

        View rootView = inflater.inflate(
                LayoutIds.layoutUnlockDialog, null);

        // Kept in fields so onClick can read the code and compare the clicked view with the
        // buttons.
        codeField = (EditText)rootView.findViewById(ViewIds.viewCode);
        okButton = (Button)rootView.findViewById(ViewIds.viewOk);
        cancelButton = (Button)rootView.findViewById(ViewIds.viewCancel);

        cancelButton.setOnClickListener(this);
        okButton.setOnClickListener(this);


        builder.setView(rootView);

        // The AlertDialog has no builder buttons; only the layout's buttons close it, through
        // dismiss.
        return builder.create();

    }

    @Override
    public void onClick(View v){
        // Compares references, so only the two buttons bound in onCreateDialog match.
        if(v == okButton){
            try{
                // Empty or non-numeric text throws NumberFormatException and gets the same error
                // toast as a wrong number.
                double code = Double.parseDouble(codeField.getText().toString());
                // any multiple of this number unlocks the full version
                if (code % 98765413 == 0){
                    final AppSettings settings = new AppSettings(getActivity());
                    // AppSettings holds the stored setting, while the static flag is what
                    // SettingsFragment reads in this process, so both must be set.
                    settings.setFullVersion(true);
                    MainActivity.isFullVersion = true;
                    Toast.makeText(getActivity(),getResources().getString(TextIds.textUnlockSuccess), Toast.LENGTH_LONG).show();
                    dismiss();
                    // After the dialog closes, this also runs a back navigation in the host
                    // activity.
                    getActivity().onBackPressed();

                }else
                    Toast.makeText(getActivity(),getResources().getString(TextIds.textUnlockError), Toast.LENGTH_LONG).show();
            }catch(NumberFormatException nfe){
                Toast.makeText(getActivity(),getResources().getString(TextIds.textUnlockError), Toast.LENGTH_LONG).show();
            }
        }else if(v == cancelButton){
            dismiss();
        }
    }
}
