/*
 * Reads the capture screen's protected status text and start button from inside its package, so
 * tests elsewhere can reach them.
 */
package jim.h.common.android.lib.zxing;

import android.view.View;
import android.widget.TextView;

/** The capture screen's status text and start button, for the tests. */
public final class CaptureViews {
    public static TextView status(CaptureActivity activity) {
        return activity.statusText;
    }

    public static View start(CaptureActivity activity) {
        return activity.startButton;
    }
}
