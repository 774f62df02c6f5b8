/*
 * Checks an input field's text in one of two ways: by trying to parse it as a double, or by
 * requiring non-blank text that may also have to match the platform e-mail pattern.
 */
package app.crash;

import android.util.Patterns;
import android.widget.EditText;

/**
 * Checks the text of input fields.
 */
public abstract class Validator {

	/**
	 * True when the field holds a number.
	 */
	public static boolean isValidNumber(EditText field) {
		try {
			// An empty field throws here, so it counts as not a number.
			Double.parseDouble(field.getText().toString());
			return true;
		} catch (NumberFormatException e) {
			return false;
		}
	}

	public static boolean isValid(EditText field) {
		return isValidNumber(field);
	}

	/**
	 * True when the field is not empty and, if email is set, holds an e-mail address.
	 */
	public static boolean isValidField(EditText field, boolean email) {
		String text = field.getText().toString().trim();
		return text.length() > 0 && (!email || Patterns.EMAIL_ADDRESS.matcher(text).matches());
	}
}
