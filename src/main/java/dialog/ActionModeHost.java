package dialog;

/**
 * Hooks for a host that can start support action modes and is told when one starts or finishes.
 */
public interface ActionModeHost {
    void onSupportActionModeStarted(actionmode.ActionMode actionMode);

    void onSupportActionModeFinished(actionmode.ActionMode actionMode);

    actionmode.ActionMode startSupportActionMode(actionmode.ActionMode.ActionModeCallback actionModeCallback);
}
