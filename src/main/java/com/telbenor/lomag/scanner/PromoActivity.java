/*
 * Shows one SupportInfoFragment configured by the "mode" extra under a toolbar with Up enabled,
 * where Up behaves like Back.
 */
package com.telbenor.lomag.scanner;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import dialog.CompatActivity;

import res.AnimIds;
import app.res.LayoutIds;
import app.res.TextIds;
import app.res.ViewIds;

import app.fragments.SupportInfoFragment;
import app.crash.CrashReporter;

public class PromoActivity extends CompatActivity
{

    /**
     * Taken from the intent with 2 as the default. It is passed to the fragment and picks the
     * action bar title.
     */
    private int mode;

    /**
     * Returning null after onBackPressed makes Up close this screen like Back.
     */
    @Override
    public Intent getParentActivityIntent()
    {
        onBackPressed();
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.main);
        Toolbar toolbar = (Toolbar) findViewById(ViewIds.toolbar);
        setSupportActionBar(toolbar);

        Thread.setDefaultUncaughtExceptionHandler(new CrashReporter(this));

        Intent myIntent = getIntent(); // gets the previously created intent

        mode = myIntent.getIntExtra("mode", 2);

        final Fragment fragment = new SupportInfoFragment();

        Bundle args = new Bundle();
        args.putInt("mode", mode);
        fragment.setArguments(args);

        // The fragment is not added to the back stack, so Back finishes the activity.
        addFragment(fragment, "main fragment", false);
        configureActionBar();
    }

    private void addFragment(final Fragment currentFragment,
                             final String fragTag, boolean replace)
    {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(AnimIds.enter, AnimIds.exit, AnimIds.popEnter, AnimIds.popExit);

        transaction.replace(ViewIds.fragment_container,
                   currentFragment, fragTag);
        transaction.commit();
    }

    /**
     * Requires the toolbar to be set as action bar first. Only mode 2 sets the promo title; other
     * modes keep the default title.
     */
    public void configureActionBar()
    {
        ActionBar ab = getSupportActionBar();

        ab.setDisplayHomeAsUpEnabled(true);

        if (mode == 2)
        {
            String title = getResources().getString(TextIds.promoTitle);
            ab.setTitle(title);
        }
    }

}
