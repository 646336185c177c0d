/*
 * Concrete starred-posts fragment that injects the dialog helpers, binds the grid and its click
 * listener, and wires the options menu and saved state for the parent class. onCreate restores
 * saved state and injects the helpers before the parent's onCreate runs. The view-change notifier
 * then binds the grid and calls initViews. The menu items are captured when the options menu is
 * created, and menu taps are routed to the parent's click handlers. Edit mode and the selected ids
 * are saved and restored across recreation.
 */
package com.almenia.viralvet.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.almenia.viralvet.R;
import com.almenia.viralvet.utils.AlertDialogHelper_;
import com.almenia.viralvet.utils.ProgressDialogHelper_;

import java.util.ArrayList;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class LikedPostsFragment_
  extends LikedPostsFragment
  implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier swap lasts only for the injection and the parent's onCreate, after which
        // the previous notifier is restored.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate so the parent sees restored selectedPosts and non-null
        // helpers.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null when no content view is attached.
        return (contentView_ == null) ? null : (T) contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // The starred layout is inflated only if the parent class returned no view.
            contentView_ = inflater.inflate(R.layout.fragment_starred, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        // Drops the grid reference along with its view. It is rebound when the view is recreated.
        gridView = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        alertDialogHelper = AlertDialogHelper_.getInstance_(getActivity());
        progressDialogHelper = ProgressDialogHelper_.getInstance_(getActivity());
        restoreSavedInstanceState_(savedInstanceState);
        // Without this call onCreateOptionsMenu is never invoked and the menu item fields stay
        // null.
        setHasOptionsMenu(true);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        gridView = (GridView) hasViews.internalFindViewById(R.id.gridView);
        // The click listener is attached only when the layout actually contains the grid.
        if (gridView!= null) {
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Passes the adapter's item at the tapped position, not the position itself,
                    // to item_click.
                    LikedPostsFragment_.this.item_click(parent.getAdapter().getItem(position));
                }
            }
            );
        }
        initViews();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        menuInflater.inflate(R.menu.starred_menu, menu);
        // These fields must be set before checkMenuItemsVisibility runs, which it does from
        // onPrepareOptionsMenu.
        edit_menuItem = menu.findItem(R.id.edit_menuItem);
        unstar_menuItem = menu.findItem(R.id.unstar_menuItem);
        super.onCreateOptionsMenu(menu, menuInflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == R.id.edit_menuItem) {
            edit_menuItem_click();
            return true;
        }
        // Each recognised item returns true to mark the selection as handled. Anything else goes
        // to the default handling.
        if (itemId == R.id.unstar_menuItem) {
            unstar_menuItem_click();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("isEditMode", isEditMode);
        // The ArrayList is stored as a Serializable so the ids are kept across recreation.
        outState.putSerializable("selectedPosts", selectedPosts);
    }

    private void restoreSavedInstanceState_(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            return ;
        }
        isEditMode = savedInstanceState.getBoolean("isEditMode");
        // If the bundle has no such key, selectedPosts ends up null. The parent's onCreate does
        // not replace it, because a saved state exists.
        selectedPosts = ((ArrayList<Long> ) savedInstanceState.getSerializable("selectedPosts"));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // 101 matches POST_VIEW_ACTIVITY_REQUEST, so only that request reaches
            // postClick_onActivityResult.
            case 101:
                postClick_onActivityResult(resultCode);
                break;
        }
    }

    public static class FragmentBuilder_
      extends FragmentBuilder<FragmentBuilder_, LikedPostsFragment>
    {


        @Override
        public LikedPostsFragment build() {
            LikedPostsFragment_ fragment_ = new LikedPostsFragment_();
            // Any arguments set on the builder are attached to the new fragment.
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
