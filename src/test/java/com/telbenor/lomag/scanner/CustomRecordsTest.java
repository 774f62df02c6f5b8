/*
 * Drives the custom-records mode end to end under Robolectric. It covers the type editor that
 * defines the fields, and the entry form that shows one widget per field type and saves records
 * into the history database. It also covers filling fields from a scan, the camera, the location
 * service and an existing record, and copying rows from another installation's content provider.
 * Every test starts from setUp's state, defines its types directly in the database, then works the
 * real activities and checks the stored rows.
 */
package com.telbenor.lomag.scanner;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import app.fragments.CustomTypeFragment;
import app.fragments.FileListFragment2;
import app.res.ViewIds;
import camera.CameraManager;
import com.telbenor.lomag.scanner.contentprovider.LomagContentProvider;
import model.Album;
import model.BarcodeCode;
import model.Cell;
import scanner.history.AppSettings;
import scanner.history.ScanningHistoryDatabase;

/** Custom records belong to the full version; each test unlocks it with its own call. */
@RunWith(RobolectricTestRunner.class)
public class CustomRecordsTest {
    /**
     * Settings and database both use the Robolectric application, the same context the activities
     * see, so values set here reach the screens.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    private final AppSettings settings = new AppSettings(context);
    private ScanningHistoryDatabase db;

    @Before
    public void setUp() throws Exception {
        // MainActivityTest.freshApp runs before the database helper is built and before the
        // settings below are written.
        MainActivityTest.freshApp();
        db = new ScanningHistoryDatabase(context);
        settings.setFullVersion(true);
        // Mode 4 is the custom-records scan type in AppSettings; with multi-scan off, a new entry
        // does not start scanning on its own.
        settings.setMode(4);
        settings.setMultiScan(false);
    }

    /**
     * Takes name and type pairs and stores each as a current type at position i / 2, so
     * types("Product", 0, "Note", 1) puts Product at 0 and Note at 1.
     */
    private void types(Object... namesAndTypes) {
        for (int i = 0; i < namesAndTypes.length; i += 2) {
            db.saveCurrentType(new Cell((String) namesAndTypes[i], (Integer) namesAndTypes[i + 1], i / 2));
        }
    }

    private static void idle() {
        // Advances the main looper by 100 ms so that posted and briefly delayed UI work runs
        // before the test checks the screen.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private static void click(View view) {
        // Each click is followed by idle, so the work it posts has run before the next step.
        view.performClick();
        idle();
    }

    private org.robolectric.android.controller.ActivityController<MainActivity> controller;

    private MainActivity start() {
        return start(new Intent(context, MainActivity.class));
    }

    private MainActivity start(Intent intent) {
        controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        idle();
        return controller.get();
    }

    /** The screen is left for another one and comes back with its result. */
    private void result(Intent started, int requestCode, Intent data) {
        // Pausing before the result and resuming after it follows the order in which an activity
        // gets a result when it returns from another screen.
        controller.pause();
        shadowOf(controller.get()).receiveResult(started, Activity.RESULT_OK, data);
        controller.resume();
        idle();
    }

    private static String value(View field, int id) {
        return ((EditText) field.findViewById(id)).getText().toString();
    }

    /** A new file in mode 4 opens the record entry. */
    private MainActivity newFile(String name) {
        MainActivity activity = start();
        click(activity.findViewById(ViewIds.menuNewScan));
        // The new-file dialog is a DialogFragment added under the tag dialog; the test fills in
        // its name field and confirms it.
        android.app.Dialog dialog = ((androidx.fragment.app.DialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("dialog")).getDialog();
        ((EditText) dialog.findViewById(ViewIds.newFileName)).setText(name);
        click(dialog.findViewById(ViewIds.newFileConfirm));
        return activity;
    }

    private static ViewGroup fields(Activity activity) {
        return activity.findViewById(ViewIds.fieldsLayout);
    }

    private static View field(Activity activity, int position) {
        return fields(activity).getChildAt(position);
    }

    /**
     * Flattens every stored record of the file into name=value strings, record by record and in
     * each record's cell order; the records come in the map's iteration order.
     */
    private static List<String> stored(ScanningHistoryDatabase db, long file) {
        List<String> values = new ArrayList<>();
        for (ArrayList<Cell> record : db.getFileWithCodes(file).getRows().values()) {
            for (Cell cell : record) {
                values.add(cell.getName() + "=" + cell.getValue());
            }
        }
        return values;
    }

    private int rowCount(String table) {
        // Counts a table's rows with a raw query, so a test can tell updated rows from inserted
        // ones.
        Cursor cursor = db.getReadableDatabase().rawQuery("SELECT COUNT(*) FROM " + table, null);
        cursor.moveToFirst();
        int count = cursor.getInt(0);
        cursor.close();
        return count;
    }

    @Test
    public void typeEditorAddsNamesMovesAndDeletesTypes() {
        MainActivity activity = start();
        // The share menu and then the view-mode panel lead to FileListFragment2, which holds the
        // type list.
        click(activity.findViewById(ViewIds.menuShare));
        click(activity.findViewById(ViewIds.viewModePanel));
        assertTrue(activity.getSupportFragmentManager().findFragmentById(ViewIds.fragment_container)
                instanceof FileListFragment2);
        ListView list = activity.findViewById(ViewIds.typesList);
        for (int i = 0; i < 3; i++) {
            click(activity.findViewById(ViewIds.addTypeLayout));
        }
        String[] names = {"Product", "Count", "Note"};
        int[] kinds = {0, 2, 1};
        for (int i = 0; i < 3; i++) {
            View row = list.getChildAt(i);
            ((EditText) row.findViewById(ViewIds.itemName)).setText(names[i]);
            Spinner type = row.findViewById(ViewIds.itemType);
            // The spinner listener is called directly, with the position equal to the wanted type
            // number, just as a user selection would.
            type.getOnItemSelectedListener().onItemSelected(type, null, kinds[i], kinds[i]);
        }
        assertEquals("1. ", ((TextView) list.getChildAt(0).findViewById(ViewIds.itemNumber)).getText().toString());
        // The first row is numbered "1. " and hides its up arrow.
        assertEquals(View.INVISIBLE, list.getChildAt(0).findViewById(ViewIds.itemUp).getVisibility());
        // From Product, Count, Note: down on row 0 gives Count, Product, Note; up on row 2 gives
        // Count, Note, Product; deleting row 1 leaves Count, Product at positions 0 and 1.
        click(list.getChildAt(0).findViewById(ViewIds.itemDown));
        click(list.getChildAt(2).findViewById(ViewIds.itemUp));
        click(list.getChildAt(1).findViewById(ViewIds.itemDelete));
        // Leaving the editor with back is what stores the types.
        activity.onBackPressed();
        idle();

        List<String> saved = new ArrayList<>();
        for (Object type : db.getDisplayedCurrentTypes()) {
            saved.add(((Cell) type).getName() + ":" + ((Cell) type).getType() + "@" + ((Cell) type).getPosition());
        }
        assertEquals(Arrays.asList("Count:2@0", "Product:0@1"), saved);

        // again, unchanged: nothing more is stored
        click(activity.findViewById(ViewIds.viewModePanel));
        activity.onBackPressed();
        idle();
        assertEquals(2, rowCount("current_type"));
    }

    /**
     * One field for each type number from 0 to 11 in order, so field i on the form has type i.
     */
    private static final Object[] ALL_TYPES = {"Code", 0, "Text", 1, "Number", 2, "Check", 3, "Date", 4, "Time", 5,
            "Longitude", 6, "Latitude", 7, "Day", 8, "Hour", 9, "Counter", 10, "Photo", 11};

    @Test
    public void entryShowsOneWidgetPerTypeAndSavesRecords() {
        types(ALL_TYPES);
        MainActivity activity = newFile("Records");
        long file = settings.getSelectedFile();
        // Opening the new file creates the entry form with one child view per type.
        assertTrue(CustomTypeFragment.instance != null);
        assertEquals(12, fields(activity).getChildCount());
        // The section each type shows: 0 code, 1 text, 2 number, 3 checkbox, 4 date, 5 time, 6 and
        // 7 number rows, 8 and 9 text rows, 10 number row, 11 photo.
        int[] sections = {ViewIds.codeLayout, ViewIds.textRow, ViewIds.numberRow, ViewIds.checkBox, ViewIds.dateLayout,
                ViewIds.timeLayout, ViewIds.numberRow, ViewIds.numberRow, ViewIds.textRow, ViewIds.textRow,
                ViewIds.numberRow, ViewIds.photoLayout};
        for (int i = 0; i < sections.length; i++) {
            assertEquals(View.VISIBLE, field(activity, i).findViewById(sections[i]).getVisibility());
        }
        // Field 8's text input takes no focus, so it cannot be typed into.
        assertFalse(field(activity, 8).findViewById(ViewIds.textInput).isFocusable());
        assertEquals("1", ((EditText) field(activity, 10).findViewById(ViewIds.numberInput)).getText().toString());

        ((EditText) field(activity, 0).findViewById(ViewIds.codeInput)).setText("C-1");
        ((EditText) field(activity, 1).findViewById(ViewIds.textInput)).setText("milk");
        ((EditText) field(activity, 2).findViewById(ViewIds.numberInput)).setText("2.5");
        ((CheckBox) field(activity, 3).findViewById(ViewIds.checkBox)).setChecked(true);
        Spinner day = field(activity, 4).findViewById(ViewIds.daySpinner);
        // Selecting the first day position fills the date cell's value, which the test reads back
        // from entries index 4 rather than building it here.
        day.getOnItemSelectedListener().onItemSelected(day, null, 0, 0);
        ((EditText) field(activity, 5).findViewById(ViewIds.hourInput)).setText("09");
        ((EditText) field(activity, 5).findViewById(ViewIds.minuteInput)).setText("30");
        String date = ((Cell) CustomTypeFragment.entries.get(4)).getValue();
        assertTrue(date.startsWith("1."));
        // Saving writes one cell per type, twelve values for this record, with the checkbox stored
        // as true and the hour and minute joined as 09:30.
        click(activity.findViewById(ViewIds.buttonSave));

        List<String> values = stored(db, file);
        assertTrue(values.containsAll(Arrays.asList("Code=C-1", "Text=milk", "Number=2.5", "Check=true",
                "Date=" + date, "Time=09:30", "Counter=1")));
        assertEquals(12, values.size());
        assertEquals(1, CustomTypeFragment.spareIndex);
        // a blank form for the next record, whose counter has moved on
        assertEquals("", ((EditText) field(activity, 0).findViewById(ViewIds.codeInput)).getText().toString());
        assertEquals("2", ((EditText) field(activity, 10).findViewById(ViewIds.numberInput)).getText().toString());

        ((EditText) field(activity, 1).findViewById(ViewIds.textInput)).setText("bread");
        // The scan button also stores the filled form as a second record of the file and leaves no
        // fragment on the back stack.
        click(activity.findViewById(ViewIds.buttonScan));
        assertEquals(2, db.getFileWithCodes(file).getRows().size());
        assertTrue(stored(db, file).contains("Text=bread"));
        assertEquals(0, activity.getSupportFragmentManager().getBackStackEntryCount());
    }

    @Test
    public void entryWithoutTypesShowsTheEmptyText() {
        MainActivity activity = newFile("Nothing");
        // With no current types the form shows the empty text and hides both the save and scan
        // buttons.
        assertEquals(View.VISIBLE, activity.findViewById(ViewIds.emptyText).getVisibility());
        assertEquals(View.GONE, activity.findViewById(ViewIds.buttonSave).getVisibility());
        assertEquals(View.GONE, activity.findViewById(ViewIds.buttonScan).getVisibility());
    }

    @Test
    public void scanFillsTheCodeField() {
        // Field 1 is the second code field, so the scan result must land there and leave field 0
        // empty.
        types("Product", 0, "Shelf", 0, "Note", 1, "Time", 5);
        MainActivity activity = newFile("Records");
        ((EditText) field(activity, 3).findViewById(ViewIds.hourInput)).setText("09");
        // the minute is cleared; the form is drawn again when the scan comes back
        ((EditText) field(activity, 3).findViewById(ViewIds.minuteInput)).setText("");
        click(field(activity, 1).findViewById(ViewIds.scanButton));
        // The field's scan button starts ScanningActivity for a result, with request code 265 and
        // a true new_item flag.
        org.robolectric.shadows.ShadowActivity.IntentForResult scan = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(ScanningActivity.class.getName(), scan.intent.getComponent().getClassName());
        assertTrue(scan.intent.getBooleanExtra("new_item", false));
        assertEquals(265, scan.requestCode);
        // The result carries the scanned text in the string extra new_item.
        result(scan.intent, 265, new Intent().putExtra("new_item", "SH-9"));
        assertEquals("", value(field(activity, 0), ViewIds.codeInput));
        assertEquals("SH-9", value(field(activity, 1), ViewIds.codeInput));
        // The time field keeps the typed hour and the cleared minute through the redraw.
        assertEquals("09", value(field(activity, 3), ViewIds.hourInput));
        assertEquals("", value(field(activity, 3), ViewIds.minuteInput));
    }

    @Test
    public void multiScanFillsTheConsecutiveCodeFields() throws Exception {
        // Turns multi-scan on with a 50 ms delay between scans and grants camera permission so the
        // scanning screen can open.
        settings.setMultiScan(true);
        settings.setDelay(50);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        types("Product", 0, "Shelf", 0, "Note", 1);
        // the first field is a code: the entry starts scanning the consecutive code fields itself
        MainActivity activity = newFile("Records");
        Intent started = shadowOf(activity).getNextStartedActivityForResult().intent;
        // Only the run of code fields at the start, Product and Shelf, goes to the scanner; Note
        // is a text field.
        assertEquals(Arrays.asList("Product", "Shelf"), ScanningActivity.scannedFieldNames);

        ScanningActivity scanning = Robolectric.buildActivity(ScanningActivity.class, started).setup().get();
        ScanningActivityTest.show("P-1");
        // Feeds P-1 once, then SH-2 every 20 ms, up to 100 times, until the scanning screen is
        // finishing.
        for (int i = 0; i < 100 && !scanning.isFinishing(); i++) {
            Thread.sleep(20);
            ScanningActivityTest.show("SH-2");
        }
        // The camera is closed first, and the scanner's result intent is then passed back under
        // request code 265.
        CameraManager.getInstance().close();
        result(started, 265, shadowOf(scanning).getResultIntent());
        assertEquals("P-1", value(field(activity, 0), ViewIds.codeInput));
        assertEquals("SH-2", value(field(activity, 1), ViewIds.codeInput));
    }

    @Test
    public void photoFieldTakesAPictureAndShowsItsThumbnail() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        android.content.pm.ResolveInfo camera = new android.content.pm.ResolveInfo();
        camera.activityInfo = new android.content.pm.ActivityInfo();
        camera.activityInfo.packageName = "camera";
        camera.activityInfo.name = "Camera";
        // Registers an activity for the image capture intent so that the intent resolves.
        shadowOf(context.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        types("Product", 0, "Photo", 11, "Back", 11);
        MainActivity activity = newFile("Records");
        ((EditText) field(activity, 0).findViewById(ViewIds.codeInput)).setText("A-7");
        click(field(activity, 1).findViewById(ViewIds.photoButton));
        org.robolectric.shadows.ShadowActivity.IntentForResult capture = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        // The photo request uses request code 1 and an output URI from the app's file provider,
        // and the picture is written to that URI before the result comes back.
        assertEquals(1, capture.requestCode);
        Uri output = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("com.telbenor.lomag.scanner.fileprovider", output.getAuthority());

        // the camera app writes the picture
        try (java.io.OutputStream picture = context.getContentResolver().openOutputStream(output)) {
            Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, picture);
        }
        // The result carries no data. The form stores the output URI it created as the cell's
        // value, shows a thumbnail loaded from it, and labels it with the code A-7 plus .jpg.
        result(capture.intent, 1, null);
        assertEquals(output.toString(), ((Cell) CustomTypeFragment.entries.get(1)).getValue());
        View photo = field(activity, 1);
        assertEquals(View.VISIBLE, photo.findViewById(ViewIds.photoView).getVisibility());
        assertNotNull(((ImageView) photo.findViewById(ViewIds.photoView)).getDrawable());
        assertEquals("A-7.jpg", ((TextView) photo.findViewById(ViewIds.photoLabel)).getText().toString());

        // a second photo row for the same code keeps the first picture
        click(field(activity, 2).findViewById(ViewIds.photoButton));
        Uri back = shadowOf(activity).getNextStartedActivityForResult().intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The second photo field gets its own URI, and the first picture can still be read from
        // the old one.
        assertFalse(output.equals(back));
        try (java.io.InputStream picture = context.getContentResolver().openInputStream(output)) {
            assertTrue(picture.read() != -1);
        }

        // the app was ended while the camera was open: the result finds no form and is dropped
        CustomTypeFragment.instance = null;
        // With the form instance and adapter state cleared, a fresh activity receives the photo
        // result; the test passes as long as handling it throws no exception.
        app.adapter.CustomTypesAdapter.reset();
        MainActivity restarted = start();
        restarted.onActivityResult(1, Activity.RESULT_OK, null);
    }

    @Test
    public void locationFieldsAreFilledFromTheDevice() {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // GPS is enabled with a last known location of latitude 52.25 and longitude 21.5.
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(52.25);
        here.setLongitude(21.5);
        here.setTime(System.currentTimeMillis());
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        types("Longitude", 6, "Latitude", 7);
        MainActivity activity = newFile("Records");
        // Without permission, the form requests location with request code 1000 and leaves the
        // field empty.
        assertEquals(1000, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertEquals("", value(field(activity, 0), ViewIds.numberInput));

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        // Granting the permissions and passing the result back fills field 0 with the longitude
        // and field 1 with the latitude, in the order of the types.
        activity.onRequestPermissionsResult(1000, new String[] {Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION}, new int[] {PackageManager.PERMISSION_GRANTED,
                PackageManager.PERMISSION_GRANTED});
        idle();
        assertEquals("21.5", value(field(activity, 0), ViewIds.numberInput));
        assertEquals("52.25", value(field(activity, 1), ViewIds.numberInput));
    }

    @Test
    public void editingAStoredRecordUpdatesItInPlace() {
        types("Name", 1, "Amount", 2);
        // One stored record, Name milk and Amount 2, is built directly in the database, with the
        // current types as its cells.
        long file = db.saveFile(new Album("Records", new Date()));
        ArrayList<Cell> record = db.getDisplayedCurrentTypes();
        record.get(0).setValue("milk");
        record.get(1).setValue("2");
        db.insertCode(file, record);

        Intent history = new Intent(context, HistoryDetailsActivity.class).putExtra("file_id", file)
                .putExtra("file_name", "Records");
        HistoryDetailsActivity details = Robolectric.buildActivity(HistoryDetailsActivity.class, history).setup().get();
        idle();
        ListView list = details.findViewById(ViewIds.historyList);
        // The open button of row 1 in the history list starts MainActivity with an intent for that
        // record, and the test then starts that intent.
        list.getAdapter().getView(1, null, list).findViewById(ViewIds.groupOpenButton).performClick();

        MainActivity activity = start(shadowOf(details).getNextStartedActivity());
        // Editing an existing record hides the save button and fills the form with the stored
        // values.
        assertEquals(View.GONE, activity.findViewById(ViewIds.buttonSave).getVisibility());
        assertEquals("milk", value(field(activity, 0), ViewIds.textInput));
        ((EditText) field(activity, 1).findViewById(ViewIds.numberInput)).setText("7");
        // The scan button writes the change back: there is still one codes row and two
        // codes_data_types rows, Amount is now 7, and the activity finishes.
        click(activity.findViewById(ViewIds.buttonScan));

        assertEquals(Arrays.asList("Name=milk", "Amount=7"), stored(db, file));
        assertEquals(1, rowCount("codes"));
        assertEquals(2, rowCount("codes_data_types"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aNewDatabaseOfTheFullVersionCopiesTheProvidersRows() {
        // the provider serves another database, as another installation's would
        Context other = new ContextWrapper(context) {
            @Override
            public File getDatabasePath(String name) {
                return context.getDatabasePath("other " + name);
            }
        };
        // The served database is built with MainActivity.isFullVersion off, and the copy is built
        // later with it on.
        MainActivity.isFullVersion = false;
        ScanningHistoryDatabase served = new ScanningHistoryDatabase(other);
        Album album = new Album("Served", new Date(1_700_000_000_000L));
        album.getCodes().add(new BarcodeCode("S-1"));
        long file = served.saveFile(album);
        Cell name = new Cell("Name", 1, 0);
        // The type's stored id is set on the cell before its value is inserted as a record.
        name.setId(served.saveCurrentType(name));
        name.setValue("milk");
        served.insertCode(file, new ArrayList<>(Arrays.asList(name)));
        served.close();
        LomagContentProvider provider = new LomagContentProvider();
        ProviderInfo info = new ProviderInfo();
        // The provider is attached to the other context and registered under its authority, so
        // content resolver queries reach it.
        info.authority = "com.telbenor.lomag.scanner.provider";
        provider.attachInfo(other, info);
        ShadowContentResolver.registerProviderInternal(info.authority, provider);

        // Deleting the app's Scanning history database makes the next helper create it anew, which
        // is the case in which the full version copies the provider's rows.
        context.deleteDatabase("Scanning history");
        MainActivity.isFullVersion = true;
        ScanningHistoryDatabase copy = new ScanningHistoryDatabase(context);
        // The copy keeps the file id, the name, the date to the exact millisecond, the code, the
        // record value and the current type.
        Album copied = copy.getFileWithCodes(file);
        assertEquals("Served", copied.getName());
        assertEquals(1_700_000_000_000L, copied.getDate().getTime());
        assertEquals("S-1", copied.getCodes().get(0).getValue());
        assertEquals(Arrays.asList("Name=milk"), stored(copy, file));
        assertEquals("Name", ((Cell) copy.getDisplayedCurrentTypes().get(0)).getName());
    }
}
