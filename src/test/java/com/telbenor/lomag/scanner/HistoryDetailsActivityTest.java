/*
 * Robolectric tests for the screen that shows one saved scan file, covering how its codes and
 * records are listed, removing a code, the storage permission, exporting by mail, to a picked
 * folder or through the file browser, the CSV and XLS contents, and reopening the file for
 * scanning. Each test saves a file through a fresh ScanningHistoryDatabase and then opens the
 * activity with that file's id and name as intent extras. Helpers read back the list rows, dialogs
 * and started intents. Where background work matters, ShadowPausedAsyncTask.overrideExecutor
 * captures the tasks before they start, and the test drains them by hand, idling the main looper
 * after each one.
 */
package com.telbenor.lomag.scanner;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.fragment.app.DialogFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import app.crash.FileExporter;
import app.fragments.CustomTypeFragment;
import app.fragments.ExportEmailFragment;
import app.fragments.FileBrowserDialog;
import app.res.TextIds;
import app.res.ViewIds;
import jxl.NumberCell;
import jxl.Sheet;
import jxl.Workbook;
import model.Album;
import model.BarcodeCode;
import model.Cell;
import model.CountedCode;
import model.NumberItem;
import model.SerialCode;
import scanner.history.AppSettings;
import scanner.history.ScanningHistoryDatabase;
import storage.FolderDocumentsProvider;

@RunWith(RobolectricTestRunner.class)
public class HistoryDetailsActivityTest {
    /**
     * Robolectric's application context. The database, AppSettings and every file path in these
     * tests resolve against it, so the tests and the activity see the same storage.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Rebuilt in setUp for every test. Fixtures write through it before the activity opens, so the
     * activity reads exactly what the test saved.
     */
    private ScanningHistoryDatabase db;

    @Before
    public void setUp() throws Exception {
        // Runs before the database object is created, so each test opens its database only after
        // MainActivityTest.freshApp has run.
        MainActivityTest.freshApp();
        db = new ScanningHistoryDatabase(context);
    }

    /**
     * Saves one album with one code of each plain kind, in a fixed order that other tests index by
     * position. For example, row 1 is B-2 with count 3, and "x,y" holds a comma that the CSV
     * export has to quote.
     */
    private long plainFile() {
        Album album = new Album("Stock list", new Date());
        album.getCodes().addAll(Arrays.asList(new BarcodeCode("A-1"), new CountedCode("B-2", 3),
                new NumberItem("C-3", 2, 3.5, ""), new SerialCode("D-4", "E-5"), new BarcodeCode("x,y")));
        return db.saveFile(album);
    }

    /** Two records of the types Name (text), Amount (number) and, when given, a photo. */
    private long customFile(String photo) {
        // Amount is saved before Name, yet the grid and the exports list Name first.
        // showsRecordsAsAGridInPositionOrder and the CSV header checks depend on that ordering.
        Cell amount = new Cell("Amount", 2, 1);
        // The id returned by saveCurrentType is kept on the same Cell object, and that object is
        // reused for every record inserted below.
        amount.setId(db.saveCurrentType(amount));
        Cell name = new Cell("Name", 1, 0);
        name.setId(db.saveCurrentType(name));
        Cell picture = new Cell("Photo", 11, 2);
        // The photo type is saved only when a photo is given. customFile(null) therefore yields
        // records with just Name and Amount, and the exported header "Name,Amount".
        if (photo != null) {
            picture.setId(db.saveCurrentType(picture));
        }
        long file = db.saveFile(new Album("Records", new Date()));
        String[][] records = {{"milk", "2"}, {"bread", "1.5"}};
        // The same Cell objects are refilled for each record, and a new list is built for every
        // insertCode call. The values must therefore be set before each insert.
        for (String[] values : records) {
            name.setValue(values[0]);
            amount.setValue(values[1]);
            picture.setValue(photo);
            db.insertCode(file, new ArrayList<>(photo != null ? Arrays.asList(name, amount, picture)
                    : Arrays.asList(name, amount)));
        }
        return file;
    }

    /** A photo as the photo field stores it: the FileProvider URI of a file in the pictures folder. */
    private String photo() throws Exception {
        // The file is named A-1.jpg because folder exports copy photos under this name, giving
        // A-1.jpg, A-1(1).jpg and so on. The body "jpeg" is compared byte for byte later.
        File file = new File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "A-1.jpg");
        Files.write(file.toPath(), "jpeg".getBytes(StandardCharsets.UTF_8));
        // Calling this again rewrites the same file and returns the same URI. The mail test relies
        // on that when it compares the attachment with a second photo() call.
        return FileProvider.getUriForFile(context, "com.telbenor.lomag.scanner.fileprovider", file).toString();
    }

    private HistoryDetailsActivity open(long fileId, String name) {
        Intent intent = new Intent(context, HistoryDetailsActivity.class);
        intent.putExtra("file_id", fileId);
        intent.putExtra("file_name", name);
        // setup() takes the activity through create, start and resume. The idle call after it lets
        // work posted during start-up finish before callers inspect the list.
        HistoryDetailsActivity activity = Robolectric.buildActivity(HistoryDetailsActivity.class, intent).setup().get();
        MainActivityTest.idle();
        return activity;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static ListView list(Activity activity) {
        return activity.findViewById(ViewIds.historyList);
    }

    private static View row(Activity activity, int position) {
        ListView list = list(activity);
        // Passing null as the view to reuse makes the adapter bind a new row from scratch on every
        // call, independent of what the ListView holds.
        return list.getAdapter().getView(position, null, list);
    }

    private static Dialog dialog(HistoryDetailsActivity activity, String tag) {
        // If no fragment has the tag, the cast yields null and getDialog throws a
        // NullPointerException, which fails the test.
        return ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag)).getDialog();
    }

    private static Intent chosen(Activity activity) {
        // Takes the next started intent off the queue, so a second call sees the next launch. The
        // wrapped intent is returned only after checking that the launch was a chooser.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void showsEachKindOfCode() {
        HistoryDetailsActivity activity = open(plainFile(), "Stock list");
        // Five codes, one row each. A plain barcode hides the number field, while counted and
        // number items show their count as a double, such as "3.0".
        assertEquals(5, list(activity).getAdapter().getCount());
        assertEquals("A-1", text(row(activity, 0), ViewIds.nameText));
        assertEquals(View.GONE, row(activity, 0).findViewById(ViewIds.numberText).getVisibility());
        assertEquals("3.0", text(row(activity, 1), ViewIds.numberText));
        assertEquals("2.0", text(row(activity, 2), ViewIds.numberText));
        assertEquals("3.5", text(row(activity, 2), ViewIds.decimalText));
        assertEquals("D-4", text(row(activity, 3), ViewIds.nameText));
        assertEquals("E-5", text(row(activity, 3), ViewIds.serialText));
    }

    @Test
    public void showsRecordsAsAGridInPositionOrder() {
        // The plain file is opened first and stays alive, so the final assertions show that
        // opening a second file does not change the first screen's adapter.
        HistoryDetailsActivity plain = open(plainFile(), "Stock list");
        HistoryDetailsActivity activity = open(customFile(null), "Records");
        // Two records of two fields each give 4 rows, one per cell, ordered Name then Amount
        // within each record.
        assertEquals(4, list(activity).getAdapter().getCount());
        String[][] cells = {{"Name", "milk"}, {"Amount", "2"}, {"Name", "bread"}, {"Amount", "1.5"}};
        for (int i = 0; i < cells.length; i++) {
            assertEquals(cells[i][0], text(row(activity, i), ViewIds.cellLabel));
            assertEquals(cells[i][1], text(row(activity, i), ViewIds.cellText));
        }
        // the last cell of a record carries its buttons
        assertEquals(View.INVISIBLE, row(activity, 0).findViewById(ViewIds.groupOpenButton).getVisibility());
        // Row 1 is Amount, the last cell of the milk record, so its open button is visible.
        assertEquals(View.VISIBLE, row(activity, 1).findViewById(ViewIds.groupOpenButton).getVisibility());
        // the screen below keeps its own list
        assertEquals(5, list(plain).getAdapter().getCount());
        assertEquals("A-1", text(row(plain, 0), ViewIds.nameText));
    }

    @Test
    public void aReusedGridCellShowsOnlyItsOwnPhoto() throws Exception {
        Cell picture = new Cell("Photo", 11, 0);
        picture.setId(db.saveCurrentType(picture));
        long file = db.saveFile(new Album("Photos", new Date()));
        // The first record gets a photo and the second gets null, so position 1 is a cell with no
        // image.
        for (String value : new String[] {photo(), null}) {
            picture.setValue(value);
            db.insertCode(file, new ArrayList<>(Arrays.asList(picture)));
        }
        HistoryDetailsActivity activity = open(file, "Photos");
        ListView list = list(activity);
        List<Runnable> background = new ArrayList<>();
        // Captures photo-loading tasks instead of running them. It must be installed before
        // getView so that the loads for position 0 are held back.
        ShadowPausedAsyncTask.overrideExecutor(background::add);
        View withPhoto = list.getAdapter().getView(0, null, list);
        // Both views are bound to position 0 and start a load. The second view is then rebound to
        // position 1 before either load finishes.
        View reused = list.getAdapter().getView(0, null, list);
        // the second view is handed to the empty cell before its photo has loaded
        list.getAdapter().getView(1, reused, list);
        // Runs the queued tasks in order and idles the main looper after each so its result is
        // delivered. Tasks queued meanwhile are drained too, because the loop re-checks isEmpty.
        while (!background.isEmpty()) {
            background.remove(0).run();
            MainActivityTest.idle();
        }
        assertNotNull(photoShown(withPhoto));
        // The late load meant for position 0 must not land on the view now showing position 1.
        assertNull(photoShown(reused));
    }

    private static android.graphics.Bitmap photoShown(View cell) {
        android.graphics.drawable.Drawable image = ((ImageView) cell.findViewById(ViewIds.cellImage)).getDrawable();
        // A null drawable means no photo is shown. Any drawable other than a BitmapDrawable would
        // throw a ClassCastException here.
        return image == null ? null : ((android.graphics.drawable.BitmapDrawable) image).getBitmap();
    }

    @Test
    public void storageIsAskedForUpToAndroid10AndARefusalClosesTheScreen() {
        // SDK_INT is a static field shared by later tests, so the real value is kept and restored
        // in finally even if an assertion fails.
        int sdk = android.os.Build.VERSION.SDK_INT;
        // 29 is the API level of Android 10, the last version for which the test expects a storage
        // permission request.
        org.robolectric.util.ReflectionHelpers.setStaticField(android.os.Build.VERSION.class, "SDK_INT", 29);
        try {
            HistoryDetailsActivity activity = open(plainFile(), "Stock list");
            org.robolectric.shadows.ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
            assertArrayEquals(new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, asked.requestedPermissions);
            // The denial is returned with the request code the activity used, so it reaches the
            // activity's own permission handling.
            activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                    new int[] {PackageManager.PERMISSION_DENIED});
            assertTrue(activity.isFinishing());
        } finally {
            org.robolectric.util.ReflectionHelpers.setStaticField(android.os.Build.VERSION.class, "SDK_INT", sdk);
        }
    }

    @Test
    public void showsTheEmptyText() {
        // An album saved with no codes, so the empty text shows and the list is hidden.
        HistoryDetailsActivity activity = open(db.saveFile(new Album("Empty", new Date())), "Empty");
        assertEquals(View.VISIBLE, activity.findViewById(ViewIds.historyEmpty).getVisibility());
        assertEquals(View.GONE, list(activity).getVisibility());
    }

    @Test
    public void removesASelectedCode() {
        long file = plainFile();
        HistoryDetailsActivity activity = open(file, "Stock list");
        // Row 1 is B-2. Its select button opens the confirmation dialog under the tag
        // "dialogConf".
        row(activity, 1).findViewById(ViewIds.selectButton).performClick();
        MainActivityTest.idle();
        Dialog dialog = dialog(activity, "dialogConf");
        assertEquals(activity.getString(TextIds.codeRemoveMessage),
                ((TextView) dialog.findViewById(ViewIds.dialogMessage)).getText().toString());
        dialog.findViewById(ViewIds.buttonYes).performClick();
        MainActivityTest.idle();
        // After removal, the remaining rows keep their order, so C-3 moves up to position 1.
        assertEquals(4, list(activity).getAdapter().getCount());
        assertEquals("C-3", text(row(activity, 1), ViewIds.nameText));
        List<String> left = new ArrayList<>();
        // Reads the file back from the database, so the removal is checked in storage and not just
        // in the adapter.
        for (model.Code code : db.getFileWithCodes(file).getCodes()) {
            left.add(code.getValue());
        }
        assertEquals(Arrays.asList("A-1", "C-3", "D-4", "x,y"), left);
    }

    @Test
    public void mailDialogSendsTheExportWhenTheAddressIsValid() throws Exception {
        // Installed before the activity opens, so the export work started for the mail dialog is
        // captured. Send stays disabled until that work has run.
        List<Runnable> background = new ArrayList<>();
        ShadowPausedAsyncTask.overrideExecutor(background::add);
        HistoryDetailsActivity activity = open(customFile(photo()), "Records");
        shadowOf(activity).clickMenuItem(ViewIds.actionExportDialog);
        MainActivityTest.idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("dialog") instanceof ExportEmailFragment);
        Dialog dialog = dialog(activity, "dialog");
        View send = dialog.findViewById(ViewIds.buttonSend);
        assertFalse(send.isEnabled());
        assertEquals(activity.getString(TextIds.subjectPrefix) + ": Records",
                ((EditText) dialog.findViewById(ViewIds.subjectInput)).getText().toString());
        // No export extension is set in this test, and the attachment is named Records.xls.
        assertEquals("Records.xls", text(dialog.getWindow().getDecorView(), ViewIds.fileNameText));
        while (!background.isEmpty()) {
            background.remove(0).run();
            MainActivityTest.idle();
        }
        assertTrue(send.isEnabled());

        EditText address = dialog.findViewById(ViewIds.emailInput);
        // An invalid address sets an error on the field and starts no intent.
        address.setText("nobody");
        send.performClick();
        assertEquals(activity.getString(TextIds.invalidEmail), address.getError().toString());
        assertNull(shadowOf(activity).getNextStartedActivity());

        address.setText("store@example.com");
        send.performClick();
        // The valid address yields a chooser wrapping the mail. Its first stream is the XLS export
        // under the app's file provider, and its second is the photo URI as stored in the record.
        Intent mail = chosen(activity);
        assertArrayEquals(new String[] {"store@example.com"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals(activity.getString(TextIds.subjectPrefix) + ": Records", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        ArrayList<Uri> files = mail.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals("com.telbenor.lomag.scanner.fileprovider", files.get(0).getAuthority());
        assertTrue(files.get(0).getPath().endsWith("/Records.xls"));
        assertEquals(photo(), files.get(1).toString());
        // The address that was sent to is stored as the default for later use.
        assertEquals("store@example.com", new AppSettings(activity).getDefaultEmail());
    }

    @Test
    public void pickedFolderReceivesTheExportAndPhotosUnderFreeNames() throws Exception {
        // Registers the documents provider under its authority so the tree URI below resolves
        // under Robolectric.
        Robolectric.buildContentProvider(FolderDocumentsProvider.class).create(FolderDocumentsProvider.AUTHORITY);
        Uri tree = DocumentsContract.buildTreeDocumentUri(FolderDocumentsProvider.AUTHORITY,
                FolderDocumentsProvider.ROOT_ID);
        // Set before the screen opens, so both folder exports are CSV.
        new AppSettings(context).setExportExtension(".csv");

        HistoryDetailsActivity activity = open(customFile(photo()), "Records");
        // The file is exported twice to the same folder. Each pass writes the CSV and one photo
        // per record. When A-1.jpg is taken, (1) is tried, then (2) is added to that, and so on:
        // the second pass yields A-1(1)(2).jpg and A-1(1)(2)(3).jpg.
        for (int i = 0; i < 2; i++) {
            shadowOf(activity).clickMenuItem(ViewIds.actionSaveToFolder);
            Intent picker = shadowOf(activity).peekNextStartedActivityForResult().intent;
            assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, picker.getAction());
            shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(tree));
            MainActivityTest.idle();
        }
        // The provider's root is backed by the storage folder in the app's files directory, so the
        // test can read the written documents directly.
        File folder = new File(context.getFilesDir(), "storage");
        // both records carry the same photo; taken names get (1), (2), ... added
        assertEquals(Arrays.asList("A-1(1)(2)(3).jpg", "A-1(1)(2).jpg", "A-1(1).jpg", "A-1.jpg", "Records(1).csv",
                "Records.csv"),
                Arrays.asList(sortedNames(folder)));
        // The second export's CSV includes the Photo column and names the photo A-1.jpg in both
        // records.
        assertEquals("Name,Amount,Photo\nmilk,2,A-1.jpg\nbread,1.5,A-1.jpg\n",
                new String(Files.readAllBytes(new File(folder, "Records(1).csv").toPath()), StandardCharsets.UTF_8));
        assertEquals("jpeg", new String(Files.readAllBytes(new File(folder, "A-1.jpg").toPath()), StandardCharsets.UTF_8));
        // The picked tree is remembered as the export folder, and a toast confirms the save.
        assertEquals(tree, new AppSettings(context).getExportFolder());
        assertEquals(activity.getString(TextIds.exportSaved), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aTakenPhotoNameWithoutADotIsNumberedAtItsEnd() throws Exception {
        Robolectric.buildContentProvider(FolderDocumentsProvider.class).create(FolderDocumentsProvider.AUTHORITY);
        // A photo file whose name has no dot, so no extension can be split off.
        File bare = new File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "A-2");
        Files.write(bare.toPath(), "jpeg".getBytes(StandardCharsets.UTF_8));
        HistoryDetailsActivity activity = open(customFile(
                FileProvider.getUriForFile(context, "com.telbenor.lomag.scanner.fileprovider", bare).toString()), "Records");
        shadowOf(activity).clickMenuItem(ViewIds.actionSaveToFolder);
        shadowOf(activity).receiveResult(shadowOf(activity).peekNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(DocumentsContract.buildTreeDocumentUri(FolderDocumentsProvider.AUTHORITY,
                        FolderDocumentsProvider.ROOT_ID)));
        MainActivityTest.idle();
        // With no dot, the number goes at the end of the name: A-2 becomes A-2(1). No extension is
        // set, so the export is XLS.
        assertEquals(Arrays.asList("A-2", "A-2(1)", "Records.xls"),
                Arrays.asList(sortedNames(new File(context.getFilesDir(), "storage"))));
    }

    private static String[] sortedNames(File folder) {
        // File.list gives no guaranteed order, so the names are sorted before comparison.
        String[] names = folder.list();
        Arrays.sort(names);
        return names;
    }

    @Test
    public void fileBrowserListsFiltersMakesFoldersAndSaves() throws Exception {
        // A temporary folder with one subfolder, one CSV file and one XLS file, used to check the
        // browser's listing and filter.
        File root = Files.createTempDirectory("browse").toFile();
        new File(root, "exports").mkdir();
        new File(root, "old.csv").createNewFile();
        new File(root, "old.xls").createNewFile();
        // The browser starts in the last directory, so setting it here makes root the first folder
        // shown.
        new AppSettings(context).setLastDirectory(root.getAbsolutePath());
        long file = plainFile();
        HistoryDetailsActivity activity = open(file, "Stock list");

        // The dialog gets the same file_id and file_name keys the activity receives in its intent.
        FileBrowserDialog browser = new FileBrowserDialog();
        android.os.Bundle args = new android.os.Bundle();
        args.putLong("file_id", file);
        args.putString("file_name", "Stock list");
        browser.setArguments(args);
        browser.show(activity.getSupportFragmentManager(), "dialog");
        MainActivityTest.idle();
        Dialog dialog = browser.getDialog();
        ListView files = dialog.findViewById(ViewIds.browserFileList);
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < files.getAdapter().getCount(); i++) {
            shown.add(((app.files.FileEntry) files.getAdapter().getItem(i)).getName());
        }
        // The parent entry comes first, then the folder. With no export extension set, only
        // old.xls is listed and old.csv is filtered out.
        assertEquals(Arrays.asList("../", "exports", "old.xls"), shown);
        // The space in "Stock list" becomes an underscore in the suggested file name.
        assertEquals("Stock_list", ((EditText) dialog.findViewById(ViewIds.browserFileName)).getText().toString());

        // Position 1 is "exports", and clicking it moves the browser into that folder.
        files.performItemClick(null, 1, 1);
        assertEquals(new File(root, "exports").getAbsolutePath(), text(dialog.getWindow().getDecorView(), ViewIds.browserPath));
        dialog.findViewById(ViewIds.browserNewFolder).performClick();
        AlertDialog name = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(name).getView()).setText("2026");
        name.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        MainActivityTest.idle();
        assertTrue(new File(root, "exports/2026").isDirectory());
        assertEquals(activity.getString(TextIds.folderCreated), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());

        // Save writes into the current folder, exports, not the newly created subfolder, and
        // remembers that folder as the last directory.
        dialog.findViewById(ViewIds.browserSave).performClick();
        MainActivityTest.idle();
        assertTrue(new File(root, "exports/Stock_list.xls").isFile());
        assertEquals(new File(root, "exports").getAbsolutePath(), new AppSettings(context).getLastDirectory());
    }

    @Test
    public void sendShareExportsIntoTheDocumentsFolder() throws Exception {
        // a file with photos was exported before; its photos don't go with this one
        FileExporter.exportByExtension(context, db.getFileWithCodes(customFile(photo())),
                context.getExternalCacheDir().getAbsolutePath(), ".csv");
        HistoryDetailsActivity activity = open(plainFile(), "Stock list");
        shadowOf(activity).clickMenuItem(ViewIds.actionSendEmail);
        MainActivityTest.idle();
        ArrayList<Uri> files = chosen(activity).getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(1, files.size());
        Uri export = files.get(0);
        assertTrue(export.getPath().endsWith("/Stock_list.xls"));
        // Sharing writes the export into the external documents folder as well as attaching it.
        assertTrue(new File(context.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS), "Stock_list.xls").isFile());
    }

    @Test
    public void csvAndXlsHoldTheCodesUnderTheHeaders() throws Exception {
        Album album = db.getFileWithCodes(plainFile());
        // A value holding a quote and a newline. In the CSV it is wrapped in quotes with the inner
        // quote doubled: 6" pipe becomes "6"" pipe.
        album.getCodes().add(new BarcodeCode("6\" pipe\nred"));
        File folder = context.getExternalCacheDir();
        File csv = FileExporter.exportByExtension(context, album, folder.getAbsolutePath(), ".csv");
        // Columns are Code, Count, Price, Currency and Serial. Missing values are empty, counts
        // appear as doubles, and "x,y" is quoted because of its comma.
        assertEquals("Code,Count,Price,Currency,Serial\nA-1,,,,\nB-2,3.0,,,\nC-3,2.0,3.5,,\nD-4,,,,E-5\n\"x,y\",,,,\n"
                + "\"6\"\" pipe\nred\",,,,\n",
                new String(Files.readAllBytes(csv.toPath()), StandardCharsets.UTF_8));

        File xls = FileExporter.exportByExtension(context, album, folder.getAbsolutePath(), ".xls");
        // getCell takes column then row. Row 0 holds the headers, so code n sits in row n+1; B-2
        // is in row 2, with its count 3.0 stored as a number cell.
        Sheet sheet = Workbook.getWorkbook(xls).getSheet(0);
        assertEquals("Serial", sheet.getCell(4, 0).getContents());
        assertEquals("B-2", sheet.getCell(0, 2).getContents());
        assertEquals(3.0, ((NumberCell) sheet.getCell(1, 2)).getValue(), 0);
        assertEquals(3.5, ((NumberCell) sheet.getCell(2, 3)).getValue(), 0);
        assertEquals("E-5", sheet.getCell(4, 4).getContents());
        assertEquals("x,y", sheet.getCell(0, 5).getContents());
    }

    @Test
    public void recordsExportOneLinePerRecordWithNumbersAsNumbers() throws Exception {
        long file = customFile(null);
        // a third record: a quoted name, and an amount typed with a decimal comma
        ArrayList<Cell> types = db.getDisplayedCurrentTypes();
        types.get(0).setValue("\"Best\" tea");
        types.get(1).setValue("2,5");
        db.insertCode(file, types);
        Album album = db.getFileWithCodes(file);
        File folder = context.getExternalCacheDir();
        File csv = FileExporter.exportByExtension(context, album, folder.getAbsolutePath(), ".csv");
        // "2,5" is quoted in the CSV because of its comma. In the XLS it stays text, while "1.5"
        // becomes a number cell.
        assertEquals("Name,Amount\nmilk,2\nbread,1.5\n\"\"\"Best\"\" tea\",\"2,5\"\n",
                new String(Files.readAllBytes(csv.toPath()), StandardCharsets.UTF_8));
        Sheet sheet = Workbook.getWorkbook(FileExporter.exportByExtension(context, album, folder.getAbsolutePath(), ".xls"))
                .getSheet(0);
        assertEquals("Amount", sheet.getCell(1, 0).getContents());
        assertEquals("bread", sheet.getCell(0, 2).getContents());
        assertEquals(1.5, ((NumberCell) sheet.getCell(1, 2)).getValue(), 0);
        assertEquals("2,5", sheet.getCell(1, 3).getContents());
    }

    @Test
    public void continueReopensTheFileFromTheMainScreen() {
        long file = plainFile();
        HistoryDetailsActivity activity = open(file, "Stock list");
        shadowOf(activity).clickMenuItem(ViewIds.actionContinueFile);
        Intent main = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(main.getBooleanExtra("continue_file", false));
        // Building MainActivity from the started intent, with continue_file set, starts scanning
        // into the same file.
        MainActivity reopened = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        MainActivityTest.idle();
        MainActivityTest.assertScanStarted(reopened, file);
    }

    @Test
    public void openingARecordContinuesItInEditMode() {
        long file = customFile(null);
        HistoryDetailsActivity activity = open(file, "Records");
        // Row 3 is Amount, the last cell of the bread record, so it carries the open button.
        row(activity, 3).findViewById(ViewIds.groupOpenButton).performClick();
        Intent main = shadowOf(activity).getNextStartedActivity();
        assertTrue(main.getBooleanExtra("continue_file", false));
        assertTrue(main.getBooleanExtra("edit", false));
        // The record is handed over through static fields on CustomTypeFragment rather than the
        // intent. These fields are shared state that outlives the activity.
        assertEquals(file, CustomTypeFragment.fileId);
        assertEquals("bread", ((Cell) CustomTypeFragment.entries.get(0)).getValue());
        assertEquals("1.5", ((Cell) CustomTypeFragment.entries.get(1)).getValue());
    }
}
