/*
 * Shows an editable form of field values for one record and writes it to the database.
 * onCreateView takes the fields from the static entries list, loading them from the database only
 * while that list is null, and renders them by rebuilding the field container from
 * CustomTypesAdapter on every data change. Save inserts the fields under the static fileId; Scan
 * updates them in edit mode or inserts them otherwise, and both then notify the host activity,
 * which must implement CustomTypeListener and extend CompatActivity. onStart publishes the
 * fragment through the static instance field.
 */
package app.fragments;

import android.app.Activity;
import android.content.DialogInterface;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;

import app.adapter.CustomTypesAdapter;
import dialog.CompatActivity;
import scanner.history.AppSettings;
import scanner.history.ScanningHistoryDatabase;
import model.Cell;
import app.res.LayoutIds;
import app.res.TextIds;
import app.res.ViewIds;

public class CustomTypeFragment extends Fragment implements View.OnClickListener, DialogInterface.OnKeyListener {
    /**
     * Shared across instances: onCreateView loads it from the database only while it is null, so
     * whatever list is placed here decides which fields are shown and saved.
     */
    public static ArrayList entries = null;
    /**
     * Set in onStart to the started fragment so other code can reach the live instance.
     */
    public static CustomTypeFragment instance = null;
    /**
     * Record id used by both saveEntries and updateEntries; it must be set before either button is
     * pressed.
     */
    public static long fileId;
    public static int spareIndex;
    /**
     * Position handed to the adapter when a scanned code arrives through applyScan.
     */
    public static int lastPos;


	private Button saveButton;
	private Button scanButton;
	private LinearLayout container;
	private CustomTypeListener listener;
	private CustomTypesAdapter typeAdapter;
	private TextView emptyView;
	/**
	 * Arms the two-press back guard in onKey; reset to false on each onCreateView.
	 */
	private boolean backPressed;
    /**
     * In edit mode Scan updates instead of inserting, the Save button is hidden, and neither
     * auto-scan nor the keyboard submit callback is set up.
     */
    private boolean editMode;

    /*
	 * Interface for communication between this dialog and activity that calls
	 * this dialog
	 */
	public interface CustomTypeListener {
		void onSaveClicked(double value, Fragment parent);//reacts on button clicks
		void onScanClicked(double value, Fragment parent);
        void onBackRequested();
        void onFragmentReady(CustomTypeFragment fragment);
	}

	/**
	 * Without an arguments bundle editMode keeps its current value, such as one set earlier
	 * through setEditMode.
	 */
	private void readArguments() {
		Bundle args = getArguments();
		if(args != null)
		{
			editMode = args.getBoolean("edit", false);
		}
	}

    /**
     * Shows the action bar with this form's title and an up arrow; the cast assumes the host is a
     * CompatActivity.
     */
    @Override
    public void onResume() {
        ((CompatActivity)getActivity()).getSupportActionBar().show();
        ((CompatActivity)getActivity()).getSupportActionBar().setTitle(TextIds.customDialogTitle);
        ((CompatActivity)getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        super.onResume();
    }

    @Override
    public void onStart() {
        // The host is handed this fragment before it is published in the static instance field.
        listener.onFragmentReady(this);
        CustomTypeFragment.instance = this;
        super.onStart();
    }

    /**
     * Overwrites the stored values under fileId with the shared entries list; onClick uses it
     * instead of saveEntries in edit mode.
     */
    public void updateEntries()
	{
		ScanningHistoryDatabase db = new ScanningHistoryDatabase(getActivity());
		db.updateCodeDataTypes(fileId, entries);
		db.close();
	}

	/**
	 * This and the other adapter forwarders need typeAdapter, which onCreateView builds only when
	 * entries is non-empty.
	 */
	public void onLocationUpdated()
	{
		typeAdapter.fillLocation();
	}

	/**
	 * Inserts the shared entries as new codes under fileId.
	 */
	public void saveEntries()
	{
		ScanningHistoryDatabase db = new ScanningHistoryDatabase(getActivity());
        db.insertCode(fileId, entries);
        db.close();
	}

	public void applyScan(String text)
	{
		typeAdapter.addScannedCode(text, lastPos);
	}

	public void setEditMode(boolean mode)
	{
		editMode = mode;
	}

	public void addPhoto(String uri)
	{
		typeAdapter.setPhotoUri(uri);
	}

	public void onPermissionGranted()
	{
		typeAdapter.retakePhoto();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Verify that the host activity implements the callback interface
		try {
			listener = (CustomTypeListener) activity;
		} catch (ClassCastException e) {
			// The activity doesn't implement the interface, throw exception
			throw new ClassCastException(activity.toString() + " must implement CustomDialogListener");
		}

	}

	@Override
	public void onClick(View v) {
		// The value passed to the host is always 0; the form's data travels through the database,
		// not through the callback.
		double value = 0;
		int id = v.getId();
		if (id == ViewIds.buttonSave) {
			saveEntries();
			listener.onSaveClicked(value, this);
		}
		else if (id == ViewIds.buttonScan) {
			if (editMode)
				updateEntries();
			else
				saveEntries();
			listener.onScanClicked(value, this);
		}
	}

	/**
	 * The first back release only shows a hint and arms backPressed; the second dismisses the
	 * dialog and asks the host to go back. Both are consumed, while key-downs and canceled events
	 * fall through to false.
	 */
	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK)) {
			if (event.getAction() == KeyEvent.ACTION_UP && !event.isCanceled()) {
				if (backPressed) {
					dialog.dismiss();
					listener.onBackRequested();
				}
				else {
					Toast.makeText(getActivity(), TextIds.pressBackAgain, Toast.LENGTH_LONG).show();
					backPressed = true;
				}
				return true;
			}
		}
		return false;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container1, Bundle savedInstanceState) {
		// Inflated without a parent, so the root's layout_* attributes are not applied.
		View layout = inflater.inflate(LayoutIds.customTypeFragment, null);

		emptyView = (TextView)layout.findViewById(ViewIds.emptyText);
		container = (LinearLayout)layout.findViewById(ViewIds.fieldsLayout);
		saveButton = (Button) layout.findViewById(ViewIds.buttonSave);
		scanButton = (Button) layout.findViewById(ViewIds.buttonScan);
		// Must run before the editMode checks below, which depend on the argument.
		readArguments();

		backPressed = false;
		saveButton.setOnClickListener(this);
		scanButton.setOnClickListener(this);

		if (editMode)
			saveButton.setVisibility(View.GONE);

        // On recreation the adapter's static editingPosition is left as it was, so a field that
        // was being edited keeps that state and auto-scan stays off.
        if(savedInstanceState == null)
        {
            Log.i("InventoryApp", "CustomTypeDialogFragment - onCreateView - savedInstanceState is null - this should be made only when new  view is mede and not on resume");

            CustomTypesAdapter.editingPosition = -1;
        }
		// This local shadows the static field; the static one is filled only when the database has
		// to be read.
		ArrayList entries = CustomTypeFragment.entries;
		if (entries == null) {
			ScanningHistoryDatabase db = new ScanningHistoryDatabase(getActivity());

			entries = db.getDisplayedCurrentTypes();


			CustomTypeFragment.entries = entries;
		}

		// With no fields there is nothing to save or scan, so both buttons and the container are
		// hidden and only the empty text shows.
		if (entries.isEmpty()) {
			emptyView.setVisibility(View.VISIBLE);
			saveButton.setVisibility(View.GONE);
			scanButton.setVisibility(View.GONE);
			container.setVisibility(View.GONE);
		}else
        {
			emptyView.setVisibility(View.GONE);
			container.setVisibility(View.VISIBLE);

			AppSettings settings = new AppSettings(getActivity());
			boolean shouldAutoScan = false;
			// Auto-scan needs all of: first field of type 0, multi-scan enabled, no pending
			// scanned codes, no field being edited, and not edit mode.
			if (((Cell)entries.get(0)).getType() == 0
					&& settings.isMultiScan(true) &&
					CustomTypesAdapter.scannedCodes == null &&
					CustomTypesAdapter.editingPosition == -1 && !editMode)
				shouldAutoScan = true;

			Log.i("InventoryApp", "CustomTypeDialog - onCreateView - should auto scan:" + shouldAutoScan + " first field type: "+ ((Cell)entries.get(0)).getType()+" first field value:" + ((Cell)entries.get(0)).getValue() + " custom types value: " + CustomTypesAdapter.scannedCodes + " lastClickedPos:" + CustomTypesAdapter.editingPosition);

	        typeAdapter = new CustomTypesAdapter(getActivity(), entries, editMode);
			if (!editMode) {
				// The keyboard's submit action behaves like a Save click, which inserts the
				// entries and notifies the host.
				typeAdapter.setEditorActionCallback(new CustomTypesAdapter.EditorActionCallback() {
					@Override
					public boolean submit() {
						onClick(saveButton);
						return true;
					}
				});
			}

			// The container is a plain LinearLayout, so every data change removes all children and
			// builds one view per adapter item, passing null so no view is reused.
			typeAdapter.registerDataSetObserver(new DataSetObserver()
			{
				@Override
				public void onChanged()
				{
					container.removeAllViews();

					for (int i = 0; i < typeAdapter.getCount(); i++)
					{
						container.addView(typeAdapter.getView(i, null, container));
					}
				}
			});
			// Focus goes to the first field before any auto-scan starts.
			typeAdapter.requestFocusOn(0);

	        if(shouldAutoScan)
	        {
	            Log.i("InventoryApp", "CustomTypeDialog - onCreateView - scanning first autoscan type");
	            // Marks field 0 as being edited; while it stays 0, later onCreateView calls that
	            // keep the saved state do not auto-scan again.
	            CustomTypesAdapter.editingPosition = 0;
	            typeAdapter.startScan(0);
	        }
		}

		return layout;
	}

}
