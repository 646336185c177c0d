/*
 * Wires WhatsNewActivity. It creates its preferences before the base onCreate, then sets the
 * layout, which fires the notifier to bind the toolbar, attach the button's click handler and run
 * initViews. There are no extras or saved state to restore. IntentBuilder_ starts the screen from
 * a context or a fragment.
 */
package com.almenia.viralvet.activities;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import com.almenia.viralvet.R;
import com.almenia.viralvet.properties.Preferences_;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class WhatsNewActivity_
    extends WhatsNewActivity
    implements HasViews, OnViewChangedListener {

    /**
     * Owned by this instance; it calls onViewChanged whenever the content view is set.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swapping the notifier in makes the register call in init_ attach to this instance's
        // notifier; the old one returns after the base onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Inflating here binds the views, so toolbar is null before this line.
        setContentView(R.layout.activity_whats_new);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        // Created first, so preferences is ready before the base onCreate and any click.
        preferences = new Preferences_(this);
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

    public static WhatsNewActivity_.IntentBuilder_ intent(Context context) {
        return new WhatsNewActivity_.IntentBuilder_(context);
    }

    public static WhatsNewActivity_.IntentBuilder_ intent(Fragment supportFragment) {
        return new WhatsNewActivity_.IntentBuilder_(supportFragment);
    }

    public void onViewChanged(HasViews hasViews) {
        toolbar = ((Toolbar) hasViews.internalFindViewById(R.id.toolbar));
        {
            // The button is not kept in a field; only its click listener is attached, and only if
            // the layout has it.
            View view = hasViews.internalFindViewById(R.id.nice_button);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    public void onClick(View view) {
                        nice_button_click();
                    }
                });
            }
        }
        // initViews uses toolbar directly, so the layout must contain the toolbar id.
        initViews();
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<WhatsNewActivity_.IntentBuilder_> {

        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, WhatsNewActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), WhatsNewActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // The fragment or Activity receives the result; any other context gets a plain start
            // and the requestCode is dropped.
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
