/*
 * A mutable pair of flags that is handed to ScanLauncher.launchScan.
 */
package options;

/**
 * How a scan is started: into a file, and as a batch of codes.
 */
public class ScanOptions {
	public boolean useFile;
	public boolean batchMode;
}
