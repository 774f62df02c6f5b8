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
            // The new text replaces dest's dstart..dend, and the text that leaves is checked; an
            // empty field is kept. Returning null keeps the input; "" rejects it, including when
            // the result is not a number.
            String text = dest.subSequence(0, dstart) + source.subSequence(start, end).toString() + dest.subSequence(dend, dest.length());
            if(text.length() > 0 && !isInRange(minValue, maxValue, Integer.parseInt(text))) {
                ret = "";
            }
        } catch(NumberFormatException ex) {
            ret = "";
        }

        return ret;
    }
}
