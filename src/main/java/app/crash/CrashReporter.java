/*
 * Acts as an uncaught-exception handler that builds a plain-text crash report, logs it and asks
 * the user what to do next. The report holds the crash time, device and package details, internal
 * storage figures and the stack trace. A non-cancelable dialog then runs on a thread of its own
 * with a looper; its close button opens the home screen and its send button hands the report to a
 * mail app. Both buttons end the process with System.exit(0).
 */
package app.crash;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.os.StatFs;
import android.util.Log;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.util.Date;
import java.util.Locale;

import app.res.TextIds;

public class CrashReporter implements java.lang.Thread.UncaughtExceptionHandler {
	private Context context;
	/**
	 * Static, so each new instance overwrites it; only the send button reads it.
	 */
	private static Context appContext;
	
	public CrashReporter(Context ctx) {
		context = ctx;
		appContext=context;
	}

	/**
	 * If the package lookup fails, the fallback text has no trailing newline, so "Phone Model:"
	 * continues on the same line.
	 */
	private void appendDeviceInfo(final StringBuilder sb) {
		sb.append("Locale: ");
		sb.append(Locale.getDefault());
		sb.append('\n');
		try {
			final PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			sb.append("Version: ");
			sb.append(pi.versionName);
			sb.append('\n');
			sb.append("Package: ");
			sb.append(pi.packageName);
			sb.append('\n');
		} catch (final Exception e) {
			android.util.Log.e("CustomExceptionHandler", "Error", e);
			sb.append("Could not get Version information for ");
			sb.append(context.getPackageName());
		}
		sb.append("Phone Model: ");
		sb.append(Build.MODEL);
		sb.append('\n');
		sb.append("Android Version: ");
		sb.append(android.os.Build.VERSION.RELEASE);
		sb.append('\n');
		sb.append("Board: ");
		sb.append(Build.BOARD);
		sb.append('\n');
		sb.append("Brand: ");
		sb.append(android.os.Build.BRAND);
		sb.append('\n');
		sb.append("Device: ");
		sb.append(Build.DEVICE);
		sb.append('\n');
		sb.append("Host: ");
		sb.append(Build.HOST);
		sb.append('\n');
		sb.append("ID: ");
		sb.append(Build.ID);
		sb.append('\n');
		sb.append("Model: ");
		sb.append(android.os.Build.MODEL);
		sb.append('\n');
		sb.append("Product: ");
		sb.append(Build.PRODUCT);
		sb.append('\n');
		sb.append("Type: ");
		sb.append(Build.TYPE);
		sb.append('\n');
		// One StatFs snapshot feeds both the total and the available figure, so they describe the
		// same moment.
		final StatFs stat = internalStatFs();
		sb.append("Total Internal memory: ");
		sb.append(totalInternalMemory(stat));
		sb.append('\n');
		sb.append("Available Internal memory: ");
		sb.append(availableInternalMemory(stat));
		sb.append('\n');
	}

	/**
	 * The block values are held as long before multiplying, so large sizes do not overflow int;
	 * for example, 4096-byte blocks times 1,000,000 available blocks gives 4,096,000,000 bytes.
	 */
	private long availableInternalMemory(final StatFs stat) {
		final long blockSize = stat.getBlockSize();
		final long availableBlocks = stat.getAvailableBlocks();
		return availableBlocks * blockSize;
	}

	/**
	 * Reads the file system that holds the data directory, which is the internal storage reported
	 * above.
	 */
	private StatFs internalStatFs() {
		final File path = Environment.getDataDirectory();
		final StatFs stat = new StatFs(path.getPath());
		return stat;
	}

	private long totalInternalMemory(final StatFs stat) {
		final long blockSize = stat.getBlockSize();
		final long totalBlocks = stat.getBlockCount();
		return totalBlocks * blockSize;
	}

	/**
	 * Returns as soon as the helper thread starts, so the crashing thread is not held while the
	 * dialog is up.
	 */
	public void showCrashDialog(final StringBuilder stringBuilder) {

		final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);

		// The dialog runs on its own looper thread, since the crashed thread cannot show it.
		new Thread() {
			@Override
			public void run() {
				// Read once here and used later by the send button to fill the subject format.
				final String m = context.getResources().getString(TextIds.subjectArgument);
				// A looper must be prepared on this thread before the dialog is shown, and loop()
				// below then blocks to dispatch its events.
				Looper.prepare();
				dialogBuilder.setTitle(context.getResources().getString(TextIds.dialogTitle));
				dialogBuilder.setCancelable(false);
				dialogBuilder.create();
				dialogBuilder.setNegativeButton(context.getResources().getString(TextIds.closeButton),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(final DialogInterface dialog, final int which) {
								final Intent intent = new Intent(Intent.ACTION_MAIN);
								intent.addCategory(Intent.CATEGORY_HOME);
								// NEW_TASK lets the home screen start from a context that may not
								// be an activity.
								intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
								context.startActivity(intent);
								System.exit(0);
							}
						});
				dialogBuilder.setPositiveButton(context.getResources().getString(TextIds.sendReportButton),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(final DialogInterface dialog, final int which) {
								final Intent sendIntent = new Intent(android.content.Intent.ACTION_SEND);
								final String subject = String.format(
										context.getResources().getString(TextIds.reportSubjectFormat), m);
								// The body is the full report followed by two blank lines.
								final StringBuilder body = new StringBuilder("").append(stringBuilder)
										.append('\n').append('\n');
								sendIntent.setType("message/rfc822");
								sendIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] { "crash-reports@mail.example" });
								sendIntent.putExtra(Intent.EXTRA_TEXT, body.toString());
								sendIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
								sendIntent.setType("message/rfc822");
								appContext.startActivity(sendIntent);
								// The process ends right after the send activity is started, so
								// the mail app runs apart from this crashed process.
								System.exit(0);
							}
						});
				dialogBuilder.setMessage(context.getResources().getString(TextIds.dialogMessage));
				dialogBuilder.show();
				Looper.loop();
			}
		}.start();

	}

	

	@Override
	public void uncaughtException(final Thread t, final Throwable e) {
		// Any failure while building the report or starting the dialog is caught below and only
		// logged, so the handler itself never throws.
		try {
			final StringBuilder report = new StringBuilder();
			final Date curDate = new Date();
			report.append("Error Report collected on : ").append(curDate.toString()).append('\n').append('\n');
			report.append("Informations :").append('\n');
			appendDeviceInfo(report);

			report.append('\n').append('\n');
			report.append("Stack:\n");
			final Writer result = new StringWriter();
			final PrintWriter printWriter = new PrintWriter(result);
			e.printStackTrace(printWriter);
			report.append(result.toString());
			printWriter.close();
			report.append('\n');
			report.append("**** End of current Report ***");
			Log.e(CrashReporter.class.getName(), "Error while sendErrorMail" + report);
			// Called last, after the report is logged, so the stack trace reaches the log even if
			// the dialog cannot be shown.
			showCrashDialog(report);
		} catch (final Throwable ebis) {
			Log.e(CrashReporter.class.getName(), "Error while sending error e-mail", ebis);
		}
	}

}
