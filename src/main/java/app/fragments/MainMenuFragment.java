package app.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.telbenor.lomag.scanner.MainActivity;

import app.res.LayoutIds;
import app.res.ViewIds;

// The main menu which provides options for a new scan, an existing file, 
// the settings and the scanning history
public class MainMenuFragment extends Fragment implements View.OnClickListener {
	
	/**
	 * Defines a callback listener
	 *
	 */
	public interface MainMenuListener {
		public void onNewScan();
		public void onSupport();
		public void onOpenFile();
		public void onHistory();
		
		public void onExport();
		public void onSettings();
		
		public void onFileList();
		public void onContact();
		
		public void onWarehouseApp();
		public void onFullVersion();
		
		public void onFeedback();
		
		public void refreshState();
	}

	// The listener to callback methods
	private MainMenuListener listener;
	
    // The widgets
	private LinearLayout layoutNewScan, layoutOpenFile, layoutHistory, layoutSettings;
	private LinearLayout layoutExport, layoutShare;
	private LinearLayout layoutSingle, layoutAlt, layoutCalibrate, layoutHelp;
	
	private ImageView imageBanner;
    
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		View v = inflater.inflate(LayoutIds.fragmentMainMenu, container, false);
		
		layoutNewScan = (LinearLayout)v.findViewById(ViewIds.menuNewScan);
		layoutOpenFile = (LinearLayout)v.findViewById(ViewIds.menuOpenFile);
		layoutHistory = (LinearLayout)v.findViewById(ViewIds.menuHistory);
		layoutSettings = (LinearLayout)v.findViewById(ViewIds.menuSettings);
		
		layoutExport = (LinearLayout)v.findViewById(ViewIds.menuExport);
		layoutShare = (LinearLayout)v.findViewById(ViewIds.menuShare);
		
		imageBanner = (ImageView)v.findViewById(ViewIds.menuBanner);
		
		layoutSingle = (LinearLayout)v.findViewById(ViewIds.menuSingle);
		layoutCalibrate = (LinearLayout)v.findViewById(ViewIds.menuCalibrate);
		layoutAlt = (LinearLayout)v.findViewById(ViewIds.menuAlt);
		layoutHelp = (LinearLayout)v.findViewById(ViewIds.menuHelp);

		// In the full version the single-shot entry is hidden and the alternative one shown.
		// Otherwise menuAlt keeps the visibility set in the layout.
		if (MainActivity.isFullVersion){
			layoutSingle.setVisibility(View.GONE);
			layoutAlt.setVisibility(View.VISIBLE);
		} else {
			layoutSingle.setVisibility(View.VISIBLE);
		}
		
		// Set the listeners
		layoutNewScan.setOnClickListener(this);
		layoutOpenFile.setOnClickListener(this);
		layoutHistory.setOnClickListener(this);
		layoutSettings.setOnClickListener(this);
		
		layoutExport.setOnClickListener(this);
		layoutShare.setOnClickListener(this);
		
		layoutSingle.setOnClickListener(this);
		layoutAlt.setOnClickListener(this);
		layoutCalibrate.setOnClickListener(this);
		layoutHelp.setOnClickListener(this);
		
		// findViewById returns null when the layout has no such view, so the banner is optional
		// here. Every other view is required, and a missing one throws when its listener is set.
		if (imageBanner != null){
			imageBanner.setOnClickListener(this);			
		}

		return v;
	}

	/**
	 * The host must implement MainMenuListener; otherwise attaching fails with a
	 * ClassCastException.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Verify that the host activity implements the callback interface
		try {
			// Instantiate the MainMenuListener so we can send events to the host
			listener = (MainMenuListener) activity;
		} catch (ClassCastException e) {
			// The activity doesn't implement the interface, throw exception
			throw new ClassCastException(activity.toString()
					+ " must implement OnMainMenuButtonClickedListener");
		}
	}
	
	/**
	 * The host refreshes its state every time the menu becomes visible. The host must be an
	 * AppCompatActivity, and its action bar is used only when it is non-null.
	 */
	@Override
    public void onResume(){
        listener.refreshState();
        if (((AppCompatActivity)getActivity()).getSupportActionBar() != null){
            ((AppCompatActivity)getActivity()).getSupportActionBar().hide();
        }
		super.onResume();
	}

	/**
	 * Dispatch is by view id. menuNewScan, menuOpenFile, menuHistory and menuExport call their
	 * matching callbacks. menuSettings calls onFileList, menuShare calls onSettings, the banner
	 * calls onContact, menuSingle calls onFullVersion, menuCalibrate calls onWarehouseApp, menuHelp
	 * calls onFeedback and menuAlt calls onSupport. Other ids are ignored.
	 */
	@Override
	public void onClick(View v) {
		if (v.getId() == ViewIds.menuNewScan){
			// Callback implementation for onNewScan
			listener.onNewScan();	
		} else if (v.getId() == ViewIds.menuOpenFile){
			// Callback implementation for onOpenFile
			listener.onOpenFile();
		} else if (v.getId() == ViewIds.menuHistory){
			// Callback implementation for onHistory
			listener.onHistory();
		} else if (v.getId() == ViewIds.menuSettings){
			// Callback implementation for onFileList
			listener.onFileList();			
		} else if (v.getId() == ViewIds.menuExport){
			// Callback implementation for onExport
			listener.onExport();	
		} else if (v.getId() == ViewIds.menuShare){
			// Callback implementation for onSettings
			listener.onSettings();			
		} else if (v.getId() == ViewIds.menuBanner){
			// Callback implementation for onContact
			listener.onContact();	
		} else if (v.getId() == ViewIds.menuSingle){
			// Callback implementation for onFullVersion
			listener.onFullVersion();	
		} else if (v.getId() == ViewIds.menuCalibrate){
			// Callback implementation for onWarehouseApp
			listener.onWarehouseApp();
		} else if (v.getId() == ViewIds.menuHelp){
            // Callback implementation for onFeedback button
            listener.onFeedback();
        } else if (v.getId() == ViewIds.menuAlt){
			// Callback implementation for onSupport
			listener.onSupport();	
		}
	}
}
