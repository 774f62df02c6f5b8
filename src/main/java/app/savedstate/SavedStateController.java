/*
 * Ties a SavedStateRegistry to an owner's lifecycle. performAttach must run while the owner's
 * lifecycle is still INITIALIZED; it adds a Recreator observer and attaches the registry to the
 * lifecycle. performRestore attaches first when needed and must run before the owner reaches
 * STARTED, and saveState writes the registry's state into a bundle. Instances come only from the
 * static create or the Factory.
 */
package app.savedstate;

import android.os.Bundle;

import androidx.lifecycle.Lifecycle;
import androidx.savedstate.Recreator;
import androidx.savedstate.SavedStateRegistry;

public final class SavedStateController {

    public static final Factory Companion = new Factory();

    private boolean attached;
    private final SavedStateOwner owner;
    private final SavedStateRegistry registry;

    public static final class Factory {

        private Factory() {
        }

        public final SavedStateController create(SavedStateOwner savedStateOwner) {
            return new SavedStateController(savedStateOwner);
        }
    }

    public static final SavedStateController create(SavedStateOwner savedStateOwner) {
        return Companion.create(savedStateOwner);
    }

    public final SavedStateRegistry getRegistry() {
        return this.registry;
    }

    private SavedStateController(SavedStateOwner savedStateOwner) {
        this.owner = savedStateOwner;
        this.registry = new SavedStateRegistry();
    }

    public final void performAttach() {
        Lifecycle lifecycle = this.owner.getLifecycle();
        // Attaching later than initialization is rejected, e.g. an owner already CREATED throws
        // here.
        if (lifecycle.getCurrentState() != Lifecycle.State.INITIALIZED) {
            throw new IllegalStateException("Restarter must be created only during owner's initialization stage".toString());
        }
        lifecycle.addObserver(new Recreator(this.owner));
        this.registry.performAttach$savedstate_release(lifecycle);
        // Only performRestore reads this flag, to attach first when that has not happened yet.
        this.attached = true;
    }

    public final void performRestore(Bundle bundle) {
        if (!this.attached) {
            performAttach();
        }
        Lifecycle lifecycle = this.owner.getLifecycle();
        // Restoring is allowed while the owner is INITIALIZED or CREATED; STARTED or RESUMED
        // throws.
        if (lifecycle.getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
            throw new IllegalStateException(("performRestore cannot be called when owner is " + lifecycle.getCurrentState()).toString());
        }
        this.registry.performRestore$savedstate_release(bundle);
    }

    public final void saveState(Bundle bundle) {
        this.registry.performSave(bundle);
    }
}
