/*
 * Subclass of TakePhotoActivity that carries out its AndroidAnnotations annotations. It injects
 * the alert helper bean and the maxPhotoCount extra, saves and restores photos, finds the views,
 * attaches click and menu handlers, and then calls initViews. onCreate works in a fixed order:
 * state and extras are filled before the parent's onCreate runs, and the layout is set afterwards,
 * which triggers onViewChanged and through it initViews. IntentBuilder_ is how callers start the
 * screen and set the photo limit.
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

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import com.almenia.viralvet.R;
import com.almenia.viralvet.data.entities.LocalPhotoInfo;
import com.almenia.viralvet.utils.AlertDialogHelper_;

import java.util.ArrayList;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class TakePhotoActivity_
    extends TakePhotoActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Collects this activity as a view listener, so each setContentView call can trigger
     * onViewChanged.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    public final static String MAX_PHOTO_COUNT_EXTRA = "maxPhotoCount";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier is swapped in only for init_ and the parent's onCreate and then put back,
        // so listeners registered in between attach to this activity's notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // init_ runs before super.onCreate so photos is already restored when the parent decides
        // whether to create an empty list.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout last fires onViewChanged, and through it initViews, after the adapter
        // and photos exist.
        setContentView(R.layout.activity_take_photo);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // The cast is unchecked, so asking for the wrong view type fails only where the result is
        // used.
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        this.alertDialogHelper = AlertDialogHelper_.getInstance_(this);
        injectExtras_();
        restoreSavedInstanceState_(savedInstanceState);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every setContentView variant notifies listeners, so views are looked up again for
        // whichever layout is set.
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

    public static IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
        return new IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup may return null when the layout lacks that id; click listeners below are
        // attached only to views that were found.
        focusView = hasViews.internalFindViewById(R.id.focusView);
        toolbar = hasViews.internalFindViewById(R.id.toolbar);
        photo_container = hasViews.internalFindViewById(R.id.photo_container);
        changeCam_button = hasViews.internalFindViewById(R.id.changeCam_button);
        turnOnOffFlash_button = hasViews.internalFindViewById(R.id.turnOnOffFlash_button);
        cameraContainerView = hasViews.internalFindViewById(R.id.cameraContainerView);
        phots_list_layout = hasViews.internalFindViewById(R.id.phots_list_layout);
        photos_hListView = hasViews.internalFindViewById(R.id.photos_hListView);
        taking_photo_text = hasViews.internalFindViewById(R.id.taking_photo_text);
        flash_on_off_text = hasViews.internalFindViewById(R.id.flash_on_off_text);
        changeCam_imageView = hasViews.internalFindViewById(R.id.changeCam_imageView);
        View view_makePhoto_button = hasViews.internalFindViewById(R.id.makePhoto_button);
        if (changeCam_button != null) {
            changeCam_button.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    TakePhotoActivity_.this.changeCameraClick();
                }

            }
            );
        }
        if (view_makePhoto_button != null) {
            view_makePhoto_button.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    TakePhotoActivity_.this.takePhotoClick();
                }

            }
            );
        }
        if (turnOnOffFlash_button != null) {
            turnOnOffFlash_button.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    TakePhotoActivity_.this.flashClick();
                }

            }
            );
        }
        // initViews runs last, after every view field above is assigned.
        initViews();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        this.getMenuInflater().inflate(R.menu.camera_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.submit_menuItem:
                submit_menuItem_click();
                // Returning true marks the submit item as handled.
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    private void injectExtras_() {
        Bundle extras_ = this.getIntent().getExtras();
        if (extras_ != null) {
            // maxPhotoCount is overwritten only when the key is present; without it the field
            // keeps its default of 0.
            if (extras_.containsKey(MAX_PHOTO_COUNT_EXTRA)) {
                maxPhotoCount = extras_.getInt(MAX_PHOTO_COUNT_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Re-reads the extras so a replacement intent updates maxPhotoCount.
        injectExtras_();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stored under the same "photos" key that restoreSavedInstanceState_ reads, which requires
        // the list to be serializable.
        outState.putSerializable("photos", photos);
    }

    private void restoreSavedInstanceState_(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            return;
        }
        photos = ((ArrayList<LocalPhotoInfo> ) savedInstanceState.getSerializable("photos"));
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<TakePhotoActivity_.IntentBuilder_>
    {

        /**
         * Set only when the screen is started from a fragment, so that the result goes to that
         * fragment.
         */
        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, TakePhotoActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), TakePhotoActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // A fragment start sends the result to the fragment, and an Activity context passes
            // the request code and any options. Any other context can only start the activity
            // plainly, without a result.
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

        public TakePhotoActivity_.IntentBuilder_ maxPhotoCount(int maxPhotoCount) {
            // Written under the same key that injectExtras_ reads back into maxPhotoCount.
            return super.extra(MAX_PHOTO_COUNT_EXTRA, maxPhotoCount);
        }

    }

}
