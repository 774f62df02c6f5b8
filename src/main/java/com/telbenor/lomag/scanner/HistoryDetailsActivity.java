/*
 * Shows one saved history file's scanned codes in a details fragment and offers menu actions to
 * share it by email, export it to a folder or reopen it for editing in MainActivity. onCreate
 * reads the file id, file name and from-scan flag from the launching intent, and those values feed
 * the fragment arguments, the dialogs and the export tasks. Editor state is shared with
 * CustomTypeFragment and CustomTypesAdapter through their static fields, which several callbacks
 * clear. A scan started here comes back in onActivityResult and is held until onPostResume hands
 * it to the static editor instance. Email sharing loads the file on a background thread, then
 * builds the share intent on the UI thread.
 */
package com.telbenor.lomag.scanner;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import androidx.activity.result.contract.ActivityResultContracts;
import dialog.CompatActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.adapter.CustomTypesAdapter;
import app.crash.CrashReporter;
import app.crash.ExportTask;
import app.crash.FileExporter;
import app.fragments.CustomTypeFragment;
import app.fragments.ExportEmailFragment;
import app.fragments.FileActionDialog;
import app.fragments.FileBrowserDialog;
import app.fragments.HistoryDetailsFragment;
import res.AnimIds;
import app.res.FeatureToggle;
import app.res.LayoutIds;
import app.res.MiscIds;
import app.res.TextIds;
import app.res.ViewIds;
import scanner.history.AppSettings;
import scanner.history.ScanningHistoryDatabase;
import model.Album;

public class HistoryDetailsActivity extends CompatActivity implements CustomTypeFragment.CustomTypeListener,
        CustomTypesAdapter.ScanRequestListener, FileActionDialog.FileActionListener,
        HistoryDetailsFragment.HistoryDetailsListener
{

    /**
     * Set from EXTRA_FROM_SCAN in onCreate; when true, the continue-file action only finishes this
     * screen instead of starting MainActivity.
     */
    private boolean fromScan;
    /**
     * This screen's details fragment. onViewReady replaces it and onItemDeleted checks it for null.
     */
    private HistoryDetailsFragment frag;
    /**
     * Key of the boolean extra read in onCreate; it is public, static and not final.
     */
    public static String EXTRA_FROM_SCAN = "from_scan";
    /**
     * Filled from request 265 in onActivityResult and consumed, together with scanResultPending,
     * in onPostResume.
     */
    private String scannedItemName = "";
    private boolean scanResultPending;
    /**
     * File name and id come from the launching intent; id is -1 when the "file_id" extra is
     * absent, and the send-email action checks for that value.
     */
    private String fileName;
    private long id;
    /**
     * This activity's own reference to the editor fragment, separate from the static
     * CustomTypeFragment.instance; set by onFragmentReady and onSaveClicked and used for
     * permission request 1003.
     */
    private CustomTypeFragment instance;
    /**
     * Registered in the field initializer, so registration happens while the activity is
     * constructed, before it reaches STARTED as the androidx result API requires; each result goes
     * to onStoragePermissionResult.
     */
    private ActivityResultLauncher mPermissionResult = this.registerForActivityResult(new ActivityResultContracts.RequestPermission(),
            result -> this.onStoragePermissionResult(result));

    /**
     * True only when both the write and the read storage permission are granted.
     */
    private boolean hasPermissions() {
        return ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this
                , Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Runs from both onCreate and onStart; setSupportActionBar comes first so getSupportActionBar
     * returns this toolbar's bar.
     */
    private void setupToolbar() {
        Toolbar toolbar = this.findViewById(ViewIds.toolbar);
        this.setSupportActionBar(toolbar);
        ActionBar actionBar = this.getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle(this.getResources().getString(TextIds.historyDetailsTitle));
    }

    /**
     * Receives the boxed result of the RequestPermission contract and handles it the same way as
     * request 1002 in onRequestPermissionsResult.
     */
    private void onStoragePermissionResult(Boolean isGranted) {
        if (isGranted.booleanValue()) {
            Log.i(HistoryDetailsActivity.class.getName(), "file permissions " +
                    "granted");
        } else {
            Log.w(HistoryDetailsActivity.class.getName(), "no file permissions");
            this.onBackPressed();
        }
    }

    /**
     * Builds a new HistoryDetailsFragment with "file_id" and "file_name" arguments; the flag
     * chooses replace over add, and neither branch records a back-stack entry. onCreate passes
     * false.
     */
    private void showDetailsFragment(boolean addToBackStack) {
        FragmentTransaction trans = this.getSupportFragmentManager().beginTransaction();
        frag = new HistoryDetailsFragment();
        Bundle b = new Bundle();
        b.putLong("file_id", this.id);
        b.putString("file_name", this.fileName);
        frag.setArguments(b);
        if (addToBackStack) {
            trans.replace(ViewIds.detailsContainer, frag);
        } else {
            trans.add(ViewIds.detailsContainer, frag);
        }
        trans.commit();
    }

    /**
     * The fragment hands over the codes it loaded, and they are passed on with this screen's file
     * id.
     */
    @Override
    public void onDetailsLoaded(ArrayList codes) {
        this.continueEditing(this.id, codes);
    }

    /**
     * Opens FileActionDialog for the chosen position, with the file id and the "code_removed" flag
     * set to true as arguments.
     */
    @Override
    public void onItemSelected(int item, long id) {
        FragmentManager fm = this.getSupportFragmentManager();
        FileActionDialog dlg = new FileActionDialog();
        Bundle params = new Bundle();
        params.putLong("file_id", id);
        params.putBoolean("code_removed", true);
        params.putInt("pos", item);
        dlg.setArguments(params);
        dlg.show(fm, "dialogConf");
    }

    /**
     * Navigates back first, then removes the fragment passed in; the value argument is not read.
     */
    @Override
    public void onScanClicked(double value, Fragment fragment) {
        this.onBackPressed();
        FragmentTransaction trans = this.getSupportFragmentManager().beginTransaction();
        trans.remove(fragment);
        trans.commit();
        // Clears the static editor state shared through CustomTypeFragment and resets the adapter.
        // onBackRequested and onSaveClicked do the same.
        CustomTypeFragment.instance = null;
        CustomTypeFragment.entries = null;
        CustomTypesAdapter.reset();
    }

    public void onItemClicked(int position) {
    }

    /**
     * The codes and id reach MainActivity through static fields of CustomTypeFragment, not through
     * the intent, which carries only the "continue_file" and "edit" flags; the file is also stored
     * as selected in AppSettings.
     */
    public void continueEditing(long id, ArrayList codes) {
        AppSettings settings = new AppSettings(this);
        // continue with editing item last removed from history
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("continue_file", true);
        intent.putExtra("edit", true);
        CustomTypeFragment.entries = codes;
        CustomTypeFragment.fileId = id;
        this.startActivity(intent);
        settings.setSelectedFile(id);
    }

    @Override
    public void onConfirmed(boolean isConfirmed, long id) {
    }

    @Override
    public void onViewReady(HistoryDetailsFragment view) {
        // Keeps the fragment that reports itself ready, so frag follows whichever details fragment
        // is currently shown.
        frag = view;
    }

    @Override
    public void onItemDeleted(int position) {
        // Deletions that arrive before a details fragment exists are dropped.
        if (frag != null) {
            frag.removeItem(position);
        }
    }

    @Override
    public void onItemRemoved(int position) {
        // Both removal callbacks take the same path.
        onItemDeleted(position);
    }

    @Override
    public void onBackRequested() {
        CustomTypeFragment.instance = null;
        CustomTypeFragment.entries = null;
        CustomTypesAdapter.reset();
    }

    @Override
    public void onScanRequested(ArrayList names) {
        // The field names travel to ScanningActivity through its static field; request code 265 is
        // what onActivityResult matches to store the scanned name.
        Log.i("LoMagScannerApp", "HistoryDetailsActivity - " +
                "scanCodeforCustomType - start Scanning activity from history");
        ScanningActivity.scannedFieldNames = names;
        Intent scanningIntent = new Intent(this, ScanningActivity.class);
        scanningIntent.putExtra("new_item", true);
        this.startActivityForResult(scanningIntent, 265);
    }

    @Override
    public void onFragmentReady(CustomTypeFragment fragment) {
        this.instance = fragment;
    }

    @Override
    public void onSaveClicked(double d, Fragment f) {
        CustomTypeFragment.instance = null;
        CustomTypeFragment.entries = null;
        CustomTypesAdapter.reset();
        this.instance = new CustomTypeFragment();
        FragmentTransaction trans = this.getSupportFragmentManager().beginTransaction();
        trans.remove(f);
        // Custom animations apply only to operations added after this call, so they animate the
        // replace and not the remove.
        trans.setCustomAnimations(AnimIds.enter, AnimIds.exit, AnimIds.popEnter,
                AnimIds.popExit);
        trans.replace(ViewIds.customTypeContainer, this.instance, "custom_type");
        trans.commit();
    }

    @Override
    public Intent getParentActivityIntent() {
        this.onBackPressed();
        return null;
    }

    @Override
    protected void onActivityResult(int requestCode, int responseCode,
                                    Intent data) {
        // Request 1 carries a photo result; the photo is added only on RESULT_OK while both static
        // values still exist.
        if (requestCode == 1) {
            if (responseCode == Activity.RESULT_OK && CustomTypeFragment.instance != null && CustomTypesAdapter.lastPhotoUri != null) {
                // lastPhotoUri is read from a static field of the adapter and applied to the
                // static editor instance; both are gone when the app was ended meanwhile.
                CustomTypeFragment.instance.addPhoto(CustomTypesAdapter.lastPhotoUri);
            }
        }  else if (requestCode == 265) {
            Log.i("LoMagScannerApp", "HistoryDetailsActivity - " +
                    "onActivityResult - result code");
            // Without data, scannedItemName keeps its current value ("" after each onPostResume),
            // yet the pending flag is still set.
            if (data != null) {
                this.scannedItemName = data.getStringExtra("new_item");
            }
            this.scanResultPending = true;
        } else if(requestCode == 266){
            // export to the picked folder and remember its URI
            if(data != null){
                // The picked tree URI is passed to ExportTask and saved, so the next picker opens
                // at the same folder through EXTRA_INITIAL_URI.
                Uri treeUri = data.getData();
                if(treeUri != null){
                    new ExportTask(this, id).execute(treeUri);
                    AppSettings settings = new AppSettings(this);
                    settings.saveExportFolder(treeUri);
                }
            }
        }
        // Every result, including those handled above, is still passed to the superclass.
        super.onActivityResult(requestCode, responseCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(LayoutIds.activityHistoryDetails);
        // Installs the crash reporter as the process-wide default handler, replacing any earlier
        // one, each time this screen is created.
        Thread.setDefaultUncaughtExceptionHandler(new CrashReporter(this));

        Intent intent = this.getIntent();
        // -1 marks a missing file id.
        this.id = intent.getLongExtra("file_id", -1L);
        this.fileName = intent.getStringExtra("file_name");
        this.fromScan = intent.getBooleanExtra(EXTRA_FROM_SCAN, false);

        this.showDetailsFragment(false);
        this.setupToolbar();

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            // check storage permission for API level 23 to 29, as MainActivity.onExport does; later
            // levels never grant it, and a refusal closes the screen
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q && !this.hasPermissions()) {
                this.mPermissionResult.launch(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        this.getMenuInflater().inflate(MiscIds.historyDetailsMenu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();

        // Opens the email export dialog with this file's id and name.
        if (itemId == ViewIds.actionExportDialog) {
            FragmentManager fm = this.getSupportFragmentManager();
            ExportEmailFragment dlg = new ExportEmailFragment();
            Bundle params = new Bundle();
            params.putLong("file_id", this.id);
            params.putString("file_name", this.fileName);
            dlg.setArguments(params);
            dlg.show(fm, "dialog");
        } else if (itemId == ViewIds.actionSaveToFolder) {
            // On API 29 and later the folder comes from the system tree picker (request 266);
            // earlier levels use the in-app FileBrowserDialog.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q){
                // initiate document picker
                Intent intent =
                        new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
                // get default URI
                AppSettings settings = new AppSettings(this);
                Uri initialUri = settings.getExportFolder();
                // An initial folder is offered only when one was saved by an earlier export.
                if(initialUri != null){
                    intent.putExtra(DocumentsContract.EXTRA_INITIAL_URI,
                            initialUri);
                }
                this.startActivityForResult(intent, 266);
            } else{
                FragmentManager fm = this.getSupportFragmentManager();
                FileBrowserDialog dlg = new FileBrowserDialog();
                Bundle params = new Bundle();
                params.putLong("file_id", this.id);
                params.putString("file_name", this.fileName);
                dlg.setArguments(params);
                dlg.show(fm, "dialog");
            }
        } else if (itemId == ViewIds.actionContinueFile) {
            // When this screen was opened from the scan flow, finishing it returns there.
            if (this.fromScan) {
                this.finish();
            } else {
                AppSettings settings = new AppSettings(this);
                Intent intent = new Intent(this, MainActivity.class);
                intent.putExtra("continue_file", true);
                // Unlike continueEditing, only fileId is set here; entries and the "edit" extra
                // are left untouched.
                CustomTypeFragment.fileId = this.id;
                this.startActivity(intent);
                settings.setSelectedFile(this.id);
            }
        } else if (itemId == ViewIds.actionSendEmail) {
            if (this.id != -1L) {
                // Loads the file off the UI thread and shares it in onPostExecute.
                new ExportEmailTask().execute(this.id);
            } else {
                Toast.makeText(this, this.getResources().getString(TextIds.noFileSelected), Toast.LENGTH_LONG).show();
            }
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPostResume() {
        // The result is consumed once. The code and flag are reset even when no editor instance
        // exists, in which case the scan is dropped.
        if (this.scanResultPending) {
            if (CustomTypeFragment.instance != null) {
                CustomTypeFragment.instance.applyScan(this.scannedItemName);
            }

            this.scannedItemName = "";
            this.scanResultPending = false;
        }

        super.onPostResume();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions
            , int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults
        );
        // grantResults can be empty when the request is cancelled, so the length is checked before
        // reading the first entry; request 1003 is forwarded to this activity's own editor
        // fragment.
        if (requestCode == 1003) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager
                    .PERMISSION_GRANTED) {
                if (this.instance != null) {
                    this.instance.onPermissionGranted();
                }
            }
        } else if (requestCode == 1002) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager
                    .PERMISSION_GRANTED) {
                Log.i(HistoryDetailsActivity.class.getName(), "file permissions " +
                        "granted");
            } else {
                Log.w(HistoryDetailsActivity.class.getName(), "no file permissions");
                this.onBackPressed();
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The toolbar is set up again on every start.
        this.setupToolbar();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
    }

    /**
     * Loads the file with its codes in doInBackground, then in onPostExecute writes the export
     * file and starts a share chooser with it and any image attachments.
     */
    private class ExportEmailTask extends AsyncTask<Long, Void, Album> {

        protected Album loadRecord(Long... ids) {
            // A database is opened and closed for each load, and only the first id is used.
            ScanningHistoryDatabase db = new ScanningHistoryDatabase(HistoryDetailsActivity.this);
            Album file = db.getFileWithCodes(ids[0]);
            db.close();
            return file;
        }

        protected void shareAsExcel(Album file) {
            File outputDir = HistoryDetailsActivity.this.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS);
            AppSettings settings = new AppSettings(HistoryDetailsActivity.this);
            // The extension comes from AppSettings; a null result shows the export-failed toast
            // and stops, and image URIs are read from FileExporter's static list right after the
            // export.
            File excelFile = FileExporter.exportByExtension(HistoryDetailsActivity.this, file, outputDir
                    .getAbsolutePath(), settings.getExportExtension());
            List<Uri> imageUris = FileExporter.pendingUris;
            if (excelFile == null) {
                Toast.makeText(HistoryDetailsActivity.this, TextIds.exportFailed, Toast.LENGTH_LONG).show();
                return;
            }

            Intent emailIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);
            // A wildcard type lets the export file and images go in one multi-attachment intent.
            emailIntent.setType("*/*");
            // add attachments
            ArrayList<Uri> uris = new ArrayList();
            Uri fileUri;
            // add images
            if (imageUris != null) {
                for (Uri imageUri : imageUris) {
                    uris.add(imageUri);
                    Log.i(ExportEmailTask.this.getClass().getName(), "image: "
                            + imageUri + " added to attachment");
                }
            }

            FeatureToggle toggle = new FeatureToggle();
            // The FileProvider authority depends on the feature toggle; getUriForFile needs the
            // authority of a provider that covers this directory.
            String fileProviderName = toggle.isEnabled() ? "com.telbenor.lomag" +
                    ".scanner.pay.fileprovider" : "com.telbenor.lomag" +
                    ".scanner.fileprovider";
            fileUri = FileProvider.getUriForFile(HistoryDetailsActivity.this, fileProviderName, excelFile);
            // add excel file
            uris.add(0, fileUri);
            Log.i(ExportEmailTask.this.getClass().getName(), "excel file:" +
                    " " + excelFile.getName() + " added to attachment");
            emailIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
            Intent chooser = Intent.createChooser(emailIntent, "Send email" +
                    "...");
            List<ResolveInfo> resInfoList = HistoryDetailsActivity.this.getPackageManager()
                    .queryIntentActivities(chooser, PackageManager.MATCH_DEFAULT_ONLY);
            // Grants read and write access on every attachment URI to each package the chooser
            // query returns.
            for (ResolveInfo resolveInfo : resInfoList) {
                String packageName = resolveInfo.activityInfo.packageName;
                for (Uri uri : uris) {
                    HistoryDetailsActivity.this.grantUriPermission(packageName, uri, Intent
                            .FLAG_GRANT_WRITE_URI_PERMISSION | Intent
                            .FLAG_GRANT_READ_URI_PERMISSION);
                }
            }

            HistoryDetailsActivity.this.startActivity(chooser);
        }

        @Override
        protected Album doInBackground(Long... ids) {
            return this.loadRecord(ids);
        }

        @Override
        protected void onPostExecute(Album file) {
            this.shareAsExcel(file);
        }
    }
}
