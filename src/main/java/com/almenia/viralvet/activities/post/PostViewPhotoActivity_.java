/*
 * Subclass of PostViewPhotoActivity that supplies postInfo and position from the launching intent,
 * keeps position across recreation, and binds the pager, the dots and the close button. onCreate
 * makes this activity's notifier current while init_ injects extras and restores state, all before
 * super.onCreate. The layout is inflated afterwards, which fires onViewChanged to look up views,
 * attach the close handler and call initViews. IntentBuilder_ offers postInfo and position setters
 * that write the same keys injectExtras_ reads.
 */
package com.almenia.viralvet.activities.post;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.almenia.viralvet.R;
import com.almenia.viralvet.data.entities.PostInfo;
import com.almenia.viralvet.utils.NavigationDots;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PostViewPhotoActivity_ extends com.almenia.viralvet.activities.post.PostViewPhotoActivity implements HasViews, OnViewChangedListener {

    /**
     * Intent keys shared by the builder setters and injectExtras_; renaming one side breaks the
     * hand-off.
     */
    public final static String POSITION_EXTRA = "position";
    public final static String POST_INFO_EXTRA = "postInfo";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Making the per-instance notifier current lets init_ register this activity on it; the
        // previous notifier is restored after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Inflating after the fields are filled means initViews sees postInfo and position already
        // set.
        setContentView(R.layout.activity_post_view_photo);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast; a wrong expected type only fails with ClassCastException at the
        // assignment.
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
        // Each overload notifies listeners, so views are looked up again whenever the content
        // changes.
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

    public static PostViewPhotoActivity_.IntentBuilder_ intent(Context context) {
        return new PostViewPhotoActivity_.IntentBuilder_(context);
    }

    public static PostViewPhotoActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new PostViewPhotoActivity_.IntentBuilder_(fragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        view_pager = ((ViewPager) hasViews.internalFindViewById(R.id.view_pager));
        navigationDots = ((NavigationDots) hasViews.internalFindViewById(R.id.navigationDots));
        // The close click handler is attached only if the layout contains closeButton_view.
        View view_pager_view = hasViews.internalFindViewById(R.id.closeButton_view);
        if (view_pager_view!= null) {
            view_pager_view.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    closeButton_view_click();
                }

            }
            );
        }
        // initViews reads view_pager and navigationDots, so it must run after both are assigned
        // above.
        initViews();
    }

    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            // Keys that are absent leave the corresponding fields untouched.
            if (extras_.containsKey(POST_INFO_EXTRA)) {
                postInfo = ((PostInfo) extras_.getSerializable(POST_INFO_EXTRA));
            }
            if (extras_.containsKey(POSITION_EXTRA)) {
                position = extras_.getInt(POSITION_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // A new intent given to a running instance refreshes postInfo and position.
        injectExtras_();
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // Swiping never writes the position field, so the saved value is the one initViews
        // computed when the screen opened.
        savedInstanceState.putInt("position", position);
    }

    private void restoreSavedInstanceState_(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            return;
        }
        // init_ calls this after injectExtras_, so a saved position replaces the one from the
        // intent.
        position = savedInstanceState.getInt("position");
    }

    public static class IntentBuilder_
            extends ActivityIntentBuilder<PostViewPhotoActivity_.IntentBuilder_> {

        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, PostViewPhotoActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // Uses the fragment's host activity as context, so the fragment must be attached here.
            super(fragment.getActivity(), PostViewPhotoActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (fragmentSupport_!= null) {
                // Routing through the fragment sends the result to the fragment rather than to its
                // activity.
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if ((context instanceof Activity)) {
                    ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                } else {
                    // A non-Activity context cannot return a result, so the activity is started
                    // plainly and the request code is lost.
                    context.startActivity(intent);
                }
            }
            return new PostActivityStarter(context);
        }

        public PostViewPhotoActivity_.IntentBuilder_ postInfo(PostInfo postInfo) {
            // Each setter stores its value under the matching key and returns this builder for
            // chaining.
            return super.extra(POST_INFO_EXTRA, postInfo);
        }

        public PostViewPhotoActivity_.IntentBuilder_ position(int position) {
            return super.extra(POSITION_EXTRA, position);
        }

    }

}
