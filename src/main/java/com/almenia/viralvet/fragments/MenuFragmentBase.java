/*
 * Provides drawer behaviour for the menu fragment. On attach it binds the host's MenuCallbacks and
 * a preferences store, and drops both on detach. setUp links the fragment's container view to a
 * DrawerLayout through an ActionBarDrawerToggle. The toggle refreshes the options menu whenever
 * the drawer opens or closes, and records the first opening in the preferences. setUp needs the
 * fragment to be attached, since it reads the activity and the preferences. Until setUp runs,
 * isDrawerOpen reports false and closeDrawer does nothing.
 */
package com.almenia.viralvet.fragments;

import android.app.ActionBar;
import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import com.almenia.viralvet.CallbackReceiverHelpers;
import com.almenia.viralvet.R;
import com.almenia.viralvet.properties.Preferences_;

public abstract class MenuFragmentBase extends BaseFragment {

  protected MenuFragment.MenuCallbacks mCallbacks;

  private ActionBarDrawerToggle mDrawerToggle;
  protected DrawerLayout mDrawerLayout;
  private View mFragmentContainerView;

  private boolean mFromSavedInstanceState;
  private Preferences_ preferences;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    if (savedInstanceState != null) {
      mFromSavedInstanceState = true;
    }
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    // Opting into the options menu lets onOptionsItemSelected receive the toolbar's home button,
    // so the drawer toggle can act on it.
    setHasOptionsMenu(true);
  }

  /**
   * Returns false before setUp has supplied the drawer layout.
   */
  public boolean isDrawerOpen() {
    return mDrawerLayout != null && mDrawerLayout.isDrawerOpen(mFragmentContainerView);
  }

  /**
   * Users of this fragment must call this method to set up the navigation drawer
   * interactions.
   *
   * @param fragmentId   The android:id of this fragment in its activity's layout.
   * @param drawerLayout The DrawerLayout containing this fragment's UI.
   */
  public void setUp(int fragmentId, DrawerLayout drawerLayout, Toolbar toolbar) {
    // The container is looked up in the activity's layout, because that container view is what the
    // drawer opens and closes.
    mFragmentContainerView = getActivity().findViewById(fragmentId);
    mDrawerLayout = drawerLayout;

    mDrawerLayout.setDrawerShadow(R.drawable.drawer_shadow, Gravity.START);

    // DrawerToggle is used for a Drawer indicator.
    mDrawerToggle = new ActionBarDrawerToggle(
        getActivity(),                  /* host Activity */
        mDrawerLayout,                  /* DrawerLayout object */
        toolbar,
        R.string.Open_menu,  /* "open drawer" description for accessibility */
        R.string.Close_menu  /* "close drawer" description for accessibility */
    ) {
      @Override
      public void onDrawerClosed(View drawerView) {
        super.onDrawerClosed(drawerView);
        // The toggle can fire after the fragment has been removed, when getActivity would return
        // null, so the callback stops early.
        if (!isAdded()) {
          return;
        }

        getActivity().invalidateOptionsMenu(); // call onPrepareOptionsMenu()
      }

      @Override
      public void onDrawerOpened(View drawerView) {
        super.onDrawerOpened(drawerView);
        if (!isAdded()) {
          return;
        }

        // The flag is written only while it is still false, which happens on the first opening.
        if (!preferences.isUserLearnedNavigationDrawer().get()) {
          preferences.isUserLearnedNavigationDrawer().put(true);
        }

        getActivity().invalidateOptionsMenu(); // call onPrepareOptionsMenu()
      }
    };

    final boolean opened = preferences.isUserLearnedNavigationDrawer().get();

    // Defer code dependent on restoration of previous instance state.
    mDrawerLayout.post(new Runnable() {
      @Override
      public void run() {
        mDrawerToggle.syncState();
      }
    });

    mDrawerLayout.setDrawerListener(mDrawerToggle);
  }

  protected ActionBar getActionBar() {
    return getActivity().getActionBar();
  }

  /**
   * Does nothing before setUp has supplied the layout.
   */
  protected void closeDrawer() {
    if (mDrawerLayout != null) {
      mDrawerLayout.closeDrawer(mFragmentContainerView);
    }
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    // The preferences are built from the application context rather than from the activity itself.
    mCallbacks = CallbackReceiverHelpers.receive(activity, MenuFragment.MenuCallbacks.class);
    preferences = new Preferences_(activity.getApplicationContext());
  }

  @Override
  public void onDetach() {
    super.onDetach();
    mCallbacks = null;
    preferences = null;
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    // mDrawerToggle is assigned only in setUp, so this method and onOptionsItemSelected expect
    // setUp to have run.
    super.onConfigurationChanged(newConfig);
    // Forward the new configuration the drawer toggle component.
    mDrawerToggle.onConfigurationChanged(newConfig);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    // The toggle consumes the home-button press to open or close the drawer, and every other item
    // falls through to the superclass.
    if (mDrawerToggle.onOptionsItemSelected(item)) {
      return true;
    }

    return super.onOptionsItemSelected(item);
  }
}
