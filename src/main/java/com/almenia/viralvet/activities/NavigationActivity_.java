/*
 * Subclass of NavigationActivity that fills its fields from preferences, the intent and the
 * layout. onCreate installs this instance's OnViewChangedNotifier, runs init_ to register itself
 * and set preferences and navigateTo, calls the base onCreate, then restores the previous
 * notifier. Only after that does setContentView run. Each setContentView overload then fires
 * onViewChanged, which finds the toolbar, drawer and badge views and calls initViews.
 * IntentBuilder_ builds intents that open this class, optionally carrying a NavigateTo.
 */
package com.almenia.viralvet.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.almenia.viralvet.R;
import com.almenia.viralvet.properties.Preferences_;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Fills the navigateTo extra and the preferences before the base onCreate uses them, then sets
 * the layout, which binds the toolbar, drawer and badge and runs initViews.
 */
public final class NavigationActivity_
    extends NavigationActivity
    implements HasViews, OnViewChangedListener {

    /**
     * IntentBuilder_.navigateTo writes this key and injectExtras_ reads it, so both stay in step.
     */
    public final static String NAVIGATE_TO_EXTRA = "navigateTo";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Listeners registered while this notifier is current attach to it, so init_'s
        // registration lands here; restoring it afterwards keeps later objects from registering on
        // this activity.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before the base onCreate so preferences and navigateTo are already set when it uses
        // them.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Comes after the base onCreate, so views are bound and initViews runs only once the base
        // setup is done.
        setContentView(R.layout.activity_navigation);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        preferences = new Preferences_(this);
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every call rebinds the three views and runs initViews again, not just the first one.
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

    public static NavigationActivity_.IntentBuilder_ intent(Context context) {
        return new NavigationActivity_.IntentBuilder_(context);
    }

    public static NavigationActivity_.IntentBuilder_ intent(Fragment supportFragment) {
        return new NavigationActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        toolbar = ((Toolbar) hasViews.internalFindViewById(R.id.toolbar));
        drawerLayout = ((DrawerLayout) hasViews.internalFindViewById(R.id.drawerLayout));
        unreadMessages_textView = ((TextView) hasViews.internalFindViewById(R.id.unreadMessages_textView));
        // Called after all three fields are set; a missing id leaves its field null.
        initViews();
    }

    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        // An intent with no extras, or without the key, leaves navigateTo at its previous value.
        if (extras_ != null) {
            if (extras_.containsKey(NAVIGATE_TO_EXTRA)) {
                navigateTo = ((NavigateTo) extras_.getSerializable(NAVIGATE_TO_EXTRA));
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Re-reading on every replaced intent makes navigateTo follow the latest intent that
        // carries the extra.
        injectExtras_();
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<NavigationActivity_.IntentBuilder_> {

        /**
         * Set only by the Fragment constructor; when present, the result goes to that fragment's
         * onActivityResult.
         */
        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, NavigationActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // getActivity() is null for a fragment that is not attached, so build this from an
            // attached fragment.
            super(fragment.getActivity(), NavigationActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (fragmentSupport_ != null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (context instanceof Activity) {
                    // lastOptions passes any activity options given to the builder.
                    ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                } else {
                    // A non-Activity context cannot receive a result, so requestCode is dropped
                    // here.
                    context.startActivity(intent);
                }
            }
            return new PostActivityStarter(context);
        }

        /**
         * The value travels as a Serializable, matching the getSerializable cast in injectExtras_.
         */
        public NavigationActivity_.IntentBuilder_ navigateTo(NavigateTo navigateTo) {
            return super.extra(NAVIGATE_TO_EXTRA, navigateTo);
        }
    }
}
