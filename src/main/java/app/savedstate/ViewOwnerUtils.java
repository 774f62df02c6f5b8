/*
 * Stores a SavedStateOwner on a view as a tag under TagIds.ownerTagKey.
 */
package app.savedstate;

import android.view.View;

public abstract class ViewOwnerUtils {

    public static final void setViewTreeOwner(View view, SavedStateOwner savedStateOwner) {
        view.setTag(TagIds.ownerTagKey, savedStateOwner);
    }
}
