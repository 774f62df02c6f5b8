/*
 * Drives the main screen under Robolectric the way a user would. Each test seeds the scanning
 * database and AppSettings through the helpers, builds MainActivity, and clicks menu entries and
 * dialog buttons. It then checks the fragment shown, field errors, toasts, stored rows and the
 * intents the screen started. freshApp runs before every test and is also called by
 * ScanningActivityTest, because the screens share static fields and a FileProvider cache that
 * would otherwise carry state from one test into the next. Clicks go through click, which idles
 * the main looper so that posted fragment and dialog work has finished before the asserts run.
 */
package com.telbenor.lomag.scanner;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.util.Date;

import app.adapter.CustomTypesAdapter;
import app.crash.FileExporter;
import app.fragments.CustomTypeFragment;
import app.fragments.ExportEmailFragment;
import app.fragments.MainMenuFragment;
import app.fragments.PromoFragment;
import app.fragments.SettingsFragment;
import app.res.TextIds;
import app.res.ViewIds;
import model.Album;
import model.BarcodeCode;
import model.Cell;
import scanner.history.AppSettings;
import scanner.history.ScanningHistoryDatabase;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void setUp() throws Exception {
        freshApp();
    }

    /**
     * The app as a user finds it after an earlier run: the free version, its database made, no
     * screen state left in the static fields the screens share. Background tasks run inline.
     */
    static void freshApp() throws Exception {
        // FileProvider keeps the first test's folders; each test has folders of its own
        java.lang.reflect.Field cache = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        // The cache field is private and static, so after setAccessible it is read with a null
        // receiver and emptied.
        cache.setAccessible(true);
        ((java.util.Map<?, ?>) cache.get(null)).clear();
        // AsyncTask work then runs on the calling thread when it is executed, so database loads
        // have finished before a test asserts.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // These static fields outlive an activity and a test. Resetting each one keeps one test's
        // version flag, location, scanned field names, custom type entries or pending export URIs
        // from reaching the next test.
        MainActivity.isFullVersion = false;
        MainActivity.lastLocation = null;
        ScanningActivity.scannedFieldNames = null;
        CustomTypeFragment.instance = null;
        CustomTypeFragment.entries = null;
        CustomTypeFragment.spareIndex = 0;
        CustomTypesAdapter.reset();
        CustomTypesAdapter.scannedCodes = null;
        CustomTypesAdapter.editingPosition = -1;
        FileExporter.pendingUris = null;
        // a new database in the full version copies rows from the provider
        new ScanningHistoryDatabase(RuntimeEnvironment.getApplication()).getWritableDatabase().close();
    }

    /**
     * Stores a file with the given name, a date in milliseconds and one plain code per string, and
     * returns its database id. Passing no codes gives an empty file, which several screens delete
     * when it is chosen. Tests pass dates such as 1000 and 2000, so the second file is the newer
     * one.
     */
    static long saveFile(String name, long date, String... codes) {
        Album album = new Album(name, new Date(date));
        for (String code : codes) {
            album.getCodes().add(new BarcodeCode(code));
        }
        ScanningHistoryDatabase db = new ScanningHistoryDatabase(RuntimeEnvironment.getApplication());
        long id = db.saveFile(album);
        db.close();
        return id;
    }

    static void idle() {
        // Runs every task already due on the paused main looper, such as fragment transactions and
        // dialog shows that a click posted.
        shadowOf(getMainLooper()).idle();
    }

    private MainActivity start() {
        // setup drives the activity through create, start and resume. The idle afterwards lets the
        // menu fragment and any work it posted settle.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return activity;
    }

    private static void click(View view) {
        view.performClick();
        idle();
    }

    private static Fragment shown(MainActivity activity) {
        // The fragment now in the main container, used to tell which screen a menu entry opened.
        return activity.getSupportFragmentManager().findFragmentById(ViewIds.fragment_container);
    }

    private static Dialog dialog(MainActivity activity) {
        // Every dialog these tests check is a DialogFragment added under the tag "dialog"; this
        // returns the Dialog of the one found under that tag.
        return ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("dialog")).getDialog();
    }

    private static String toast() {
        // Only the latest toast is returned, so tests that expect the same message twice reset
        // ShadowToast in between.
        return ShadowToast.getTextOfLatestToast();
    }

    private static String text(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /** The scanning screen was started for the file. */
    static Intent assertScanStarted(Activity activity, long fileId) {
        // Takes the next started intent not yet taken, so successive calls walk through the
        // screens the activity started. The default of -1 makes a missing file_id fail the id
        // assert.
        Intent scan = shadowOf(activity).getNextStartedActivity();
        assertEquals(ScanningActivity.class.getName(), scan.getComponent().getClassName());
        assertEquals(fileId, scan.getLongExtra("file_id", -1));
        return scan;
    }

    private Intent nextStarted(MainActivity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void startShowsToolbarAndMenu() {
        MainActivity activity = start();
        assertNotNull((Toolbar) activity.findViewById(ViewIds.toolbar));
        assertTrue(shown(activity) instanceof MainMenuFragment);
        // Every entry must exist in the layout even when it is hidden; the visibility checks below
        // decide which ones a user sees.
        int[] entries = {ViewIds.menuNewScan, ViewIds.menuOpenFile, ViewIds.menuHistory, ViewIds.menuSettings,
                ViewIds.menuExport, ViewIds.menuShare, ViewIds.menuSingle, ViewIds.menuCalibrate, ViewIds.menuAlt,
                ViewIds.menuHelp, ViewIds.menuBanner};
        for (int id : entries) {
            assertNotNull(activity.findViewById(id));
        }
        // the free version offers the full version and hides the support entry
        assertEquals(View.VISIBLE, activity.findViewById(ViewIds.menuSingle).getVisibility());
        assertEquals(View.GONE, activity.findViewById(ViewIds.menuAlt).getVisibility());
    }

    @Test
    public void newScanValidatesTheNameThenSavesTheFileAndScans() {
        MainActivity activity = start();
        click(activity.findViewById(ViewIds.menuNewScan));
        Dialog dialog = dialog(activity);
        EditText name = dialog.findViewById(ViewIds.newFileName);
        // The suggested name is letters, an underscore, the date as two-digit, two-digit and
        // four-digit numbers joined by hyphens, another underscore, then the time as three
        // two-digit numbers joined by hyphens.
        assertTrue(name.getText().toString().matches("[A-Za-z]+_\\d\\d-\\d\\d-\\d{4}_\\d\\d-\\d\\d-\\d\\d"));

        // An empty name sets the empty-name error on the field and leaves the dialog open.
        name.setText("");
        click(dialog.findViewById(ViewIds.newFileConfirm));
        assertEquals(text(TextIds.newFileNameEmpty), name.getError().toString());
        // A name with a colon fails a second check. Its error only starts with the invalid-name
        // text, so more text follows it.
        name.setText("12:30");
        click(dialog.findViewById(ViewIds.newFileConfirm));
        assertTrue(name.getError().toString().startsWith(text(TextIds.newFileNameInvalid)));
        // Neither failed attempt closed the dialog or started scanning.
        assertTrue(dialog.isShowing());
        assertNull(nextStarted(activity));

        // A valid name saves a row, starts scanning with the row's id and name as extras, and
        // makes that row the selected file.
        name.setText("Stock");
        click(dialog.findViewById(ViewIds.newFileConfirm));
        Intent scan = nextStarted(activity);
        assertEquals(ScanningActivity.class.getName(), scan.getComponent().getClassName());
        assertEquals("Stock", scan.getStringExtra("file_name"));
        long id = scan.getLongExtra("file_id", -1);
        assertEquals("Stock", new ScanningHistoryDatabase(activity).getFile(id).getName());
        assertEquals(id, new AppSettings(activity).getSelectedFile());
    }

    @Test
    public void openFileListsNewestFirstDeletesEmptyFilesAndContinuesOthers() {
        // With dates 1000 and 2000, full is the newer file, so it is row 0 and empty is row 1.
        long empty = saveFile("empty", 1000);
        long full = saveFile("full", 2000, "123");
        MainActivity activity = start();
        click(activity.findViewById(ViewIds.menuOpenFile));
        ListView list = activity.findViewById(ViewIds.fileList);
        assertEquals("full", ((Album) list.getItemAtPosition(0)).getName());
        View row = list.getAdapter().getView(0, null, list);
        // In the open-file list a row shows the select icon and hides the actions button, unlike
        // the list reached from menuSettings further down.
        assertEquals(View.VISIBLE, row.findViewById(ViewIds.fileSelectIcon).getVisibility());
        assertEquals(View.GONE, row.findViewById(ViewIds.fileActionsButton).getVisibility());

        // Choosing the empty file deletes it with a toast instead of scanning it, and the adapter
        // drops its row, leaving one.
        list.performItemClick(null, 1, 1);
        assertEquals(text(TextIds.emptyFileDeleted), toast());
        assertNull(new ScanningHistoryDatabase(activity).getFile(empty));
        assertEquals(1, list.getAdapter().getCount());

        list.performItemClick(null, 0, 0);
        assertScanStarted(activity, full);
    }

    @Test
    public void openFileWithOtherSettingsAppliesTheFilesTypes() {
        // A file of plain codes, while the stored settings are mode 4 with a current type saved.
        // The file's codes do not fit those settings, so opening it warns first.
        long plain = saveFile("plain", 1000, "123");
        ScanningHistoryDatabase db = new ScanningHistoryDatabase(RuntimeEnvironment.getApplication());
        db.saveCurrentType(new Cell("Code", 0, 0));
        AppSettings settings = new AppSettings(RuntimeEnvironment.getApplication());
        settings.setMode(4);
        MainActivity activity = start();
        click(activity.findViewById(ViewIds.menuOpenFile));
        ((ListView) activity.findViewById(ViewIds.fileList)).performItemClick(null, 0, 0);
        // performItemClick does not idle the looper, so this idle is what brings up the warning
        // dialog.
        idle();
        Dialog dialog = dialog(activity);
        assertEquals(text(TextIds.wrongSettingsMessage),
                ((TextView) dialog.findViewById(ViewIds.dialogMessage)).getText().toString());
        // Yes switches the stored mode to 0, the mode matching the file's plain codes, and then
        // goes on to scan that file.
        click(dialog.findViewById(ViewIds.buttonYes));
        assertEquals(0, settings.getMode());
        assertScanStarted(activity, plain);
    }

    @Test
    public void fileListDeletesAFileAndOpensItsHistory() {
        long first = saveFile("first", 1000, "1");
        long second = saveFile("second", 2000, "2");
        MainActivity activity = start();
        // menuSettings opens the same file list in a managing form: rows show an actions button,
        // and a row click opens history instead of scanning.
        click(activity.findViewById(ViewIds.menuSettings));
        ListView list = activity.findViewById(ViewIds.fileList);
        // Row 0 is second, the newer file. Its actions button asks before deleting, and Yes
        // removes the file from both the database and the list.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals(View.VISIBLE, row.findViewById(ViewIds.fileActionsButton).getVisibility());
        click(row.findViewById(ViewIds.fileActionsButton));
        click(dialog(activity).findViewById(ViewIds.buttonYes));
        assertNull(new ScanningHistoryDatabase(activity).getFile(second));
        assertEquals(1, list.getAdapter().getCount());

        // Only first is left, at row 0; clicking it starts the history screen with its id and
        // name.
        list.performItemClick(null, 0, 0);
        Intent history = nextStarted(activity);
        assertEquals(HistoryDetailsActivity.class.getName(), history.getComponent().getClassName());
        assertEquals(first, history.getLongExtra("file_id", -1));
        assertEquals("first", history.getStringExtra("file_name"));
    }

    @Test
    public void historyNeedsASelectedFileWithCodes() {
        MainActivity activity = start();
        click(activity.findViewById(ViewIds.menuHistory));
        // With no file selected, the entry only shows a toast.
        assertEquals(text(TextIds.noFileSelected), toast());

        long empty = saveFile("empty", 1000);
        // A fresh activity is built after each change of selection, so the menu reads the new
        // selection when it shows.
        new AppSettings(activity).setSelectedFile(empty);
        activity = start();
        // The reset keeps the first toast from passing this check.
        ShadowToast.reset();
        click(activity.findViewById(ViewIds.menuHistory));
        assertEquals(text(TextIds.noFileSelected), toast());
        // An empty selected file counts as no selection and is deleted.
        assertNull(new ScanningHistoryDatabase(activity).getFile(empty));

        long id = saveFile("selected", 1000, "1");
        new AppSettings(activity).setSelectedFile(id);
        activity = start();
        click(activity.findViewById(ViewIds.menuHistory));
        Intent history = nextStarted(activity);
        assertEquals(HistoryDetailsActivity.class.getName(), history.getComponent().getClassName());
        assertEquals(id, history.getLongExtra("file_id", -1));
    }

    private void exportChoice(MainActivity activity, int choice) {
        // Opens the export dialog from the menu and clicks one of its choices.
        click(activity.findViewById(ViewIds.menuExport));
        click(dialog(activity).findViewById(choice));
    }

    @Test
    public void exportChoicesNeedASelectedFile() {
        MainActivity activity = start();
        // With no file selected, each choice on its own shows the same toast and starts nothing.
        for (int choice : new int[] {ViewIds.exportText, ViewIds.exportJson, ViewIds.exportCsv}) {
            ShadowToast.reset();
            exportChoice(activity, choice);
            assertEquals(text(TextIds.noFileSelected), toast());
        }
        assertNull(nextStarted(activity));

        // a file with codes was open, then an empty one that the menu drops when it shows again
        AppSettings settings = new AppSettings(activity);
        settings.setSelectedFile(saveFile("Dock 1", 1000, "123"));
        // The controller keeps hold of the activity so it can be paused and resumed after the
        // empty file is selected.
        org.robolectric.android.controller.ActivityController<MainActivity> controller =
                Robolectric.buildActivity(MainActivity.class).setup();
        settings.setSelectedFile(saveFile("Dock 2", 2000));
        // Resuming shows the menu again, which drops the empty selected file, so the CSV export
        // then finds no file.
        controller.pause().resume();
        idle();
        exportChoice(controller.get(), ViewIds.exportCsv);
        assertEquals(text(TextIds.noFileSelected), toast());
        assertNull(nextStarted(controller.get()));
    }

    @Test
    public void exportChoicesReachMailFolderAndShare() {
        long id = saveFile("Stock", 1000, "123");
        new AppSettings(RuntimeEnvironment.getApplication()).setSelectedFile(id);
        MainActivity activity = start();
        // The text choice opens the mail export dialog. It is dismissed so that the next choice
        // can show its own.
        exportChoice(activity, ViewIds.exportText);
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("dialog") instanceof ExportEmailFragment);
        dialog(activity).dismiss();
        idle();

        exportChoice(activity, ViewIds.exportJson);
        // The JSON choice asks for a folder through the document-tree picker, and the test pins
        // its request code at 266.
        org.robolectric.shadows.ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, picker.intent.getAction());
        assertEquals(266, picker.requestCode);

        exportChoice(activity, ViewIds.exportCsv);
        // The CSV choice shares one file: a chooser wraps a send intent whose first stream URI has
        // the app's FileProvider authority and a path ending in Stock.xls.
        Intent chooser = nextStarted(activity);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        Uri file = (Uri) send.getParcelableArrayListExtra(Intent.EXTRA_STREAM).get(0);
        assertEquals("com.telbenor.lomag.scanner.fileprovider", file.getAuthority());
        assertTrue(file.getPath().endsWith("Stock.xls"));
    }

    private SettingsFragment openSettings(MainActivity activity) {
        // The menuShare entry is the one that opens the settings screen; the cast fails if any
        // other fragment is shown.
        click(activity.findViewById(ViewIds.menuShare));
        return (SettingsFragment) shown(activity);
    }

    @Test
    public void settingsShowAndStoreModeDelayFormatsAndExport() {
        AppSettings settings = new AppSettings(RuntimeEnvironment.getApplication());
        // Values stored before start must appear in the controls. Mode 2 checks its radio button,
        // 3000 ms shows as 3.0 seconds, and EAN-8 is unchecked, while QR, never set here, is
        // checked.
        settings.setMode(2);
        settings.setDelay(3000);
        settings.setFormatEnabled("EAN_8", false);
        MainActivity activity = start();
        View view = openSettings(activity).getView();
        assertTrue(((RadioButton) view.findViewById(ViewIds.viewMode2)).isChecked());
        EditText delay = view.findViewById(ViewIds.viewDelay);
        assertEquals("3.0", delay.getText().toString());
        assertFalse(((CheckBox) view.findViewById(ViewIds.viewEan8)).isChecked());
        assertTrue(((CheckBox) view.findViewById(ViewIds.viewQrCode)).isChecked());
        // the custom records mode and the full version's section are hidden
        assertEquals(View.GONE, view.findViewById(ViewIds.viewMode4).getVisibility());
        assertEquals(View.GONE, view.findViewById(ViewIds.viewProSection).getVisibility());

        // Each control stores its value as soon as it changes. Mode 3 is stored at once, plus adds
        // 1000 ms (3000 becomes 4000), and minus takes it back.
        click(view.findViewById(ViewIds.viewMode3));
        click(view.findViewById(ViewIds.viewPlus));
        assertEquals(4000, settings.getDelay());
        click(view.findViewById(ViewIds.viewMinus));
        assertEquals(3000, settings.getDelay());
        // Typed seconds are stored as milliseconds, so 1.5 becomes 1500 by the time the asserts
        // run.
        delay.setText("1.5");
        click(view.findViewById(ViewIds.viewQrCode));
        Spinner spinner = view.findViewById(ViewIds.viewSpinner);
        // The listener is called directly with position 1, which stores .csv as the export
        // extension.
        spinner.getOnItemSelectedListener().onItemSelected(spinner, null, 1, 1);

        assertEquals(3, settings.getMode());
        assertEquals(1500, settings.getDelay());
        assertFalse(settings.isFormatEnabled("QR_CODE"));
        assertEquals(".csv", settings.getExportExtension());

        // A new activity and settings screen read every value back from storage.
        View again = openSettings(start()).getView();
        assertTrue(((RadioButton) again.findViewById(ViewIds.viewMode3)).isChecked());
        assertEquals("1.5", ((EditText) again.findViewById(ViewIds.viewDelay)).getText().toString());
        assertFalse(((CheckBox) again.findViewById(ViewIds.viewQrCode)).isChecked());
        assertEquals(".csv", ((Spinner) again.findViewById(ViewIds.viewSpinner)).getSelectedItem());
    }

    @Test
    public void settingsOfTheFullVersionOfferCustomRecords() {
        MainActivity activity = start();
        // The flag is set after the menu is shown but before the settings screen is made; the
        // settings view only has to see it when the view is created.
        MainActivity.isFullVersion = true;
        View view = openSettings(activity).getView();
        assertEquals(View.VISIBLE, view.findViewById(ViewIds.viewMode4).getVisibility());
        assertEquals(View.VISIBLE, view.findViewById(ViewIds.viewProSection).getVisibility());
        // the format boxes stay; unlock and the store page go
        assertTrue(view.findViewById(ViewIds.viewQrCode).isShown());
        assertTrue(view.findViewById(ViewIds.viewCode93).isShown());
        assertFalse(view.findViewById(ViewIds.viewHelp).isShown());
        assertFalse(view.findViewById(ViewIds.viewSettings).isShown());
    }

    @Test
    public void unlockRejectsWrongAndNonNumericCodes() {
        MainActivity activity = start();
        View view = openSettings(activity).getView();
        // viewHelp opens the unlock dialog with its code field.
        click(view.findViewById(ViewIds.viewHelp));
        Dialog dialog = dialog(activity);
        EditText code = dialog.findViewById(ViewIds.viewCode);
        // A wrong number and a text that is not a number both give the same error toast.
        for (String wrong : new String[] {"12345", "abc"}) {
            ShadowToast.reset();
            code.setText(wrong);
            click(dialog.findViewById(ViewIds.viewOk));
            assertEquals(text(TextIds.textUnlockError), toast());
        }
        // Neither the static flag nor the stored one changed.
        assertFalse(MainActivity.isFullVersion);
        assertFalse(new AppSettings(activity).readFullVersion(false));
    }

    @Test
    public void promoShowsTheMailLinkAndCloseOpensThePromoPage() {
        MainActivity activity = start();
        // menuHelp shows the promo screen, whose message includes the contact address text.
        click(activity.findViewById(ViewIds.menuHelp));
        PromoFragment promo = (PromoFragment) shown(activity);
        TextView message = promo.getView().findViewById(ViewIds.viewPromoMessage);
        assertTrue(message.getText().toString().contains(text(TextIds.textEmail)));
        // Close also starts a view intent for the promo page.
        click(promo.getView().findViewById(ViewIds.viewPromoClose));
        Intent page = nextStarted(activity);
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals(text(TextIds.promoUrl), page.getDataString());

        // Back leaves the promo fragment so the menu is shown again, and its banner entry opens
        // the same screen.
        activity.onBackPressed();
        idle();
        click(activity.findViewById(ViewIds.menuBanner));
        assertTrue(shown(activity) instanceof PromoFragment);
    }

    @Test
    public void supportPageLoadsItsHtml() {
        MainActivity activity = start();
        // menuAlt starts another activity, with mode extra 2, instead of showing a fragment; that
        // intent is then used to build PromoActivity.
        click(activity.findViewById(ViewIds.menuAlt));
        Intent support = nextStarted(activity);
        assertEquals(2, support.getIntExtra("mode", 0));
        PromoActivity promo = Robolectric.buildActivity(PromoActivity.class, support).setup().get();
        idle();
        WebView web = promo.findViewById(ViewIds.viewSupportWeb);
        // The page is loaded as a string through loadDataWithBaseURL, which the shadow records, so
        // the HTML text itself can be checked.
        String html = shadowOf(web).getLastLoadDataWithBaseURL().data;
        assertTrue(html.contains(text(TextIds.textSupportIntro)));
        assertTrue(html.contains("mailto:" + text(TextIds.textEmail)));
    }

    @Test
    public void storePagesUseTheMarketOrTheWeb() {
        MainActivity activity = start();
        // While activities are not checked yet, the market intent is simply recorded as started.
        click(activity.findViewById(ViewIds.menuSingle));
        assertEquals("market://details?id=com.telbenor.lomag.scanner.pay", nextStarted(activity).getDataString());
        click(activity.findViewById(ViewIds.menuCalibrate));
        assertTrue(nextStarted(activity).getDataString().startsWith("market://details?id="));

        // no market app: the web page
        Intent web = new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://play.google.com/store/apps/details?id=com.telbenor.lomag.scanner.pay"));
        // Only a browser is registered for the web store intent. With checkActivities on, starting
        // the market link, which nothing resolves, fails, and the screen falls back to the web
        // address.
        android.content.pm.ResolveInfo browser = new android.content.pm.ResolveInfo();
        browser.activityInfo = new android.content.pm.ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(web, browser);
        shadowOf(activity.getApplication()).checkActivities(true);
        View view = openSettings(activity).getView();
        // The store entry on the settings screen follows the same fallback.
        click(view.findViewById(ViewIds.viewSettings));
        assertEquals(web.getDataString(), nextStarted(activity).getDataString());
    }
}
