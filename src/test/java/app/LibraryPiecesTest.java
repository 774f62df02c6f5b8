/*
 * Robolectric tests for small support pieces: the saved-state controller and the view-tree owner
 * tag, the app's AppCompatDialog, the RangeFilter input filter, and the sorting and extension
 * filtering of file entries. Each test builds its own objects, and the file test writes into a
 * temporary folder that JUnit removes afterwards.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.text.SpannableString;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleRegistry;
import androidx.savedstate.SavedStateRegistry;

import com.telbenor.lomag.scanner.MainActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import app.crash.RangeFilter;
import app.files.FileEntry;
import app.files.FileFilters;
import app.savedstate.SavedStateController;
import app.savedstate.SavedStateOwner;
import app.savedstate.TagIds;
import app.savedstate.ViewOwnerUtils;
import compat.AttrIds;
import dialog.AppCompatDialog;

@RunWith(RobolectricTestRunner.class)
public class LibraryPiecesTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Minimal owner whose lifecycle and saved-state controller are created together, so a test can
     * set the lifecycle state and then call the controller in whatever order it needs.
     */
    private static class Owner implements SavedStateOwner {
        /**
         * createUnsafe skips LifecycleRegistry's main-thread check, so the test thread can move
         * the state.
         */
        final LifecycleRegistry lifecycle = LifecycleRegistry.createUnsafe(this);
        final SavedStateController controller = SavedStateController.create(this);

        @Override
        public Lifecycle getLifecycle() {
            return lifecycle;
        }

        @Override
        public SavedStateRegistry getSavedStateRegistry() {
            return controller.getRegistry();
        }
    }

    @Test
    public void savedStateIsAttachedAndRestoredOnlyEarly() {
        Owner owner = new Owner();
        // The controller is restored while the lifecycle is still in its initial state; the later
        // cases show the same calls failing once the owner has moved further along.
        owner.controller.performRestore(null);
        owner.lifecycle.setCurrentState(Lifecycle.State.RESUMED);
        owner.getSavedStateRegistry().registerSavedStateProvider("scan", () -> {
            Bundle state = new Bundle();
            state.putString("code", "123");
            return state;
        });
        Bundle saved = new Bundle();
        // saveState collects the bundle of every registered provider, including the one under the
        // key scan.
        owner.controller.saveState(saved);

        Owner restored = new Owner();
        // A second owner restores from that bundle and, once it is CREATED, reads the entry back
        // under the same key.
        restored.controller.performRestore(saved);
        restored.lifecycle.setCurrentState(Lifecycle.State.CREATED);
        assertEquals("123", restored.getSavedStateRegistry().consumeRestoredStateForKey("scan").getString("code"));

        Owner created = new Owner();
        created.lifecycle.setCurrentState(Lifecycle.State.CREATED);
        // Attaching is rejected once the owner has already reached CREATED.
        assertThrows(IllegalStateException.class, created.controller::performAttach);
        Owner started = new Owner();
        started.controller.performRestore(null);
        started.lifecycle.setCurrentState(Lifecycle.State.STARTED);
        // Restoring once the owner is STARTED fails with exactly this message.
        assertEquals("performRestore cannot be called when owner is STARTED",
                assertThrows(IllegalStateException.class, () -> started.controller.performRestore(null)).getMessage());

        View view = new View(Robolectric.buildActivity(MainActivity.class).get());
        ViewOwnerUtils.setViewTreeOwner(view, owner);
        // setViewTreeOwner stores the owner as the view's tag under TagIds.ownerTagKey.
        assertSame(owner, view.getTag(TagIds.ownerTagKey));
    }

    @Test
    public void appCompatDialogShowsItsContentThroughTheDelegate() {
        AppCompatActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Theme id 0 makes the dialog use the theme resolved from the activity's dialogTheme
        // attribute, which the next lines compare.
        AppCompatDialog dialog = new AppCompatDialog(activity, 0) {
        };
        TypedValue dialogTheme = new TypedValue();
        activity.getTheme().resolveAttribute(AttrIds.dialogTheme, dialogTheme, true);
        assertEquals(dialogTheme.resourceId, ((ContextThemeWrapper) dialog.getContext()).getThemeResId());

        TextView content = new TextView(activity);
        content.setId(View.generateViewId());
        dialog.setContentView(content);
        dialog.setTitle("Title");
        dialog.show();
        assertSame(content, dialog.findViewById(content.getId()));
        // The content view can be reached both through the dialog and through its delegate, and a
        // null callback starts no support action mode.
        assertSame(dialog.getDelegate().findViewById(content.getId()), content);
        assertNull(dialog.startSupportActionMode(null));

        assertTrue(dialog.isShowing());
        // The back key is consumed on ACTION_DOWN; the tracked ACTION_UP then dismisses the dialog
        // once the main looper has run its posted work.
        assertTrue(dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        dialog.dispatchKeyEvent(new KeyEvent(0, 0, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK, 0, 0, 0, 0,
                KeyEvent.FLAG_TRACKING));
        shadowOf(getMainLooper()).idle();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void rangeFilterKeepsNumbersInRange() {
        RangeFilter hours = new RangeFilter("23", "0");
        assertNull(hours.filter("5", 0, 1, new SpannableString("1"), 1, 1));
        // RangeFilter returns null to accept an edit and an empty string to reject it; appending 9
        // to 3 gives 39, which is above 23.
        assertEquals("", hours.filter("9", 0, 1, new SpannableString("3"), 1, 1));
        assertEquals("", hours.filter("-", 0, 1, new SpannableString(""), 0, 0));
        assertNull(new RangeFilter("0", "59").filter("0", 0, 1, new SpannableString(""), 0, 0));
        // the text the edit leaves is checked: "1" before "5" is 15, "5" before "1" is 51
        assertNull(hours.filter("1", 0, 1, new SpannableString("5"), 0, 0));
        assertEquals("", hours.filter("5", 0, 1, new SpannableString("1"), 0, 0));
        // "7" over a selected "59" leaves 7, and the field may be emptied
        assertNull(new RangeFilter("0", "59").filter("7", 0, 1, new SpannableString("59"), 0, 2));
        assertNull(hours.filter("", 0, 0, new SpannableString("5"), 0, 1));
    }

    @Test
    public void fileEntriesSortByTypeThenNameAndFilterByExtension() throws Exception {
        List<FileEntry> entries = new ArrayList<>(Arrays.asList(new FileEntry("b.csv", 2), new FileEntry("zeta", 1),
                new FileEntry("alpha", 1), new FileEntry("../", 0)));
        // Entries sort by type number first and by name within a type, so the type 0 entry comes
        // first and the two type 1 names follow in alphabetical order.
        Collections.sort(entries);
        assertEquals(Arrays.asList("../", "alpha", "zeta", "b.csv"),
                Arrays.asList(entries.get(0).getName(), entries.get(1).getName(), entries.get(2).getName(),
                        entries.get(3).getName()));
        // The constructor refuses a type number of 3.
        assertThrows(IllegalArgumentException.class, () -> new FileEntry("x", 3));

        File upper = folder.newFile("SCAN.CSV");
        // The extension check ignores case, rejects files with another extension or none, always
        // accepts directories, and with *.* accepts any file.
        assertTrue(FileFilters.accepts(upper, ".csv"));
        assertFalse(FileFilters.accepts(folder.newFile("scan.xls"), ".csv"));
        assertFalse(FileFilters.accepts(folder.newFile("scan"), ".csv"));
        assertTrue(FileFilters.accepts(folder.newFolder("dir"), ".csv"));
        assertTrue(FileFilters.accepts(folder.newFile("any.txt"), "*.*"));
    }
}
