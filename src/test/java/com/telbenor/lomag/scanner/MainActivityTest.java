package com.telbenor.lomag.scanner;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import androidx.appcompat.widget.Toolbar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.fragments.MainMenuFragment;
import app.res.ViewIds;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private MainActivity start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(getMainLooper()).idle();
        return activity;
    }

    @Test
    public void startShowsToolbarAndMenu() {
        MainActivity activity = start();
        assertNotNull((Toolbar) activity.findViewById(ViewIds.toolbar));
        assertTrue(activity.getSupportFragmentManager().findFragmentById(ViewIds.fragment_container)
                instanceof MainMenuFragment);
        int[] entries = {ViewIds.menuNewScan, ViewIds.menuOpenFile, ViewIds.menuHistory, ViewIds.menuSettings,
                ViewIds.menuExport, ViewIds.menuShare, ViewIds.menuSingle, ViewIds.menuCalibrate, ViewIds.menuAlt,
                ViewIds.menuHelp, ViewIds.menuBanner};
        for (int id : entries) {
            assertNotNull(activity.findViewById(id));
        }
        // the free version offers the full version and hides the support entry
        assertEquals(View.VISIBLE, activity.findViewById(ViewIds.menuSingle).getVisibility());
        assertEquals(View.GONE, activity.findViewById(ViewIds.menuAlt).getVisibility());
    }
}
