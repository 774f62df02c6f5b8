/*
 * Dialog that hands content view, title, window feature, menu and lifecycle calls to a lazily
 * created AppCompatDelegate. A theme id of 0 is replaced by the context theme's dialogTheme
 * attribute. Key events go through KeyEventDispatcher with a component that falls back to Dialog's
 * own dispatch. The action-mode callbacks do nothing and startSupportActionMode returns null to
 * the delegate.
 */
package dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.view.ActionMode;
import androidx.core.view.KeyEventDispatcher;

import compat.AttrIds;

public abstract class AppCompatDialog extends Dialog implements ActionModeHost {
    private AppCompatDelegate delegate;
    /**
     * Gives KeyEventDispatcher a route to Dialog's plain dispatch, since calling the overridden
     * dispatchKeyEvent from here would recurse.
     */
    private final KeyEventDispatcher.Component keyEventCallback = new KeyEventDispatcher.Component() {
        @Override
        public boolean superDispatchKeyEvent(KeyEvent event) {
            return AppCompatDialog.this.superDispatchKeyEvent(event);
        }
    };

    public AppCompatDialog(Context context, int themeResId) {
        // resolveThemeId is static because it must run as an argument to super, before the
        // instance exists.
        super(context, resolveThemeId(context, themeResId));
        final AppCompatDelegate delegate = getDelegate();
        // The delegate is created and initialised in the constructor with no saved state, before
        // any content view is set.
        delegate.onCreate(null);
        delegate.applyDayNight();
    }

    private static int resolveThemeId(Context context, int themeId) {
        // Only 0 is resolved; any other id is used as given.
        if (themeId == 0) {
            final TypedValue outValue = new TypedValue();
            context.getTheme().resolveAttribute(AttrIds.dialogTheme, outValue, true);
            themeId = outValue.resourceId;
        }
        return themeId;
    }

    @Override
    public void onSupportActionModeStarted(ActionMode mode) {
    }

    @Override
    public void onSupportActionModeFinished(ActionMode mode) {
    }

    @Override
    public ActionMode startSupportActionMode(ActionMode.Callback callback) {
        return null;
    }

    public AppCompatDelegate getDelegate() {
        // The dialog serves as both the window and the AppCompatCallback passed to the delegate.
        if (this.delegate == null) {
            this.delegate = AppCompatDelegate.create(this, this);
        }
        return this.delegate;
    }

    @Override
    public void addContentView(View view, ViewGroup.LayoutParams params) {
        getDelegate().addContentView(view, params);
    }

    boolean superDispatchKeyEvent(KeyEvent event) {
        return super.dispatchKeyEvent(event);
    }

    public boolean requestFeature(final int n) {
        return getDelegate().requestWindowFeature(n);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        final View decor = this.getWindow().getDecorView();
        return KeyEventDispatcher.dispatchKeyEvent(this.keyEventCallback,
                decor, this, event);
    }

    @Override
    public View findViewById(final int n) {
        return this.getDelegate().findViewById(n);
    }

    @Override
    public void invalidateOptionsMenu() {
        this.getDelegate().invalidateOptionsMenu();
    }

    @Override
    protected void onCreate(final Bundle bundle) {
        final AppCompatDelegate delegate = this.getDelegate();
        // The view factory has to be installed before super.onCreate so that inflated views use
        // AppCompat's factory.
        delegate.installViewFactory();
        super.onCreate(bundle);
        delegate.onCreate(bundle);
    }

    @Override
    protected void onStop() {
        super.onStop();
        this.getDelegate().onStop();
    }

    @Override
    public void setContentView(final int n) {
        this.getDelegate().setContentView(n);
    }

    @Override
    public void setContentView(final View view) {
        this.getDelegate().setContentView(view);
    }

    @Override
    public void setContentView(final View view, final ViewGroup.LayoutParams viewGroup$LayoutParams) {
        this.getDelegate().setContentView(view, viewGroup$LayoutParams);
    }

    @Override
    public void setTitle(final int title) {
        // The window title is set through super and the delegate gets the resolved string so its
        // own title view matches.
        super.setTitle(title);
        this.getDelegate().setTitle(this.getContext().getString(title));
    }

    @Override
    public void setTitle(final CharSequence title) {
        super.setTitle(title);
        this.getDelegate().setTitle(title);
    }
}
