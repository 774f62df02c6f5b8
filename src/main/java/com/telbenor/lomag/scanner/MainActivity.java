/*
 * Runs the app's main screen: it swaps fragments in one container and answers the callbacks of the
 * menu, file lists, dialogs and the custom-type form. A chosen or new file goes through openFile
 * or onFileCreated. These store its id in AppSettings and in static CustomTypeFragment fields,
 * then launch a batch scan through ScanLauncher or show the custom-type form, depending on the
 * saved mode. Scans made for the form come back through onActivityResult and are applied in
 * onPostResume. The export handlers work on the file cached by refreshState. Public static fields
 * hold the location client, the last known location and the full-version flag.
 */
package com.telbenor.lomag.scanner;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.location.Location;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.util.Log;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnSuccessListener;

import com.telbenor.lomag.scanner.fragments.FileListFragment;

import dialog.CompatActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.adapter.CustomTypesAdapter;
import launcher.ScanLauncher;
import model.Album;
import options.ScanOptions;
import res.AnimIds;
import app.res.FeatureToggle;
import app.res.LayoutIds;
import app.res.TextIds;
import app.res.ViewIds;
import app.fragments.CustomTypeFragment;
import app.fragments.ExportDialogFragment;
import app.fragments.ExportEmailFragment;
import app.fragments.FileActionDialog;
import app.fragments.FileBrowserDialog;
import app.fragments.FileListFragment2;
import app.fragments.MainMenuFragment;
import app.fragments.NewFileDialog;
import app.fragments.PromoFragment;
import app.fragments.SettingsFragment;
import app.fragments.UnlockDialogFragment;
import scanner.history.AppSettings;
import scanner.history.ScanningHistoryDatabase;
import app.crash.CrashReporter;
import app.crash.ExportTask;
import app.crash.FileExporter;

/**
 * The fragments and dialogs report user actions through the implemented listener interfaces, and
 * the Play services client reports its connection state through the GoogleApiClient callbacks.
 */
public class MainActivity extends CompatActivity implements FileListFragment.OnFileSelectedListener, MainMenuFragment.MainMenuListener,
        NewFileDialog.NewFileListener, ExportDialogFragment.ExportDialogListener, SettingsFragment.OnSettingsConfirmListener,
        FileActionDialog.FileActionListener, PromoFragment.OnPromoClickListener, CustomTypeFragment.CustomTypeListener,
        GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, CustomTypesAdapter.ScanRequestListener
{
    /**
     * -1 means no file is selected. It is set from settings in refreshState and when a file
     * is opened or created.
     */
    private long currentFileId;
    /**
     * Refreshed only in refreshState. The export handlers treat null as no file selected.
     */
    private Album currentFile;

    /**
     * Written only by the fused-provider success listeners in onConnected and in the
     * request-code-1000 permission result, and only with a non-null location, so it stays null
     * until a fix arrives.
     */
    public static Location lastLocation;

    /**
     * Holds only the list created by onFileList. The list opened by onOpenFile is not stored, so
     * onItemDeleted reaches only the former.
     */
    private FileListFragment fileListFragment;
	/**
	 * Set by onSaveClicked and onFragmentReady. The permission results use it to tell the form
	 * about a new location or a granted permission.
	 */
	private CustomTypeFragment customDialog;

    /**
     * Carries the scanned name from onActivityResult (request 265) to onPostResume, which hands it
     * to the form and resets it to "".
     */
    private String scannedItemName = "";

    /**
     * Defers applying a scan result to onPostResume, when the restored form instance can accept
     * it.
     */
    private boolean hasScanResult = false;
	/**
	 * Read from the "continue_file" extra. When true, back, scan and a declined confirmation
	 * finish the activity instead of returning to the menu.
	 */
	private boolean continueFromFile = false;
	/**
	 * Read from the "edit" extra. When true, openFile keeps the existing spareIndex and the form
	 * is created with its edit flag set.
	 */
	private boolean editMode = false;

    // google services var
	public static GoogleApiClient googleApiClient;

    /**
     * Loaded in onCreate. onConnected fetches a location only when it is true.
     */
    public static boolean isFullVersion;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.main);

        // The crash handler is the process-wide default, so it covers uncaught exceptions on every
        // thread, not just this activity's.
        Thread.setDefaultUncaughtExceptionHandler(new CrashReporter(this));

        AppSettings settings = new AppSettings(this);
        // Once true has been saved, the toggle is not consulted again. A false result is saved and
        // checked afresh on the next launch.
        isFullVersion = settings.readFullVersion(false);

        if (!isFullVersion)
        {
            FeatureToggle featureToggle = new FeatureToggle();
            isFullVersion = featureToggle.isEnabled();
            settings.saveFullVersion(isFullVersion);
        }

        Log.i(MainActivity.class.getName(),"full version: " + isFullVersion);

        // Both flags come from the launching intent and stay fixed for this activity instance.
        continueFromFile = getIntent().getBooleanExtra("continue_file",false);
		editMode = getIntent().getBooleanExtra("edit",false);

        // The location client is built only when this status is SUCCESS.
        final int status = GooglePlayServicesUtil.isGooglePlayServicesAvailable(getApplicationContext());
        if (status == ConnectionResult.SUCCESS)
        {
            // The client is only built here. onStart calls connect, so no location is requested
            // before the first start.
            connectLocationClient();
        }

        // initialize the manager
        FragmentManager manager = getSupportFragmentManager();

        // After recreation the fragment manager restores the previous fragments and back stack, so
        // the home menu is added only on first creation.
        if (savedInstanceState == null)
        {
            showHomeFragment();
        }

        Toolbar toolbar = (Toolbar) findViewById(ViewIds.toolbar);
        setSupportActionBar(toolbar);

        // Re-opens the file whose id was left in the static CustomTypeFragment.fileId. The check
        // on savedInstanceState keeps a rotation from launching a second scan or form.
        if (continueFromFile && savedInstanceState == null)
        {
            openFile(CustomTypeFragment.fileId);
        }
    }

    private void requestStoragePermission()
    {
        // The code 1002 routes the answer to onRequestPermissionsResult, which calls onExport
        // again once the first permission is granted.
        requestPermissions(new String[]{
                               Manifest.permission.WRITE_EXTERNAL_STORAGE,
                               Manifest.permission.READ_EXTERNAL_STORAGE
                           }, 1002);
    }

    private boolean hasStoragePermission()
    {
        // Export proceeds only when both the write and the read permission are granted.
        return ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
               ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Replaces whatever is in the container. With addToStack false, as for the home menu, Back
     * from that fragment leaves the activity rather than popping it.
     */
    private void showFragment(Fragment fragment, String fragmentTag, boolean addToStack)
    {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(AnimIds.enter, AnimIds.exit, AnimIds.popEnter, AnimIds.popExit);
        transaction.replace(ViewIds.fragment_container, fragment,fragmentTag);
        if (addToStack)
        {
            transaction.addToBackStack(fragmentTag);
        }
        transaction.commit();
        logBackStack(getSupportFragmentManager());
    }

    /**
     * Makes fileId the current file in memory, in settings and in the form's static field, then
     * chooses what to show. In mode 4, a file whose data-units format equals the current one opens
     * the form, and a differing format shows the wrong-settings dialog. In other modes, a file
     * with an empty format starts a batch scan, and any non-empty format shows the same dialog.
     */
    private void openFile(long fileId)
    {
        currentFileId = fileId;
        ScanningHistoryDatabase database = new ScanningHistoryDatabase(this);
        String fileFormat = database.getDataUnitsFormatForFile(currentFileId);

        AppSettings settings = new AppSettings(this);
        settings.setSelectedFile(currentFileId);

        CustomTypeFragment.fileId = currentFileId;

        // mode 4 is the custom type mode
        final boolean custom = settings.getMode() == 4;

        if (custom)
        {
			if (!editMode)
			{
            	// New entries continue after the file's highest code count; a file with 7 codes
            	// gives a spare index of 8. In edit mode the index already set is kept.
            	CustomTypeFragment.spareIndex = database.getMaxCodeCount(currentFileId) + 1;
			}

            final String currentFormat = database.getDataUnitsFormat();
            database.close();

            // Example: a file saved with format "A" while the settings now hold "B" fails this
            // test, falls through and reaches showWrongSettingsDialog.
            if (fileFormat.equals(currentFormat))
            {
                showCustomDialog(currentFileId);
                return;
            }
        }
        else if (fileFormat.equals(""))
        {
            Album currentFile = database.getFile(currentFileId);
            database.close();

            // useFile together with batchMode makes the scan write into the selected file instead
            // of scanning a single code.
            ScanOptions specialScan = new ScanOptions();
            specialScan.useFile = true;
            specialScan.batchMode = true;

            ScanLauncher.launchScan(this, specialScan, currentFileId, currentFile.getName(), settings.getMode());
            return;
        }

        // Reached only when the file's stored format does not fit the current mode or format
        // settings.
        showWrongSettingsDialog();
    }

    /**
     * Logs the back-stack size and each entry's name. It is public and static so that any fragment
     * manager can be traced the same way.
     */
    public static void logBackStack(FragmentManager manager)
    {
        int count = manager.getBackStackEntryCount();
        Log.d("Backstack log", "There are " + count + " entries");
        for (int index = 0; index < count; ++index)
        {
            Log.d("Backstack log", "entry " + index + ": " + manager.getBackStackEntryAt(index).getName());
        }
    }

    /**
     * The menu uses the title string as its tag and stays off the back stack. The action bar is
     * hidden because the menu has no title bar.
     */
    private void showHomeFragment()
    {
        String title = getResources().getString(TextIds.mainTitle);
        showFragment(new MainMenuFragment(), title,false);

        if (getSupportActionBar() != null)
        {
            getSupportActionBar().hide();
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public void onSupport()
    {
        // Mode 2 is the value PromoActivity checks to set its promo title.
        Intent intent = new Intent(this, PromoActivity.class);
        intent.putExtra("mode", 2);
        startActivity(intent);
    }

    /**
     * Leaves the form and clears its static instance, entries and adapter state, so the next form
     * starts empty.
     */
    @Override
    public void onScanClicked(double value, Fragment source)
    {
		getSupportFragmentManager().popBackStack();

        logBackStack(getSupportFragmentManager());

		CustomTypeFragment.instance = null;
		CustomTypeFragment.entries = null;
		CustomTypesAdapter.reset();

		if (continueFromFile)
		{
			finish();
		}
    }

    /**
     * Swaps the saved form for a fresh empty one. The pop is queued before the replace, so the
     * stack ends with one "custom dialog" entry rather than two.
     */
    @Override
    public void onSaveClicked(double value, Fragment source)
    {
        CustomTypeFragment.entries = null;
		CustomTypesAdapter.reset();

        customDialog = new CustomTypeFragment();

        getSupportFragmentManager().popBackStack();

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		transaction.setCustomAnimations(AnimIds.enter, AnimIds.exit, AnimIds.popEnter, AnimIds.popExit);
		transaction.replace(ViewIds.fragment_container, customDialog, "custom dialog");
		transaction.addToBackStack("custom dialog");
		transaction.commit();
        logBackStack(getSupportFragmentManager());

        getSupportActionBar().show();
		getSupportActionBar().setTitle(TextIds.customDialogTitle);
    }

    /**
     * A selected file that is empty is deleted by deleteFileIfEmpty and treated as no file.
     * Otherwise the file's history screen is opened.
     */
    @Override
    public void onHistory()
    {
        ScanningHistoryDatabase database = new ScanningHistoryDatabase(this);
        if (currentFileId == -1 || database.deleteFileIfEmpty(currentFileId))
        {
            Toast.makeText(this, TextIds.noFileSelected, Toast.LENGTH_LONG).show();
        }
        else
        {
            onFileSelected(currentFileId, currentFile.getName(), false);
        }

    }

    /**
     * Tries the store app first and falls back to the store's web page when no installed activity
     * handles the market scheme.
     */
    @Override
    public void onWarehouseApp()
    {
        try
        {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.telbenor.lomag.warehousemanagementfree")));
        }
        catch (ActivityNotFoundException exception)
        {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.telbenor.lomag.warehousemanagementfree")));
        }
    }

    /**
     * Called by the form once it exists, so later permission results can reach the live instance.
     */
    @Override
    public void onFragmentReady(CustomTypeFragment fragment)
    {
        Log.i("LoMagScannerApp","MainActivity - onCustomDialogCreated");
        customDialog = fragment;
    }

    /**
     * Opens the same screen as onContact.
     */
    @Override
    public void onFeedback()
    {
        onContact();
    }

    /**
     * Same fallback as onWarehouseApp, from the store app to the web page.
     */
    @Override
    public void onFullVersion()
    {
        try
        {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.telbenor.lomag.scanner.pay")));
        }
        catch (ActivityNotFoundException exception)
        {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.telbenor.lomag.scanner.pay")));
        }
    }

    /**
     * Differs from onOpenFile only in passing false for NEXT_ACTION_KEY and in keeping the
     * fragment in fileListFragment for deletions.
     */
    @Override
    public void onFileList()
    {
        fileListFragment = new FileListFragment();

        String title = getResources().getString(TextIds.mainTitle);

        Bundle args = new Bundle();
        args.putBoolean(FileListFragment.NEXT_ACTION_KEY, false);
        fileListFragment.setArguments(args);

        showFragment(fileListFragment, title, true);
    }

    /**
     * Passing true makes selections arrive at onFileSelected with countAfterScan set, which routes
     * them to openFile.
     */
    @Override
    public void onOpenFile()
    {
        Fragment fragment = new FileListFragment();
        String title = getResources().getString(TextIds.mainTitle);

        Bundle args = new Bundle();
        args.putBoolean(FileListFragment.NEXT_ACTION_KEY, true);
        fragment.setArguments(args);

        showFragment(fragment, title, true);
    }

    /**
     * Added with an empty tag. The action bar is shown because the menu hid it.
     */
    @Override
    public void onContact()
    {
        showFragment(new PromoFragment(), "", true);
        getSupportActionBar().show();
        getSupportActionBar().setTitle(TextIds.customDialogTitle);
    }

    @Override
    public void onSettings()
    {
        String title = getResources().getString(TextIds.mainTitle);
        showFragment(new SettingsFragment(), title, true);
        getSupportActionBar().show();
        getSupportActionBar().setTitle(TextIds.settingsTitle);
    }

    /**
     * The unlock dialog is a DialogFragment, so it appears over the current fragment without a
     * transaction on the container.
     */
    @Override
    public void onHelpClicked()
	{
        FragmentManager manager = getSupportFragmentManager();
        UnlockDialogFragment unlockDialog = new UnlockDialogFragment();
        unlockDialog.show(manager, "dialog");
    }

    /**
     * Only the list opened through onFileList receives removals.
     */
    @Override
    public void onItemDeleted(int pos)
    {
        if (fileListFragment != null)
        {
            fileListFragment.removeItem(pos);
        }
    }

    @Override
    public void onItemRemoved(int pos)
    {

    }

    /**
     * The dialog reports its result through onFileCreated.
     */
    @Override
    public void onNewScan()
    {
        FragmentManager manager = getSupportFragmentManager();
        NewFileDialog fragment = new NewFileDialog();
        fragment.show(manager, "dialog");
    }

    /**
     * Reloads the selection from settings. A selected file that is empty is deleted and cleared,
     * and an id with no record in the database also resets to -1. Example: settings hold id 5 but
     * getFile(5) returns null, so currentFile stays null and currentFileId becomes -1, which the
     * export handlers treat as no file. The action bar is hidden unless a form instance is alive.
     */
    @Override
    public void refreshState()
    {
        currentFileId = new AppSettings(this).getSelectedFile();
        ScanningHistoryDatabase database = new ScanningHistoryDatabase(this);
        if (currentFileId != -1 && database.deleteFileIfEmpty(currentFileId))
        {
            currentFileId = -1;
            currentFile = null;
        }

        if (currentFileId != -1)
        {
            currentFile = database.getFile(currentFileId);
        }

        if (currentFile == null)
        {
            currentFileId = -1;
        }

        if (CustomTypeFragment.instance == null && getSupportActionBar() != null)
        {
            getSupportActionBar().hide();
        }
    }

    /**
     * countAfterScan false opens the read-only history screen. True continues scanning into the
     * file through openFile and its format checks.
     */
    @Override
    public void onFileSelected(long fileId, String fileName, boolean countAfterScan)
    {
        if (!countAfterScan)
        {
            Intent intent = new Intent(MainActivity.this, HistoryDetailsActivity.class);
            intent.putExtra("file_id", fileId);
            intent.putExtra("file_name", fileName);
            startActivity(intent);
        }
        else
        {
			openFile(fileId);
        }
    }

    /**
     * Unlike openFile, a new file skips the format check and starts the form's numbering at 0. In
     * other modes a batch scan starts at once.
     */
    @Override
    public void onFileCreated(long fileId, String fileName)
    {
        currentFileId = fileId;

        AppSettings settings = new AppSettings(this);
        settings.setSelectedFile(fileId);
        final int mode = settings.getMode();

        if (mode != 4)
        {
            ScanOptions specialScan = new ScanOptions();
            specialScan.useFile = true;
            specialScan.batchMode = true;

            ScanLauncher.launchScan(this, specialScan, fileId, fileName, mode);
        }
        else
        {
            CustomTypeFragment.fileId = fileId;
            CustomTypeFragment.spareIndex = 0;
            showFragment(new CustomTypeFragment(), "custom dialog", true);
			getSupportActionBar().show();
			getSupportActionBar().setTitle(TextIds.customDialogTitle);
        }
    }

    @Override
    public void onResetClicked()
    {
        onBackPressed();
    }

    /**
     * The static form state is cleared after the framework has popped the stack, whichever
     * fragment was on top.
     */
    @Override
    public void onBackPressed()
    {
        super.onBackPressed();

        CustomTypeFragment.instance = null;
        CustomTypeFragment.entries = null;
        CustomTypesAdapter.reset();

		if (continueFromFile)
		{
			finish();
		}
    }

    /**
     * Same cleanup as onBackPressed, but pops only the fragment stack and never finishes the
     * activity.
     */
    @Override
    public void onBackRequested()
    {
        CustomTypeFragment.instance = null;
        CustomTypeFragment.entries = null;
        CustomTypesAdapter.reset();

        getSupportActionBar().hide();
        getSupportFragmentManager().popBackStack();
    }

    /**
     * The field names go through a static on ScanningActivity, not an extra. Request code 265
     * makes onActivityResult store the returned name for the form.
     */
    @Override
    public void onScanRequested(ArrayList typeNames)
    {
        Log.i("LoMagScannerApp", "MainActivity - scanCodeforCustomType - start Scanning activity from main, filedNames: " + typeNames);
        AppSettings settings = new AppSettings(this);
        Intent intent = new Intent(this,ScanningActivity.class);
        intent.putExtra("new_item", true);

        // The formats extra is added only when settings yield a non-null format list.
        String scanFormats = ScanLauncher.getScanFormats(settings);
        if (scanFormats != null)
        {
            intent.putExtra("SCAN_FORMATS", scanFormats);
        }

        ScanningActivity.scannedFieldNames = typeNames;
        startActivityForResult(intent, 265);
    }

    /**
     * Pushes the custom-type settings list under its own tag, so Back returns to the previous
     * screen.
     */
    @Override
    public void onModeSelected()
    {
        FileListFragment2 fragment = new FileListFragment2();

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(AnimIds.enter, AnimIds.exit, AnimIds.popEnter, AnimIds.popExit);
        transaction.replace(ViewIds.fragment_container, fragment,"custom_type_setting");
        transaction.addToBackStack("custom_type_setting");
        transaction.commit();

        getSupportActionBar().show();
        getSupportActionBar().setTitle(TextIds.customTypeSettingsTitle);
    }

    /**
     * For an existing file, mode 4 reopens the form and any other mode starts a batch scan. When
     * the answer is not an existing file and the activity was launched to continue a file, it
     * closes.
     */
    @Override
    public void onConfirmed(boolean existingFile, long fileId)
    {
        if (existingFile)
        {
            AppSettings settings = new AppSettings(this);
            final int mode = settings.getMode();

            if (mode == 4)
            {
                showCustomDialog(fileId);
            }
            else
            {
                ScanningHistoryDatabase dataBase = new ScanningHistoryDatabase(this);
                Album currentFile = dataBase.getFile(currentFileId);
                dataBase.close();

                ScanOptions specialScan = new ScanOptions();
                specialScan.useFile = true;
                specialScan.batchMode = true;

                ScanLauncher.launchScan(this, specialScan, currentFileId, currentFile.getName(), settings.getMode());
            }
        }
        else if (continueFromFile)
		{
			finish();
		}
    }

    /**
     * The dialog gets the current id and the wrong_settings flag, and reports its choice back
     * through this activity's FileActionListener methods.
     */
    public void showWrongSettingsDialog()
    {
        FragmentManager manager = getSupportFragmentManager();
        FileActionDialog actionDialog = new FileActionDialog();

        Bundle bundle = new Bundle();
        bundle.putLong("file_id", currentFileId);
        bundle.putBoolean("wrong_settings", true);


        actionDialog.setArguments(bundle);
        actionDialog.show(manager, "dialog");
    }

    /**
     * Request 265 is a scan for the form, request 1 is a camera photo for the form, and request
     * 266 is the export folder picker. Each result is matched only by its request code.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent)
    {
        if (requestCode == 265)
        {
            if (intent != null)
            {
                scannedItemName = intent.getStringExtra("new_item");
            }

            // Set even when the intent is null, so a cancelled scan still passes an empty name to
            // the form in onPostResume.
            hasScanResult = true;
        }
        else if (requestCode == 1 && resultCode == Activity.RESULT_OK && CustomTypeFragment.instance != null && CustomTypesAdapter.lastPhotoUri != null)
        {
            // Adds the URI last stored in CustomTypesAdapter.lastPhotoUri. Both statics are gone
            // when the app was ended while the camera was open, and the result is dropped.
            CustomTypeFragment.instance.addPhoto(CustomTypesAdapter.lastPhotoUri);
        }
        else if (requestCode == 266)
        {
            if (intent != null)
            {
                Uri treeUri = intent.getData();

                if (treeUri != null)
                {
                    // The chosen folder is saved so that the next onExportToFolder opens the picker
                    // there.
                    ExportTask exportTask = new ExportTask(this, currentFileId);
                    // The export runs off the main thread on the chosen document tree.
                    exportTask.execute(treeUri);

                    AppSettings appSettings = new AppSettings(this);
                    appSettings.saveExportFolder(treeUri);
                }
            }
        }

        super.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public void onPromoClicked()
    {
        startActivity(new Intent(Intent.ACTION_VIEW,	Uri.parse(getResources().getString(TextIds.promoUrl))));
    }

    @Override
    public void onSettingsClicked()
    {
        onFullVersion();
    }

    /**
     * The edit flag is given to the form both as an argument and through setEditMode. The form
     * reads the file id from its static field set earlier.
     */
    public void showCustomDialog(long fileId)
    {
        CustomTypeFragment typeFragment = new CustomTypeFragment();

        Bundle bundle = new Bundle();
        bundle.putBoolean("edit", editMode);
        typeFragment.setArguments(bundle);
		typeFragment.setEditMode(editMode);

        showFragment(typeFragment, "custom dialog", true);
        getSupportActionBar().show();
        getSupportActionBar().setTitle(TextIds.customDialogTitle);
    }

    @Override
    public void onExport()
    {
        // The runtime storage check applies only from API 23 to 29. On other versions the export
        // dialog opens without it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q) {
            if (!hasStoragePermission()) {
                requestStoragePermission();
                // Returns here; the permission result calls onExport again after a grant.
                return;
            }
        }

        FragmentManager manager = getSupportFragmentManager();
        ExportDialogFragment exportDialog = new ExportDialogFragment();
        exportDialog.show(manager, "dialog");
    }

    /**
     * On Android 10 and later the system folder picker is used, starting at the last saved folder,
     * and the result comes back as request 266. Older versions use the in-app file browser.
     */
    @Override
    public void onExportToFolder()
    {
        if (currentFile != null)
        {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
            {
                Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
                AppSettings settings = new AppSettings(this);
                Uri lastExportUri = settings.getExportFolder();
                if (lastExportUri != null)
                {
                    intent.putExtra(DocumentsContract.EXTRA_INITIAL_URI, lastExportUri);
                }
                startActivityForResult(intent, 266);
            }
            else
            {
                FragmentManager manager = getSupportFragmentManager();
                FileBrowserDialog saveDialogFragment = new FileBrowserDialog();

                Bundle args = new Bundle();
                args.putLong("file_id", currentFileId);
                args.putString("file_name", currentFile.getName());
                saveDialogFragment.setArguments(args);

                saveDialogFragment.show(manager, "dialog");
            }
        }
        else
        {
            Toast.makeText(this, getResources().getString(TextIds.noFileSelected), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Needs a cached file, like onExportToFolder, and passes the same id and name arguments.
     */
    @Override
    public void onExportEmail()
    {
        if (currentFile != null)
        {
            FragmentManager manager = getSupportFragmentManager();
            ExportEmailFragment saveDialogFragment = new ExportEmailFragment();

            Bundle args = new Bundle();
            args.putLong("file_id", currentFileId);
            args.putString("file_name", currentFile.getName());
            saveDialogFragment.setArguments(args);

            saveDialogFragment.show(manager, "dialog");
        }
        else
        {
            Toast.makeText(this, getResources().getString(TextIds.noFileSelected), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onExportShare()
    {
        if (currentFile != null)
        {
            // The spreadsheet export and share intent are built in ShareExportTask after the codes
            // are loaded.
            new ShareExportTask().execute(currentFileId);
        }
        else
        {
            Toast.makeText(this, getResources().getString(TextIds.noFileSelected), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Builds the client with this activity as both the connection and failure listener. The
     * connection itself starts in onStart.
     */
    protected synchronized void connectLocationClient()
    {
        // Begin building a Location Client instance.
        googleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();
    }

    /**
     * Applies a pending scan to the live form, if any, and then clears the pending state either
     * way. The action bar is hidden when the back stack is empty, which is the home menu.
     */
    @Override
    protected void onPostResume()
    {
        logBackStack(getSupportFragmentManager());

        if (hasScanResult)
        {
            Log.i("LoMagScannerApp", "MainActivity - onActivityResult - result code");
            if (CustomTypeFragment.instance != null)
            {
                CustomTypeFragment.instance.applyScan(scannedItemName);
            }

            scannedItemName = "";
            hasScanResult = false;
        }

        if (getSupportActionBar() != null && getSupportFragmentManager().getBackStackEntryCount() == 0)
        {
            getSupportActionBar().hide();
        }

        super.onPostResume();
    }


    /**
     * Returning null after onBackPressed makes Up act as Back instead of starting a parent
     * activity.
     */
    @Override
    public Intent getParentActivityIntent()
    {
        onBackPressed();
        return null;
    }

    /**
     * The toolbar is set again, and the form title is restored when a form instance survived. The
     * location client connects only if onCreate built it.
     */
    @Override
    public void onStart()
    {
        super.onStart();

        Toolbar toolbar = (Toolbar) findViewById(ViewIds.toolbar);
        setSupportActionBar(toolbar);

        if (CustomTypeFragment.instance != null)
        {
            logBackStack(getSupportFragmentManager());
            getSupportActionBar().show();
            getSupportActionBar().setTitle(TextIds.customDialogTitle);
        }

        if (googleApiClient != null)
        {
            googleApiClient.connect();
        }
    }

    /**
     * Called by the settings fragment on resume, so its title comes back after returning from
     * another screen.
     */
    @Override
    public void onSettingsResumed()
    {
        getSupportActionBar().show();
        getSupportActionBar().setTitle(TextIds.settingsTitle);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /*
     * Called by Location Services if the attempt to connect fails.
     */
    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        Log.i(MainActivity.class.getName(), "connection failed");
    }

    /*
     * Called by Location Services when the request to connect the
     * client finishes successfully.
     */
    @Override
    public void onConnected(Bundle dataBundle)
    {
		if (googleApiClient == null || !isFullVersion)
		{
			Log.w(MainActivity.class.getName(), "could not get the last location");
		}
		else if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
                 ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED)
        {
            LocationServices.getFusedLocationProviderClient(this).getLastLocation().addOnSuccessListener(this, new OnSuccessListener<Location>()
            {
                @Override
                public void onSuccess(Location location)
                {
                    if (location != null)
                    {
                        lastLocation = location;
                    }
                }
            });
        }
        Log.i(MainActivity.class.getName(), "connected");
    }

    /*
    * Called by Location Services if the connection to the
    * location client drops because of an error.
    */
    @Override
    public void onConnectionSuspended(int cause) {
        Log.i(MainActivity.class.getName(), "connection susspended");
    }

    /**
     * Request 1000 is for location and also notifies the form of a new fix. Request 1002 is for
     * storage and reruns onExport. Request 1003 tells the form its permission was granted. For
     * each code only the first grant result is checked.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        if (requestCode == 1000)
        {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
            {
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
                    ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED)
                {
                    LocationServices.getFusedLocationProviderClient(this).getLastLocation().addOnSuccessListener(this, new OnSuccessListener<Location>() {
                        @Override
                        public void onSuccess(Location location) {
                            if (location != null)
                            {
                                lastLocation = location;

                                if (customDialog != null) {
                                    customDialog.onLocationUpdated();
                                }
                            }
                        }
                    });
                }
            }
            else
            {
                Log.w(MainActivity.class.getName(), "could not get the last location");
            }
        }
        else if (requestCode == 1002)
        {
            // storage permission result
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
            {
                onExport();
            }
        }
        else if (requestCode == 1003)
        {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (customDialog != null) {
                    customDialog.onPermissionGranted();
                }
            }
        }
    }

    /**
     * Loads the file with its codes on a background thread. onPostExecute then writes the export
     * file and opens a chooser to send it with any images.
     */
    private class ShareExportTask extends AsyncTask<Long, Void, Album>
    {

        @Override
        protected Album doInBackground(Long... params)
        {
            ScanningHistoryDatabase historyDatabase = new ScanningHistoryDatabase(MainActivity.this);
            Album album = historyDatabase.getFileWithCodes(params[0]);
            historyDatabase.close();

            return album;
        }

        @Override
        protected void onPostExecute(Album album)
        {
            // The export is written to the app-specific documents directory, which needs no
            // storage permission.
            final String folder = getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS).getAbsolutePath();

            // Get user setting
            AppSettings settings = new AppSettings(MainActivity.this);

            // The extension comes from settings. The images to attach are read from
            // FileExporter.pendingUris right after the export call.
            File excelFile = FileExporter.exportByExtension(MainActivity.this, album, folder, settings.getExportExtension());
            List<Uri> images = FileExporter.pendingUris;

            if (excelFile == null)
            {
                Toast.makeText(MainActivity.this,
                               TextIds.exportFailed,
                               Toast.LENGTH_LONG).show();
                return;
            }

            Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND_MULTIPLE);
            emailIntent.setType("*/*");
            ArrayList<Uri> uris = new ArrayList<Uri>();
            // Add all images to the message.
            if (images != null)
            {
                for (Uri uri : images)
                {
                    uris.add(uri);
                    Log.i(getClass().getName(), "image: " + uri + " added to attachment");
                }
            }

            // The authority must match a FileProvider declared in the manifest, otherwise
            // getUriForFile throws IllegalArgumentException.
            String authority = new FeatureToggle().isEnabled() ?
                               "com.telbenor.lomag.scanner.pay.fileprovider" :
                               "com.telbenor.lomag.scanner.fileprovider";

            Uri excelUri = FileProvider.getUriForFile(
                               MainActivity.this,
                               authority,
                               excelFile
                           );

            // The spreadsheet goes first; with two images the list becomes [spreadsheet, image1,
            // image2].
            uris.add(0, excelUri);
            Log.i(getClass().getName(), "excel file: " + excelFile.getName() + " added to attachment");

            emailIntent.putParcelableArrayListExtra(android.content.Intent.EXTRA_STREAM, uris);

            Intent shareIntent = Intent.createChooser(emailIntent, "Send email...");

            // Each package resolving the chooser is given read and write access to every attached
            // URI, so the receiving app can open the content URIs.
            List<ResolveInfo> resInfoList = getPackageManager().queryIntentActivities(shareIntent, PackageManager.MATCH_DEFAULT_ONLY);
            for (ResolveInfo resolveInfo : resInfoList)
            {
                String packageName = resolveInfo.activityInfo.packageName;

                for (Uri uri : uris)
                {
                    grantUriPermission(packageName, uri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                }
            }

            startActivity(shareIntent);
        }
    }
}
