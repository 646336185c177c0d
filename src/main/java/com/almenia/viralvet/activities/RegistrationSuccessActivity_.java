/*
 * Connects RegistrationSuccessActivity to the AndroidAnnotations runtime. After onCreate it sets
 * the activity_registration_success layout. The view-changed notice then binds toolbar and
 * message_textView, hooks the get-started button to getStarted_button_click and calls initViews.
 * No extras are read and nothing else is injected. IntentBuilder_ starts the activity from a
 * context or a fragment.
 */
package com.almenia.viralvet.activities;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import com.almenia.viralvet.R;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class RegistrationSuccessActivity_
    extends RegistrationSuccessActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier is swapped in so that init_'s registerOnViewChangedListener attaches to
        // this instance's notifier. The previous notifier is put back after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The layout is set only after the old notifier is restored. setContentView notifies this
        // instance's notifier directly, so onViewChanged still runs.
        setContentView(R.layout.activity_registration_success);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // This is an unchecked cast; the caller's explicit cast decides the view type.
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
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

    public static RegistrationSuccessActivity_.IntentBuilder_ intent(Context context) {
        return new RegistrationSuccessActivity_.IntentBuilder_(context);
    }

    public static RegistrationSuccessActivity_.IntentBuilder_ intent(Fragment supportFragment) {
        return new RegistrationSuccessActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        toolbar = ((Toolbar) hasViews.internalFindViewById(R.id.toolbar));
        message_textView = ((TextView) hasViews.internalFindViewById(R.id.message_textView));
        {
            View view = hasViews.internalFindViewById(R.id.getStarted_button);
            // A layout without getStarted_button simply gets no click handling.
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        getStarted_button_click();
                    }
                });
            }
        }
        // initViews is called last because it uses toolbar and message_textView, which are bound
        // above.
        initViews();
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<RegistrationSuccessActivity_.IntentBuilder_>
    {

        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, RegistrationSuccessActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), RegistrationSuccessActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // An intent built from a fragment starts through the fragment so the fragment receives
            // the result. With a plain context, requestCode is dropped.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (context instanceof Activity) {
                    ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                } else {
                    context.startActivity(intent);
                }
            }
            return new PostActivityStarter(context);
        }

    }

}
