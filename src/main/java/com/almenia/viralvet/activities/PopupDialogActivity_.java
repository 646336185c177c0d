/*
 * Connects the popup base class to the AndroidAnnotations runtime. It reads the mode, userId and
 * newLevel extras, fetches rateUsManager, looks up the views whenever a content view is set,
 * attaches the touch handler and then calls initViews. init_ runs before the base onCreate because
 * that onCreate reads mode to pick a layout, and its setContentView call triggers onViewChanged.
 * IntentBuilder_ puts the three extras on the start intent under the same keys that injectExtras_
 * reads.
 */
package com.almenia.viralvet.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import com.almenia.viralvet.R;
import com.almenia.viralvet.managers.rateus.RateUsManager_;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PopupDialogActivity_
    extends PopupDialogActivity
    implements HasViews, OnViewChangedListener
{
    public final static String MODE_EXTRA = "mode";
    public final static String USER_ID_EXTRA = "userId";
    public final static String NEW_LEVEL_EXTRA = "newLevel";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // registerOnViewChangedListener in init_ attaches to whichever notifier is current. This
        // instance's notifier is therefore swapped in around init_, and the previous one is
        // restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // If the extras were injected any later, mode would still be -1 when the base picks a
        // layout. The popup layout would load and initViews would throw.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // This is an unchecked cast, and the type is inferred at each call site. A view of the
        // wrong class fails with ClassCastException where the result is assigned.
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        rateUsManager = RateUsManager_.getInstance_(this);
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each overload re-runs onViewChanged, so the view fields and initViews follow the layout
        // that was just set.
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

    public static PopupDialogActivity_.IntentBuilder_ intent(Context context) {
        return new PopupDialogActivity_.IntentBuilder_(context);
    }

    public static PopupDialogActivity_.IntentBuilder_ intent(Fragment supportFragment) {
        return new PopupDialogActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        main_view = hasViews.internalFindViewById(R.id.main_view);
        dialog_view = hasViews.internalFindViewById(R.id.dialog_view);
        points_textView = ((TextView) hasViews.internalFindViewById(R.id.points_textView));
        action_textView = ((TextView) hasViews.internalFindViewById(R.id.action_textView));
        message_textView = ((TextView) hasViews.internalFindViewById(R.id.message_textView));
        {
            // main_view is looked up again for the touch listener. A layout without it gets no
            // touch handling.
            View view = hasViews.internalFindViewById(R.id.main_view);
            if (view!= null) {
                view.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent motionEvent) {
                        main_view_touch(view, motionEvent);
                        // Returning true consumes every event of the gesture, even though
                        // main_view_touch acts only on ACTION_DOWN.
                        return true;
                    }
                });
            }
        }
        initViews();
    }

    /**
     * A missing extra leaves its field as it was: mode -1, userId 0 and newLevel 0 on a fresh
     * instance. Null extras change nothing.
     */
    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey("newLevel")) {
                newLevel = (extras_.getInt("newLevel"));
            }
            if (extras_.containsKey("mode")) {
                mode = (extras_.getInt("mode"));
            }
            if (extras_.containsKey("userId")) {
                userId = (extras_.getInt("userId"));
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        injectExtras_();
    }

    /**
     * The Fragment form takes the fragment's activity as its context and keeps the fragment, so a
     * result request goes through it.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<PopupDialogActivity_.IntentBuilder_>
    {

        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, PopupDialogActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), PopupDialogActivity_.class);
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
                    context.startActivity(intent);
                }
            }
            return new PostActivityStarter(context);
        }

        public PopupDialogActivity_.IntentBuilder_ newLevel(int newLevel) {
            return ((PopupDialogActivity_.IntentBuilder_) super.extra("newLevel", newLevel));
        }

        public PopupDialogActivity_.IntentBuilder_ mode(int mode) {
            return ((PopupDialogActivity_.IntentBuilder_) super.extra("mode", mode));
        }

        public PopupDialogActivity_.IntentBuilder_ userId(int userId) {
            return ((PopupDialogActivity_.IntentBuilder_) super.extra("userId", userId));
        }

    }

}
