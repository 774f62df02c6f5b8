/*
 * Lets a host receive AppCompat action-mode callbacks; the default window hook sends each
 * action-mode request to the implementer's own startSupportActionMode.
 */
package dialog;

import androidx.appcompat.app.AppCompatCallback;
import androidx.appcompat.view.ActionMode;

public interface ActionModeHost extends AppCompatCallback {
    void onSupportActionModeStarted(ActionMode actionMode);

    void onSupportActionModeFinished(ActionMode actionMode);

    ActionMode startSupportActionMode(ActionMode.Callback actionModeCallback);

    @Override
    default ActionMode onWindowStartingSupportActionMode(ActionMode.Callback callback) {
        return startSupportActionMode(callback);
    }
}
