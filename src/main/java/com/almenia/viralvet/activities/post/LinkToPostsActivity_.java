/*
 * Subclass of LinkToPostsActivity that fills the parent's fields from the launching intent and
 * saved state, binds its views and handles its options menu through the AndroidAnnotations
 * notifier API. In onCreate, init_ copies extras and saved state into the parent's fields before
 * super.onCreate runs. The later setContentView fires onViewChanged, which looks up the toolbar,
 * tab layout and view pager and then calls initViews. The save menu item is routed to
 * submit_menuItem_click, and IntentBuilder_ starts the screen with an optional currentPostId
 * extra.
 */
package com.almenia.viralvet.activities.post;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.almenia.viralvet.R;

import java.util.ArrayList;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class LinkToPostsActivity_ extends com.almenia.viralvet.activities.post.LinkToPostsActivity implements HasViews, OnViewChangedListener {

    /**
     * Intent key for currentPostId; IntentBuilder_.currentPostId writes it and injectExtras_ reads
     * it, so both must use this same constant.
     */
    public final static String CURRENT_POST_ID_EXTRA = "currentPostId";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The per-instance notifier is made current so that init_'s registerOnViewChangedListener
        // call attaches this activity to it; the previous notifier is put back right after
        // super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Inflating last means onViewChanged, and so initViews, only runs after extras and saved
        // state are already in the fields.
        setContentView(R.layout.activity_link_to_posts);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // The cast is unchecked, so a mismatched view type only fails later with a
        // ClassCastException where the result is assigned.
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
        restoreSavedInstanceState_(savedInstanceState);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every setContentView overload notifies listeners, so the view fields are looked up again
        // whenever the content is replaced, not only on the first inflate.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static LinkToPostsActivity_.IntentBuilder_ intent(Context context) {
        return new LinkToPostsActivity_.IntentBuilder_(context);
    }

    public static LinkToPostsActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new LinkToPostsActivity_.IntentBuilder_(fragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A missing id yields null here, and initViews then sees that null field.
        toolbar = ((Toolbar) hasViews.internalFindViewById(R.id.toolbar));
        tabLayout = ((TabLayout) hasViews.internalFindViewById(R.id.tabLayout));
        viewPager = ((ViewPager) hasViews.internalFindViewById(R.id.viewPager));
        initViews();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.choose_post_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the save item is handled; returning true consumes the click, and every other item
        // falls through to the parent.
        if (item.getItemId() == R.id.save_menuItem) {
            submit_menuItem_click();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void injectExtras_() {
        // With no extras or no matching key, currentPostId keeps whatever value the field already
        // holds.
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(CURRENT_POST_ID_EXTRA)) {
                // The value comes back as a Serializable, so anything other than a Long under this
                // key throws ClassCastException here.
                currentPostId = ((Long) extras_.getSerializable(CURRENT_POST_ID_EXTRA));
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Re-reading extras here means a new intent handed to an existing instance also updates
        // currentPostId.
        injectExtras_();
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // These keys must match the ones read in restoreSavedInstanceState_.
        savedInstanceState.putSerializable("selectedPosts", selectedPosts);
        savedInstanceState.putInt("currentTab", currentTab);
    }

    private void restoreSavedInstanceState_(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            // On a fresh start there is nothing to restore, so the fields keep their initial
            // values.
            return;
        }
        // Raw ArrayList cast; if null was saved, selectedPosts comes back null.
        selectedPosts = ((ArrayList) savedInstanceState.getSerializable("selectedPosts"));
        currentTab = savedInstanceState.getInt("currentTab");
    }

    public static class IntentBuilder_
            extends ActivityIntentBuilder<LinkToPostsActivity_.IntentBuilder_> {

        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, LinkToPostsActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The context is taken from the fragment's host activity, so the fragment must be
            // attached when the builder is created.
            super(fragment.getActivity(), LinkToPostsActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (fragmentSupport_!= null) {
                // Starting through the fragment delivers the result to the fragment's
                // onActivityResult rather than the activity's.
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if ((context instanceof Activity)) {
                    ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                } else {
                    // A non-Activity context cannot receive a result, so this branch starts the
                    // activity plainly and the request code is dropped.
                    context.startActivity(intent);
                }
            }
            return new PostActivityStarter(context);
        }

        public LinkToPostsActivity_.IntentBuilder_ currentPostId(Long currentPostId) {
            return super.extra(CURRENT_POST_ID_EXTRA, currentPostId);
        }

    }

}
