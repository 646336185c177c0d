/*
 * Prepares RateUsActivity through the AndroidAnnotations runtime. It fetches rateUsManager and
 * alertDialogHelper, then sets the activity_rate_us layout once onCreate has run. The view-changed
 * notice that follows calls afterViews, which builds and shows the dialog. No views are bound and
 * no extras are read. IntentBuilder_ starts the activity from a context or a fragment.
 */
package com.almenia.viralvet.activities;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import com.almenia.viralvet.R;
import com.almenia.viralvet.managers.rateus.RateUsManager_;
import com.almenia.viralvet.utils.AlertDialogHelper_;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class RateUsActivity_
    extends RateUsActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier is swapped in so that registerOnViewChangedListener in init_ lands on this
        // instance's notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // This runs after the previous notifier is restored, but it still reaches onViewChanged.
        // setContentView notifies this instance's own notifier, where the listener was registered.
        setContentView(R.layout.activity_rate_us);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        // Both helpers are assigned before super.onCreate, so they exist when afterViews shows the
        // dialog and when its buttons or onDestroy use them.
        rateUsManager = RateUsManager_.getInstance_(this);
        alertDialogHelper = AlertDialogHelper_.getInstance_(this);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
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

    public static RateUsActivity_.IntentBuilder_ intent(Context context) {
        return new RateUsActivity_.IntentBuilder_(context);
    }

    public static RateUsActivity_.IntentBuilder_ intent(Fragment supportFragment) {
        return new RateUsActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each setContentView call leads here, so a second call would build and show another
        // dialog.
        afterViews();
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<RateUsActivity_.IntentBuilder_>
    {

        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, RateUsActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), RateUsActivity_.class);
            // The fragment is kept so that a result request is made through it.
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (context instanceof Activity) {
                    ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                } else {
                    // A plain context cannot receive a result, so requestCode is dropped here.
                    context.startActivity(intent);
                }
            }
            return new PostActivityStarter(context);
        }

    }

}
