/*
 * Builds the navigation drawer's list of ten menu items, tracks which row is checked, and turns a
 * tap into a fragment switch handled by the host activity. Once the view exists, MenuFragment_
 * calls initViews, which fills the adapter and registers adapterCallbacks. It then restores the
 * checked row from currentSelectedPosition without navigating. A click arrives as a title,
 * findPositionByName maps it to a position, and selectItem records it. itemSelected then builds
 * the matching fragment, skips the switch when that fragment is already shown, and closes the
 * drawer.
 */
package com.almenia.viralvet.fragments;

import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.almenia.viralvet.R;
import com.almenia.viralvet.adapters.MenuAdapter;
import com.almenia.viralvet.fragments.navigation.AboutFragment_;
import com.almenia.viralvet.fragments.navigation.ActivityStreamFragment_;
import com.almenia.viralvet.fragments.navigation.BrowseFragment_;
import com.almenia.viralvet.fragments.navigation.FeedsFragment_;
import com.almenia.viralvet.fragments.navigation.PointsFragment_;
import com.almenia.viralvet.fragments.navigation.SettingsFragment_;
import com.almenia.viralvet.fragments.navigation.SupportFragment_;
import com.almenia.viralvet.utils.Objects;

import java.util.Arrays;

public class MenuFragment extends MenuFragmentBase {

  /**
   * The host activity implements this interface and MenuFragmentBase obtains it in onAttach.
   * Signing out, inviting and replacing the visible fragment are all handed to it.
   */
  public interface MenuCallbacks {

    void menu_signOut();

    Fragment menu_getCurrentFragment();

    void menu_switchFragment(Fragment fragment);

    void menu_invite();

  }

  protected ListView menu_listView;

  private MenuAdapter.MenuItem feed_menuItem;
  private MenuAdapter.MenuItem browse_menuItem;
  private MenuAdapter.MenuItem search_menuItem;
  private MenuAdapter.MenuItem favorites_menuItem;
  private MenuAdapter.MenuItem activityStream_menuItem;
  private MenuAdapter.MenuItem points_menuItem;
  private MenuAdapter.MenuItem profile_menuItem;
  private MenuAdapter.MenuItem settings_menuItem;
  private MenuAdapter.MenuItem about_menuItem;
  private MenuAdapter.MenuItem support_menuItem;

  protected MenuAdapter adapter;

  /**
   * Index of the checked row, matching the order of the items array in initViews. MenuFragment_
   * saves and restores it across recreation, and it starts at 0, the feed row, when there is no
   * saved state.
   */
  protected int currentSelectedPosition;

  protected void initViews() {
    feed_menuItem = new MenuAdapter.MenuItem(R.drawable.menu_feed_icon, getString(R.string.Feed), false);
    browse_menuItem = new MenuAdapter.MenuItem(R.drawable.menu_browse_icon, getString(R.string.Browse), getString(R.string.Species_A_Specialties), false);
    search_menuItem = new MenuAdapter.MenuItem(R.drawable.menu_search_icon, getString(R.string.Search), true);
    favorites_menuItem = new MenuAdapter.MenuItem(R.drawable.menu_starred_icon, getString(R.string.Starred_Posts), false);
    activityStream_menuItem = new MenuAdapter.MenuItem(R.drawable.menu_comments_icon, getString(R.string.Activity_Stream), false);
    points_menuItem = new MenuAdapter.MenuItem(R.drawable.menu_trophy_icon, getString(R.string.Points), false);
    profile_menuItem = new MenuAdapter.MenuItem(R.drawable.menu_profile_icon, getString(R.string.Profile), true);
    settings_menuItem = new MenuAdapter.MenuItem(R.drawable.menu_settings_icon, getString(R.string.Settings), false);
    about_menuItem = new MenuAdapter.MenuItem(R.drawable.menu_about_icon, getString(R.string.About), false);
    support_menuItem = new MenuAdapter.MenuItem(R.drawable.menu_support_icon, getString(R.string.Support), false);


    // The trailing indexes are the values findPositionByName returns for each title. Reordering
    // this array without changing that method would check one row but open another item's screen.
    MenuAdapter.MenuItem[] items = {
        feed_menuItem, // 0
        browse_menuItem, // 1
        search_menuItem, // 2
        favorites_menuItem, // 3
        activityStream_menuItem, // 4
        points_menuItem, // 5
        profile_menuItem, // 6
        settings_menuItem, // 7
        about_menuItem, // 8
        support_menuItem // 9
    };
    adapter.items.addAll(Arrays.asList(items));
    adapter.setAdapterCallbacks(adapterCallbacks);

    menu_listView.setAdapter(adapter);
    menu_listView.setItemChecked(currentSelectedPosition, true); // restore the selection in the list
    // Passing false records the position and checks the row but builds no fragment and leaves the
    // drawer as it is, so restoring state never triggers navigation.
    selectItem(currentSelectedPosition, false); // no need to navigate the fragment
  }

  protected void logOut_button_click() {
    mCallbacks.menu_signOut();
  }

  protected void invite_button_click() {
    mCallbacks.menu_invite();
  }

  /**
   * The adapter reports clicks by title rather than by position, so the title is turned back into
   * a position before selection. A title that matches no menu string throws from
   * findPositionByName.
   */
  MenuAdapter.AdapterCallbacks adapterCallbacks = new MenuAdapter.AdapterCallbacks() {
    @Override
    public void onItemClick(String title) {
      int position = findPositionByName(title);
      selectItem(position, true); // navigate the fragment
    }
  };

  /**
   * Fetches the item at the position and compares it by identity with the MenuItem fields, so only
   * the instances created in initViews are recognised. Any other item leaves fragment null, and
   * null is returned.
   */
  public Fragment getFragmentByPosition(int position) {
    MenuAdapter.MenuItem selectedItem = (MenuAdapter.MenuItem)adapter.getItem(position);
    BaseFragment fragment = null;

    if (selectedItem == feed_menuItem) {
      fragment = FeedsFragment_.builder().build();
    } else if (selectedItem == browse_menuItem) {
      fragment = BrowseFragment_.builder().build();
    } else if (selectedItem == profile_menuItem) {
      fragment = ProfileFragment_.builder().userId(null).build();
    } else if (selectedItem == search_menuItem) {
      fragment = SearchPostsFragment_.builder().build();
    } else if (selectedItem == activityStream_menuItem) {
      fragment = ActivityStreamFragment_.builder().build();
    } else if (selectedItem == points_menuItem) {
      fragment = PointsFragment_.builder().build();
    } else if (selectedItem == favorites_menuItem) {
      fragment = LikedPostsFragment_.builder().build();
    } else if (selectedItem == settings_menuItem) {
      fragment = SettingsFragment_.builder().build();
    } else if (selectedItem == about_menuItem) {
      fragment = AboutFragment_.builder().build();
    } else if (selectedItem == support_menuItem) {
      fragment = SupportFragment_.builder().build();
    }

    return fragment;
  }

  /**
   * Updates the stored position and the checked row even when no navigation follows. The null
   * check covers the time after MenuFragment_.onDestroyView has cleared menu_listView.
   */
  private void selectItem(int position, boolean navigate) {
    currentSelectedPosition = position;
    if (menu_listView != null) {
      menu_listView.setItemChecked(position, true);
    }

    if (navigate) {
      itemSelected(position);
    }
  }

  /**
   * Returns early while detached (no callbacks) or when the position maps to no fragment, and the
   * drawer then stays open. Otherwise the new fragment is built first and compared with the
   * current one by class and by argument bundles. For example, tapping Feed while the feed is
   * already shown only closes the drawer.
   */
  private void itemSelected(int position) {
    if (mCallbacks == null) {
      return;
    }

    Fragment newFrag = getFragmentByPosition(position);
    if (newFrag == null) {
      return;
    }

    Fragment currFrag = mCallbacks.menu_getCurrentFragment();
    if (currFrag.getClass().equals(newFrag.getClass()) &&
        Objects.equalBundles(currFrag.getArguments(), newFrag.getArguments())) {
      // same fragment, don't navigate to it
    } else {
      mCallbacks.menu_switchFragment(newFrag);
    }

    closeDrawer();
  }

  /***
   * Maps a menu title to its position in the menu list.
   */
  private int findPositionByName(String title) {
    // Titles are compared with the resource strings looked up at call time, the same strings
    // initViews used to build the items. For example, a click on the Points item returns 5, the
    // index of points_menuItem in the items array.
    if (title.equals(getString(R.string.Feed))) {
      return 0;
    } else if (title.equals(getString(R.string.Browse))) {
      return 1;
    } else if (title.equals(getString(R.string.Search))) {
      return 2;
    } else if (title.equals(getString(R.string.Starred_Posts))) {
      return 3;
    } else if (title.equals(getString(R.string.Activity_Stream))) {
      return 4;
    } else if (title.equals(getString(R.string.Points))) {
      return 5;
    } else if (title.equals(getString(R.string.Profile))) {
      return 6;
    } else if (title.equals(getString(R.string.Settings))) {
      return 7;
    } else if (title.equals(getString(R.string.About))) {
      return 8;
    } else if (title.equals(getString(R.string.Support))) {
      return 9;
    } else {
      throw new RuntimeException("Unknown title: " + title);
    }
  }

}
