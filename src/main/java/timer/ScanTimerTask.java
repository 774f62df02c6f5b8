/*
 * A TimerTask that, when the Timer fires it, cancels itself and calls prepareNextScan on the
 * activity it currently holds.
 */
package timer;

import java.util.TimerTask;

import com.telbenor.lomag.scanner.ScanningActivity;

/**
 * Re-arms the scanning screen once, after the delay it was scheduled with.
 */
public class ScanTimerTask extends TimerTask {
	private ScanningActivity activity;

	public ScanTimerTask(ScanningActivity activity) {
		this.activity = activity;
	}

	public void setActivity(ScanningActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		// Cancelling first stops any further runs if the task was scheduled to repeat.
		cancel();
		activity.prepareNextScan();
	}
}
