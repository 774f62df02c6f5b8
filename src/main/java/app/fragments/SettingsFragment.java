/*
 * Edits stored scanner settings: scan mode, delay between scans, enabled barcode formats, export
 * extension and multi-scan saving, each written through a fresh AppSettings as soon as its control
 * changes. onAttach requires the activity to implement OnSettingsConfirmListener, which receives
 * resume, reset, help, settings and mode-panel events. onCreateView finds the views, hides
 * full-version controls unless MainActivity.isFullVersion is set, restores each control from
 * AppSettings and registers listeners. onStart later clears viewCreated, which lets
 * onCheckedChanged tell the mode restored in onCreateView apart from one the user picks.
 */
package app.fragments;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import androidx.fragment.app.Fragment;

import app.res.ArrayIds;
import app.res.LayoutIds;
import app.res.TextIds;
import app.res.ViewIds;
import dialog.CompatActivity;
import scanner.history.AppSettings;
import scanner.history.ScanningHistoryDatabase;

import com.telbenor.lomag.scanner.MainActivity;

public class SettingsFragment extends Fragment implements View.OnClickListener, TextWatcher, RadioGroup.OnCheckedChangeListener {


    /**
     * True when the history database lists no displayed types; set in onCreateView and read only
     * when mode 4 is chosen.
     */
    private boolean noSavedItems;

    /**
     * onSettingsResumed fires from onResume, the three click methods from the Reset, Help and
     * Settings buttons, and onModeSelected from the mode panel or from picking mode 4.
     */
    public interface OnSettingsConfirmListener {
        public void onSettingsResumed();

        public void onResetClicked();

        public void onHelpClicked();

        public void onSettingsClicked();

        public void onModeSelected();
    }

    private ImageButton plusButton;
    private ImageButton minusButton;
    private Button resetButton;
    private Button helpButton;
    private Button settingsButton;

    private OnSettingsConfirmListener settingsListener;

    private CheckBox qrCodeBox;
    private CheckBox dataMatrixBox;
    private CheckBox upcEBox;
    private CheckBox upcABox;
    private CheckBox ean8Box;
    private CheckBox ean13Box;
    private CheckBox code39Box;
    private CheckBox code128Box;
    private CheckBox itfBox;
    private CheckBox pdf417Box;
    private CheckBox code93Box;
    private RelativeLayout modePanel;
    private CheckBox saveCheckBox;
    private View proSection;

    private RadioGroup modeGroup;
    private EditText delayField;

    private LinearLayout leftPanel;
    private LinearLayout rightPanel;

    /**
     * True from onCreateView until onStart, while the saved mode is being restored, so restoring
     * mode 4 does not fire onModeSelected.
     */
    private boolean viewCreated;

    /**
     * Labels each format box by position from the arrayBarcodeFormats array, sets its checked
     * state from AppSettings, then attaches a listener that writes the same key back. Checked
     * states are set before the listeners exist, so restoring them saves nothing.
     */
    private void bindCheckBoxes (View rootView, final AppSettings settings){

        qrCodeBox = (CheckBox) rootView.findViewById(ViewIds.viewQrCode);
        dataMatrixBox = (CheckBox) rootView.findViewById(ViewIds.viewDataMatrix);

        upcEBox = (CheckBox) rootView.findViewById(ViewIds.viewUpcE);
        upcABox = (CheckBox) rootView.findViewById(ViewIds.viewUpcA);
        ean8Box = (CheckBox) rootView.findViewById(ViewIds.viewEan8);
        ean13Box = (CheckBox) rootView.findViewById(ViewIds.viewEan13);
        code39Box = (CheckBox) rootView.findViewById(ViewIds.viewCode39);
        code128Box = (CheckBox) rootView.findViewById(ViewIds.viewCode128);
        itfBox = (CheckBox) rootView.findViewById(ViewIds.viewItf);

        pdf417Box = (CheckBox) rootView.findViewById(ViewIds.viewPdf417);
        code93Box = (CheckBox) rootView.findViewById(ViewIds.viewCode93);

        // The array needs at least 11 entries, and index 6 labels the CODE_128 box while index 7
        // labels CODE_39, so the array order must follow these calls, not the field order.
        String[] formats = getActivity().getResources().getStringArray(ArrayIds.arrayBarcodeFormats);

        qrCodeBox.setText(formats[0]);
        dataMatrixBox.setText(formats[1]);
        upcEBox.setText(formats[2]);
        upcABox.setText(formats[3]);
        ean8Box.setText(formats[4]);
        ean13Box.setText(formats[5]);
        code128Box.setText(formats[6]);
        code39Box.setText(formats[7]);
        itfBox.setText(formats[8]);
        pdf417Box.setText(formats[9]);
        code93Box.setText(formats[10]);

        // Each key here must equal the one its listener below passes to setFormatEnabled, or a box
        // would read one setting and write another.
        qrCodeBox.setChecked(settings.isFormatEnabled("QR_CODE"));
        dataMatrixBox.setChecked(settings.isFormatEnabled("DATAMATRIX"));
        upcEBox.setChecked(settings.isFormatEnabled("UPC_E"));
        upcABox.setChecked(settings.isFormatEnabled("UPC_A"));
        ean8Box.setChecked(settings.isFormatEnabled("EAN_8"));
        ean13Box.setChecked(settings.isFormatEnabled("EAN_13"));
        code39Box.setChecked(settings.isFormatEnabled("CODE_39"));
        code128Box.setChecked(settings.isFormatEnabled("CODE_128"));
        itfBox.setChecked(settings.isFormatEnabled("ITF"));
        pdf417Box.setChecked(settings.isFormatEnabled("PDF_417"));
        code93Box.setChecked(settings.isFormatEnabled("CODE_93"));

        qrCodeBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                settings.setFormatEnabled("QR_CODE", b);
            }
        });

        dataMatrixBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                settings.setFormatEnabled("DATAMATRIX", b);
            }
        });
        upcEBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                settings.setFormatEnabled("UPC_E", b);
            }
        });
        upcABox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                settings.setFormatEnabled("UPC_A", b);
            }
        });
        ean8Box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                settings.setFormatEnabled("EAN_8", b);
            }
        });
        ean13Box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                settings.setFormatEnabled("EAN_13", b);
            }
        });
        code128Box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                settings.setFormatEnabled("CODE_128", b);
            }
        });
        code39Box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                settings.setFormatEnabled("CODE_39", b);
            }
        });
        itfBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                settings.setFormatEnabled("ITF", b);
            }
        });
        pdf417Box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                settings.setFormatEnabled("PDF_417", b);
            }
        });
        code93Box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                settings.setFormatEnabled("CODE_93", b);
            }
        });
    }

    /**
     * Fills the export-extension spinner from the exportExtensions array and preselects the saved
     * extension.
     */
    private void bindSpinner(View rootView, final AppSettings settings) {
        LinearLayout spinnerLayout;
        Spinner spinner;

        spinnerLayout = (LinearLayout) rootView.findViewById(ViewIds.viewSpinnerLayout);
        spinner = (Spinner) rootView.findViewById(ViewIds.viewSpinner);

        // the spinner is only offered from API level 29 on
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q)
            spinnerLayout.setVisibility(View.GONE);
        else {
            ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(
                    getActivity(), ArrayIds.exportExtensions, android.R.layout.simple_spinner_item);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinner.setAdapter(adapter);
            // getPosition compares array entries with the saved string, so the saved value must
            // match an entry exactly to be preselected.
            int spinnerPosition = adapter.getPosition(settings.getExportExtension());
            spinner.setSelection(spinnerPosition);

            // The listener stores the selected entry's text, so a selection event for the restored
            // item only writes back the value already saved.
            spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    CharSequence selected = (CharSequence) parent.getItemAtPosition(position);
                    settings.setExportExtension(selected.toString());
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
        }
    }

    @Override
    public void onResume() {
        // Tells the host first, then shows the action bar with the settings title and an up arrow;
        // the casts require the host to be a CompatActivity.
        settingsListener.onSettingsResumed();
        ((CompatActivity) getActivity()).getSupportActionBar().show();
        ((CompatActivity) getActivity()).getSupportActionBar().setTitle(TextIds.settingsTitle);
        ((CompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        super.onResume();
    }

    @Override
    public void onStart() {

        // Cleared here, after onCreateView has restored the mode, so later radio changes count as
        // the user's own.
        viewCreated = false;
        super.onStart();
    }

    /**
     * Runs on every edit of the delay field, including setText from onCreateView and from the +/-
     * buttons, and converts seconds to milliseconds: "2.5" saves 2500. Text that does not parse,
     * such as an empty field, throws inside the try and leaves the saved delay unchanged.
     */
    @Override
    public void afterTextChanged(Editable s) {
        try {
            double sec = Double.parseDouble(delayField.getText().toString());
            AppSettings settings = new AppSettings(getActivity());
            // The cast truncates toward zero, so 1.2345 s is saved as 1234 ms.
            settings.setDelay((long) (sec * 1000));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        try {
            // Fails at attach time, so every later settingsListener call can assume a host that
            // implements the callbacks.
            settingsListener = (OnSettingsConfirmListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnSettingsConfirmListener");
        }
    }

    /**
     * Maps the checked radio id to a mode from 0 to 4 and saves it; only mode 4 shows the mode
     * panel, and an unknown id saves mode 0.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        int mode;
        AppSettings settings = new AppSettings(getActivity());

        if (checkedId == ViewIds.viewMode4) {
            modePanel.setVisibility(View.VISIBLE);
            // viewCreated is true during the restore in onCreateView, so only a mode 4 chosen by
            // the user, and only with no saved items, calls onModeSelected.
            if (!viewCreated) {
                if (noSavedItems)
                    settingsListener.onModeSelected();
            }
            mode = 4;
        } else if (checkedId == ViewIds.viewMode0) {
            modePanel.setVisibility(View.GONE);
            mode = 0;
        } else if (checkedId == ViewIds.viewMode1) {
            modePanel.setVisibility(View.GONE);
            mode = 1;
        } else if (checkedId == ViewIds.viewMode2) {
            modePanel.setVisibility(View.GONE);
            mode = 2;
        } else if (checkedId == ViewIds.viewMode3) {
            modePanel.setVisibility(View.GONE);
            mode = 3;

        } else
            mode = 0;

        settings.setMode(mode);
    }

    /**
     * Handles plus, minus, reset, help and settings. Plus and minus only rewrite the field text;
     * that text change then saves the delay through afterTextChanged.
     */
    @Override
    public void onClick(View v) {
        double sec;
        try {
            int id = v.getId();
            // only + and - read the delay, so an empty or invalid one blocks no other button
            sec = id == ViewIds.viewPlus || id == ViewIds.viewMinus ? Double.parseDouble(delayField.getText().toString()) : 0;

            // String concatenation of a double adds a decimal, so 2 becomes "3.0".
            if (id == ViewIds.viewPlus)
                delayField.setText("" + (sec + 1));
            else if (id == ViewIds.viewMinus) {
                // Minus acts only above 1 second: 1.5 drops to 0.5, but 0.5 stays.
                if (sec > 1)
                    delayField.setText("" + (sec - 1));
            } else if (id == ViewIds.viewReset) {
                settingsListener.onResetClicked();
            } else if (id == ViewIds.viewHelp) {
                settingsListener.onHelpClicked();
            } else if (id == ViewIds.viewSettings) {
                settingsListener.onSettingsClicked();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * Binds views, hides controls by version, restores every control from one AppSettings, then
     * wires listeners; the order of these steps decides which restores also trigger saves.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        View rootView = inflater.inflate(
                LayoutIds.layoutSettings, container, false);
        // Set before the modeGroup.check calls below, so the restoring check does not fire
        // onModeSelected.
        viewCreated = true;
        modeGroup = (RadioGroup) rootView.findViewById(ViewIds.viewModeGroup);
        delayField = (EditText) rootView.findViewById(ViewIds.viewDelay);
        saveCheckBox = (CheckBox)rootView.findViewById(ViewIds.viewSaveCheck);

        plusButton = (ImageButton) rootView.findViewById(ViewIds.viewPlus);
        minusButton = (ImageButton) rootView.findViewById(ViewIds.viewMinus);

        helpButton = (Button) rootView.findViewById(ViewIds.viewHelp);
        settingsButton = (Button) rootView.findViewById(ViewIds.viewSettings);

        leftPanel = (LinearLayout) rootView.findViewById(ViewIds.viewLeftPanel);
        rightPanel = (LinearLayout) rootView.findViewById(ViewIds.viewRightPanel);

        proSection = rootView.findViewById(ViewIds.viewProSection);

        // In the free version the multi-scan box and the pro section are hidden.
        if (!MainActivity.isFullVersion) {
            saveCheckBox.setVisibility(View.GONE);
            proSection.setVisibility(View.GONE);

        }

        modePanel = (RelativeLayout) rootView.findViewById(ViewIds.viewModePanel);

        resetButton = (Button) rootView.findViewById(ViewIds.viewReset);

        final AppSettings settings = new AppSettings(getActivity());
        resetButton.setOnClickListener(this);

        // The listener is attached only after this, so restoring the box saves nothing.
        saveCheckBox.setChecked(settings.isMultiScan(true));

        saveCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                AppSettings appSettings = new AppSettings(getActivity());
                appSettings.setMultiScan(b);
            }
        });


        // The free version hides the mode 4 button and its panel and turns a saved mode 4 into 0,
        // so the group never restores a hidden choice; the full version hides the left and right
        // panels instead.
        if (!MainActivity.isFullVersion) {
            RadioButton btn = (RadioButton) rootView.findViewById(ViewIds.viewMode4);
            btn.setVisibility(View.GONE);
            modePanel.setVisibility(View.GONE);

            if (settings.getMode() == 4)
                settings.setMode(0);
        } else {
            leftPanel.setVisibility(View.GONE);
            rightPanel.setVisibility(View.GONE);
        }

        ScanningHistoryDatabase db = new ScanningHistoryDatabase(getActivity());
        // An empty list of displayed types means nothing is saved; the flag is kept for
        // onCheckedChanged.
        noSavedItems = (db.getDisplayedCurrentTypes().size() == 0);

        // Attached before the switch below, so a check that changes the selection runs
        // onCheckedChanged, which sets the panel and saves the mode again.
        modeGroup.setOnCheckedChangeListener(this);
        modeGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        plusButton.setOnClickListener(this);
        minusButton.setOnClickListener(this);

        helpButton.setOnClickListener(this);
        settingsButton.setOnClickListener(this);
        delayField.addTextChangedListener(this);

        // A tap on the panel always calls onModeSelected, whatever noSavedItems holds.
        modePanel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                settingsListener.onModeSelected();
            }
        });


        // Setting visibility here too covers a check that does not change the selection and so
        // does not reach the listener; modes outside 0 to 4 leave the group as inflated.
        switch (settings.getMode()) {
            case 0:
                modeGroup.check(ViewIds.viewMode0);
                modePanel.setVisibility(View.GONE);
                break;
            case 1:
                modeGroup.check(ViewIds.viewMode1);
                modePanel.setVisibility(View.GONE);
                break;
            case 2:
                modeGroup.check(ViewIds.viewMode2);
                modePanel.setVisibility(View.GONE);
                break;
            case 3:
                modeGroup.check(ViewIds.viewMode3);
                modePanel.setVisibility(View.GONE);
                break;
            case 4:
                modeGroup.check(ViewIds.viewMode4);
                modePanel.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }

        bindCheckBoxes(rootView, settings);
        bindSpinner(rootView, settings);


        // Runs after addTextChangedListener, so this setText also passes through afterTextChanged
        // and saves the delay again; 1500 ms shows as "1.5".
        delayField.setText(settings.getDelay() / 1000.0+"");

        return rootView;
    }
}
