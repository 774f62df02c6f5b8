/*
 * Reports a feature flag that is always off: isEnabled returns false for every instance.
 */
package app.res;

public class FeatureToggle {

	public boolean isEnabled() {
		return false;
	}
}
