package dialog;

/**
 * Hooks for a host that can start support action modes and is told when one starts or finishes.
 */
public interface ActionModeHost extends androidx.appcompat.app.AppCompatCallback {
    void onSupportActionModeStarted(androidx.appcompat.view.ActionMode actionMode);

    void onSupportActionModeFinished(androidx.appcompat.view.ActionMode actionMode);

    androidx.appcompat.view.ActionMode startSupportActionMode(androidx.appcompat.view.ActionMode.Callback actionModeCallback);

    @Override
    default androidx.appcompat.view.ActionMode onWindowStartingSupportActionMode(androidx.appcompat.view.ActionMode.Callback callback) {
        return startSupportActionMode(callback);
    }
}
