/*
 * Owner type for SavedStateController that redeclares getSavedStateRegistry from
 * SavedStateRegistryOwner.
 */
package app.savedstate;

import androidx.savedstate.SavedStateRegistryOwner;
import androidx.savedstate.SavedStateRegistry;

public interface SavedStateOwner extends SavedStateRegistryOwner {

    SavedStateRegistry getSavedStateRegistry();
}
