/*
 * Generated concrete splash activity that wires views, preferences and the partners manager into
 * its parent's fields. onCreate installs a per-instance view-changed notifier, init_ registers
 * this activity as its listener, and then the layout is set. setContentView fires the notifier,
 * and onViewChanged looks up the views and calls afterViews. IntentBuilder_ starts this activity
 * from a context or a support fragment.
 */
package com.almenia.viralvet.activities.start.splashScreen;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import com.almenia.viralvet.R;
import com.almenia.viralvet.managers.partners.PartnersManager_;
import com.almenia.viralvet.properties.Preferences_;

import java.util.ArrayList;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SplashScreenActivity_
        extends SplashScreenActivity
        implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The swap makes the registration in init_ land on this instance's notifier. The previous
        // notifier is restored afterwards so other code keeps its own.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate so that preferences and partnersManager are set before the
        // parent's onCreate and everything after it.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout here triggers onViewChanged, so afterViews runs only after the parent
        // onCreate chain has finished.
        setContentView(R.layout.activity_splash_screen);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // This cast is unchecked: the caller's declared type must match the view with that id, or
        // the cast fails at the assignment.
        return (T) findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        preferences = new Preferences_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        partnersManager = PartnersManager_.getInstance_(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every overload notifies after the layout is in place, so the views are bound again
        // whenever the content changes.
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

    public static IntentBuilder_ intent(Context context) {
        return new IntentBuilder_(context);
    }

    public static IntentBuilder_ intent(Fragment supportFragment) {
        return new IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        logo_imageView = hasViews.internalFindViewById(R.id.logo_imageView);
        titlePartners_view = hasViews.internalFindViewById(R.id.titlePartners_view);
        {
            View view = hasViews.internalFindViewById(R.id.titlePartner0_imageView);
            View view_ = hasViews.internalFindViewById(R.id.titlePartner1_imageView);
            View view__ = hasViews.internalFindViewById(R.id.titlePartner2_imageView);
            View view___ = hasViews.internalFindViewById(R.id.titlePartner3_imageView);
            View view____ = hasViews.internalFindViewById(R.id.titlePartner4_imageView);
            View view_____ = hasViews.internalFindViewById(R.id.titlePartner5_imageView);

            // Missing ids are skipped, so the list holds up to six views in id order and is
            // shorter if the layout lacks some of them.
            ArrayList<ImageView> collectionResults = new ArrayList<>();
            if (view != null) {
                collectionResults.add((ImageView) view);
            }
            if (view_ != null) {
                collectionResults.add((ImageView) view_);
            }
            if (view__ != null) {
                collectionResults.add((ImageView) view__);
            }
            if (view___ != null) {
                collectionResults.add((ImageView) view___);
            }
            if (view____ != null) {
                collectionResults.add((ImageView) view____);
            }
            if (view_____ != null) {
                collectionResults.add((ImageView) view_____);
            }

            titlePartnersImageViews = collectionResults;
        }
        // Called last so that afterViews sees every view field already set.
        afterViews();
    }

    public static class IntentBuilder_
            extends ActivityIntentBuilder<IntentBuilder_> {

        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, SplashScreenActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), SplashScreenActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // When started from a fragment, the result returns to that fragment. An activity
            // context gets the result along with the stored options. Any other context can only
            // start it, without a request code.
            if (fragmentSupport_ != null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (context instanceof Activity) {
                    ActivityCompat.startActivityForResult((Activity) context, intent, requestCode, lastOptions);
                } else {
                    context.startActivity(intent);
                }
            }
            return new PostActivityStarter(context);
        }
    }
}
