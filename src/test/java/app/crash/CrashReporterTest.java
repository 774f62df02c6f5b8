/*
 * Checks that the crash reporter installed by MainActivity catches an uncaught exception. It
 * expects a logged report with device, package and exception details, and a dialog with send and
 * close buttons.
 */
package app.crash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.telbenor.lomag.scanner.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import app.res.TextIds;

@RunWith(RobolectricTestRunner.class)
public class CrashReporterTest {

    @Test
    public void anUncaughtExceptionBuildsTheReportAndAsksWhatToDo() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        // Starting MainActivity is what installs the reporter as the default uncaught exception
        // handler.
        assertTrue(handler instanceof CrashReporter);

        // Calling the handler directly simulates a crash without ending the test thread.
        handler.uncaughtException(Thread.currentThread(), new IllegalStateException("broken scan"));

        // the dialog is shown from a thread of its own; its buttons end the process, so none is
        // clicked here
        AlertDialog dialog = null;
        // Polls up to 100 times at 50 ms intervals, about five seconds in all, for the dialog to
        // appear.
        for (int i = 0; i < 100 && dialog == null; i++) {
            Thread.sleep(50);
            dialog = ShadowAlertDialog.getLatestAlertDialog();
        }
        assertNotNull(dialog);
        assertEquals(activity.getString(TextIds.dialogTitle), shadowOf(dialog).getTitle().toString());
        assertEquals(activity.getString(TextIds.dialogMessage), shadowOf(dialog).getMessage().toString());
        assertEquals(activity.getString(TextIds.sendReportButton),
                dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        assertEquals(activity.getString(TextIds.closeButton),
                dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());

        String report = null;
        // The loop keeps the last message logged under the reporter's class name and treats it as
        // the report.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(CrashReporter.class.getName())) {
            report = item.msg;
        }
        // The report holds the phone model line, the package, and the exception's toString with
        // its message.
        assertTrue(report.contains("Phone Model: "));
        assertTrue(report.contains("Package: com.telbenor.lomag.scanner"));
        assertTrue(report.contains("java.lang.IllegalStateException: broken scan"));
    }
}
