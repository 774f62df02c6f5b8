package app.crash;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Filtr pola numerycznego.
 */
public class RangeFilter implements InputFilter {
    private int minValue;
    private int maxValue;

    public RangeFilter(String min, String max) {
        minValue = Integer.parseInt(min);
        maxValue = Integer.parseInt(max);
    }

    /**
     * Bounds are inclusive and may be given in either order, so (10, 1) accepts 1 to 10.
     */
    private boolean isInRange(int min, int max, int x) {
        boolean ret;
        if(max > min) {
            ret = x >= min && x <= max;
        } else {
            ret = x >= max && x <= min;
        }

        return ret;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        CharSequence ret = null;

        try {
            // The new text is appended to the current text. Returning null keeps the input; ""
            // rejects it, including when the result is not a number.
            int value = Integer.parseInt(dest.toString() + source.toString());
            if(!isInRange(minValue, maxValue, value)) {
                ret = "";
            }
        } catch(NumberFormatException ex) {
            ret = "";
        }

        return ret;
    }
}
