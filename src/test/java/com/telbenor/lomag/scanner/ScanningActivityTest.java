/*
 * Runs the scanning screen under Robolectric with a shadow camera. setUp clears shared state,
 * grants the camera, cuts the delay to 50 ms and saves an empty file, and each test then starts
 * ScanningActivity through ScanLauncher or a direct intent. show draws a QR code into a preview
 * frame with ZXing and feeds it to the camera's preview callback. Tests then check the status
 * line, dialogs, saved codes and result intents. Because the screen re-arms on a timer after each
 * code, tests poll the status until the next prompt appears before they show another code.
 */
package com.telbenor.lomag.scanner;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.adapter.CustomTypesAdapter;
import app.res.TextIds;
import app.res.ViewIds;
import camera.CameraManager;
import jim.h.common.android.lib.zxing.CaptureViews;
import launcher.ScanLauncher;
import model.Code;
import model.CountedCode;
import model.NumberItem;
import model.SerialCode;
import options.ScanOptions;
import scanner.history.AppSettings;
import scanner.history.ScanningHistoryDatabase;

@RunWith(RobolectricTestRunner.class)
public class ScanningActivityTest {
    private AppSettings settings;
    /**
     * Id of the empty file named Stock that the screen saves scanned codes into.
     */
    private long fileId;

    @Before
    public void setUp() throws Exception {
        MainActivityTest.freshApp();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        settings = new AppSettings(RuntimeEnvironment.getApplication());
        // 50 ms keeps the wait between codes short, though tests still poll for the re-arm.
        settings.setDelay(50);
        fileId = MainActivityTest.saveFile("Stock", 1000);
    }

    @After
    public void closeCamera() {
        CameraManager.getInstance().close();
        if (ScanningActivity.scanTask != null) {
            ScanningActivity.scanTask.cancel();
        }
    }

    /** The scanning screen as ScanLauncher starts it for the file. */
    private ScanningActivity scan(int type) {
        // Stores the mode, then lets ScanLauncher build the intent from a started MainActivity;
        // that intent starts the screen under test.
        settings.setMode(type);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ScanLauncher.launchScan(main, new ScanOptions(), fileId, "Stock", type);
        return start(shadowOf(main).getNextStartedActivity());
    }

    private ScanningActivity start(Intent intent) {
        ScanningActivity activity = Robolectric.buildActivity(ScanningActivity.class, intent).setup().get();
        MainActivityTest.idle();
        return activity;
    }

    /** A camera preview frame (NV21) showing the code. */
    static byte[] frame(String code, BarcodeFormat format) throws Exception {
        // The size comes from the preview of the open shadow camera, so the screen must already
        // have opened it.
        Camera.Size size = CameraManager.getInstance().getCamera().getParameters().getPreviewSize();
        // NV21 holds a full-size luminance plane followed by half as many bytes of interleaved
        // chroma; for example, a 640x480 preview needs 307200 + 153600 = 460800 bytes.
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        // Luminance 255 is white and chroma 128 is neutral, which gives a blank white frame.
        Arrays.fill(frame, (byte) 255);
        Arrays.fill(frame, size.width * size.height, frame.length, (byte) 128);
        // The code is encoded at up to half the preview's width and height and centred; each dark
        // module sets its luminance byte to 0.
        BitMatrix matrix = new MultiFormatWriter().encode(code, format, size.width / 2, size.height / 2);
        int left = (size.width - matrix.getWidth()) / 2;
        int top = (size.height - matrix.getHeight()) / 2;
        for (int y = 0; y < matrix.getHeight(); y++) {
            for (int x = 0; x < matrix.getWidth(); x++) {
                if (matrix.get(x, y)) {
                    frame[(top + y) * size.width + left + x] = 0;
                }
            }
        }
        return frame;
    }

    static void show(String code) throws Exception {
        Camera camera = CameraManager.getInstance().getCamera();
        // The frame goes through the preview callback like a real camera frame, then 100 ms of
        // looper time lets the decoded result reach the screen.
        shadowOf(camera).invokePreviewCallback(frame(code, BarcodeFormat.QR_CODE));
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** Waits until the scan timer has re-armed the screen. */
    private static void awaitRearm(ScanningActivity activity) throws Exception {
        String next = activity.getString(TextIds.scanNextCode);
        // Up to 100 tries of 20 ms each, about two seconds in all. The sleep lets real time pass
        // for the timer, and the idle runs what it posted.
        for (int i = 0; i < 100 && !next.equals(status(activity)); i++) {
            Thread.sleep(20);
            MainActivityTest.idle();
        }
        // Fails the test if the next-code prompt never came back.
        assertEquals(next, status(activity));
    }

    private static String status(ScanningActivity activity) {
        return CaptureViews.status(activity).getText().toString();
    }

    private List<Code> codes() {
        // Reads the file from the database on every call, so it returns what the screen has saved
        // so far, in saved order.
        return new ScanningHistoryDatabase(RuntimeEnvironment.getApplication()).getFileWithCodes(fileId).getCodes();
    }

    private static Dialog dialog(ScanningActivity activity) {
        return ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("dialog")).getDialog();
    }

    private static void click(View view) {
        view.performClick();
        MainActivityTest.idle();
    }

    @Test
    public void barcodesAreSavedOneAfterTheOtherAfterTheDelay() throws Exception {
        // field names left by an earlier custom field scan
        ScanningActivity.scannedFieldNames = new ArrayList<>(Arrays.asList("Product"));
        // Mode 0 saves each code as soon as it is decoded, despite the leftover field names.
        ScanningActivity activity = scan(0);
        show("A-100");
        assertEquals(activity.getString(TextIds.lastScannedCode, "A-100"), status(activity));
        // not re-armed yet: the next code waits
        show("B-200");
        // The second frame arrived before the re-arm, so only the first code was saved.
        assertEquals(1, codes().size());
        awaitRearm(activity);
        show("B-200");
        // Codes keep the order in which they were scanned.
        assertEquals(Arrays.asList("A-100", "B-200"), Arrays.asList(codes().get(0).getValue(), codes().get(1).getValue()));
        assertEquals(activity.getString(TextIds.lastScannedCode, "B-200"), status(activity));
    }

    @Test
    public void countsAreAskedForValidatedAndSaved() throws Exception {
        // Mode 1 asks for a count in a dialog that shows the scanned code.
        ScanningActivity activity = scan(1);
        show("C-1");
        Dialog dialog = dialog(activity);
        assertEquals("C-1", ((TextView) dialog.findViewById(ViewIds.barcodeText)).getText().toString());
        EditText value = dialog.findViewById(ViewIds.valueInput);
        // Text that is not a number sets an error on the field and saves nothing.
        value.setText("many");
        click(dialog.findViewById(ViewIds.buttonSave));
        assertEquals(activity.getString(TextIds.invalidNumber), value.getError().toString());
        value.setText("3");
        click(dialog.findViewById(ViewIds.buttonSave));
        assertFalse(dialog.isShowing());
        assertEquals(3.0, ((CountedCode) codes().get(0)).getCount(), 0);

        show("C-2");
        dialog = dialog(activity);
        // The first back press is swallowed and the dialog stays; the second dismisses it without
        // saving C-2.
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK);
        dialog.dispatchKeyEvent(back);
        assertTrue(dialog.isShowing());
        dialog.dispatchKeyEvent(back);
        assertFalse(dialog.isShowing());
        MainActivityTest.idle();
        assertEquals(1, codes().size());

        show("C-3");
        dialog = dialog(activity);
        ((EditText) dialog.findViewById(ViewIds.valueInput)).setText("5");
        // buttonScan saves C-3 with count 5 as the second row and also finishes the screen.
        click(dialog.findViewById(ViewIds.buttonScan));
        assertEquals(5.0, ((CountedCode) codes().get(1)).getCount(), 0);
        assertEquals("C-3", codes().get(1).getValue());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void measurementsNeedLengthAndWidth() throws Exception {
        // Mode 2 asks for a length and a width. With both empty, only the width is flagged, as it
        // is checked first.
        ScanningActivity activity = scan(2);
        show("M-1");
        Dialog dialog = dialog(activity);
        EditText length = dialog.findViewById(ViewIds.measurementLength);
        EditText width = dialog.findViewById(ViewIds.measurementWidth);
        click(dialog.findViewById(ViewIds.measurementConfirm));
        assertEquals(activity.getString(TextIds.widthInvalid), width.getError().toString());
        width.setText("3.5");
        click(dialog.findViewById(ViewIds.measurementConfirm));
        // With the width set, the empty length is flagged; nothing is saved until both are valid.
        assertEquals(activity.getString(TextIds.lengthInvalid), length.getError().toString());
        assertTrue(codes().isEmpty());
        length.setText("2");
        click(dialog.findViewById(ViewIds.measurementConfirm));
        // The length is stored as the item's count and the width as its price, and the screen
        // stays open for more codes.
        NumberItem item = (NumberItem) codes().get(0);
        assertEquals("M-1", item.getValue());
        assertEquals(2.0, item.getCount(), 0);
        assertEquals(3.5, item.getPrice(), 0);
        assertFalse(activity.isFinishing());
    }

    @Test
    public void twoCodesMakeOneSerialPair() throws Exception {
        // Mode 3 shows the first code in the status line without saving it.
        ScanningActivity activity = scan(3);
        show("S-1");
        assertEquals(activity.getString(TextIds.serialFirstCode, "S-1"), status(activity));
        assertTrue(codes().isEmpty());
        String second = activity.getString(TextIds.scanSecondSerialCode);
        // Waits for the prompt for the second code, polling the same way awaitRearm does.
        for (int i = 0; i < 100 && !second.equals(status(activity)); i++) {
            Thread.sleep(20);
            MainActivityTest.idle();
        }
        show("S-2");
        // Both codes make one row, the first as its value and the second as its serial.
        SerialCode pair = (SerialCode) codes().get(0);
        assertEquals("S-1", pair.getValue());
        assertEquals("S-2", pair.getSerial());
        assertEquals(1, codes().size());
    }

    @Test
    public void newItemModeReturnsTheCode() throws Exception {
        // An intent with new_item set starts the screen without a file. The first code is returned
        // in the new_item result extra, and the screen finishes.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ScanningActivity.class);
        intent.putExtra("new_item", true);
        ScanningActivity activity = start(intent);
        show("N-1");
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("N-1", shadowOf(activity).getResultIntent().getStringExtra("new_item"));
    }

    @Test
    public void customAutoScanCollectsOneCodePerField() throws Exception {
        // Mode 4 with multi scan and two field names prompts for each field in turn.
        settings.setMode(4);
        settings.setMultiScan(true);
        ScanningActivity.scannedFieldNames = new ArrayList<>(Arrays.asList("Product", "Shelf"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ScanningActivity.class);
        intent.putExtra("new_item", true);
        ScanningActivity activity = start(intent);
        assertEquals(activity.getString(TextIds.scanCustomField, "Product"), status(activity));
        show("P-1");
        // After the first field the screen stays open and moves on to prompt for the next field.
        assertFalse(activity.isFinishing());
        String shelf = activity.getString(TextIds.scanCustomField, "Shelf");
        for (int i = 0; i < 100 && !shelf.equals(status(activity)); i++) {
            Thread.sleep(20);
            MainActivityTest.idle();
        }
        show("SH-2");
        // The last field finishes the screen with its code as the result, and every field's code
        // is kept in order in CustomTypesAdapter.scannedCodes.
        assertTrue(activity.isFinishing());
        assertEquals("SH-2", shadowOf(activity).getResultIntent().getStringExtra("new_item"));
        assertEquals(Arrays.asList("P-1", "SH-2"), CustomTypesAdapter.scannedCodes);
    }

    @Test
    public void menuSwitchesFlashAutoScanOrientationAndOpensHistory() throws Exception {
        // Reports a flash on the device so the flash entry can act on the camera.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
        ScanningActivity activity = scan(0);
        Camera camera = CameraManager.getInstance().getCamera();
        Camera.Parameters parameters = camera.getParameters();
        // The flash starts off so each click's effect can be seen: the entry toggles between torch
        // and off and stores the state.
        parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
        camera.setParameters(parameters);

        shadowOf(activity).clickMenuItem(ViewIds.flash);
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, camera.getParameters().getFlashMode());
        assertTrue(settings.isFlashEnabled());
        shadowOf(activity).clickMenuItem(ViewIds.flash);
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, camera.getParameters().getFlashMode());
        assertFalse(settings.isFlashEnabled());

        // manual scanning: a code waits for the start button
        shadowOf(activity).clickMenuItem(ViewIds.autoScan);
        // Turning auto scan off shows the start button, and a code shown before pressing it is not
        // saved.
        assertFalse(settings.isAutoScanEnabled(true));
        View start = CaptureViews.start(activity);
        assertEquals(View.VISIBLE, start.getVisibility());
        show("W-1");
        assertTrue(codes().isEmpty());
        click(start);
        show("W-1");
        assertEquals(1, codes().size());

        // Each orientation click moves the stored mode on by one (0 to 1, 1 to 2, 2 back to 0) and
        // requests portrait, landscape, then user rotation.
        int[] expected = {ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE,
                ActivityInfo.SCREEN_ORIENTATION_USER};
        for (int i = 0; i < 3; i++) {
            shadowOf(activity).clickMenuItem(ViewIds.orientation);
            assertEquals((i + 1) % 3, settings.getOrientationMode());
            assertEquals(expected[i], activity.getRequestedOrientation());
        }

        // History opened from the scan screen carries the file id and marks that it came from a
        // scan.
        shadowOf(activity).clickMenuItem(ViewIds.history);
        Intent history = shadowOf(activity).getNextStartedActivity();
        assertEquals(HistoryDetailsActivity.class.getName(), history.getComponent().getClassName());
        assertEquals(fileId, history.getLongExtra("file_id", -1));
        assertTrue(history.getBooleanExtra(HistoryDetailsActivity.EXTRA_FROM_SCAN, false));
    }

    @Test
    public void deniedCameraLeavesTheScreen() {
        // With the permission denied no camera is opened, and delivering a denied permission
        // result finishes the screen.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        ScanningActivity activity = scan(0);
        assertNull(CameraManager.getInstance().getCamera());
        activity.onRequestPermissionsResult(1001, new String[] {Manifest.permission.CAMERA},
                new int[] {PackageManager.PERMISSION_DENIED});
        assertTrue(activity.isFinishing());
    }
}
