/*
 * Launchable form of the crop screen; it wires views, extras, the dialog helper and the menu into
 * CropPhotoActivity. During onCreate it makes its own notifier current, and init_ registers this
 * activity with it, creates the helper and reads the photo extras. The base onCreate runs next,
 * then the previous notifier is restored and the layout is set. Setting the layout notifies
 * onViewChanged, which binds the views and calls initViews, so the permission check and photo
 * loading start from inside setContentView. IntentBuilder_ builds the launch intent with either
 * photo as a serializable extra.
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
import android.widget.ProgressBar;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import com.edmodo.cropper.CropImageView;
import com.almenia.viralvet.R;
import com.almenia.viralvet.data.entities.LocalPhotoInfo;
import com.almenia.viralvet.data.entities.ServerPhotoInfo;
import com.almenia.viralvet.utils.AlertDialogHelper_;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CropPhotoActivity_ extends CropPhotoActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Same literals that injectExtras_ reads and the builder writes.
     */
    public final static String LOCAL_PHOTO_EXTRA = "localPhoto";
    public final static String SERVER_PHOTO_EXTRA = "serverPhoto";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registration in init_ goes to this activity's notifier only because it is the current
        // one at that moment; the previous one is put back after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Called after super.onCreate and after init_, so the photo fields and alertDialogHelper
        // are already set when onViewChanged runs initViews.
        setContentView(R.layout.activity_crop_photo);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        alertDialogHelper = AlertDialogHelper_.getInstance_(this);
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        // Every setContentView overload notifies, so swapping the layout rebinds the views and
        // runs initViews again.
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

    public static CropPhotoActivity_.IntentBuilder_ intent(Context context) {
        return new CropPhotoActivity_.IntentBuilder_(context);
    }

    public static CropPhotoActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new CropPhotoActivity_.IntentBuilder_(fragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Views missing from the layout come back null, and initViews would then fail when it uses
        // the toolbar.
        progressBar = (ProgressBar) hasViews.internalFindViewById(R.id.progressBar);
        toolbar = (Toolbar) hasViews.internalFindViewById(R.id.toolbar);
        cropImageView = (CropImageView) hasViews.internalFindViewById(R.id.cropImageView);
        initViews();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.crop_photos_menu, menu);
        // save_menuItem stays null until this runs; save is only reached through a menu click, so
        // the item exists by then.
        this.save_menuItem = menu.findItem(R.id.save_menuItem);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        // Returning true marks the click as handled; unknown items fall through to the superclass.
        if (itemId == R.id.save_menuItem) {
            submit_menuItem_click();
            return true;
        }
        if (itemId == R.id.rotate_menuItem) {
            rotate_menuItem_click();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void injectExtras_() {
        Bundle extras_ = this.getIntent().getExtras();
        if (extras_!= null) {
            // Missing keys leave the fields as they were, and with neither photo present,
            // CropPhotoActivity loads nothing.
            if (extras_.containsKey("localPhoto")) {
                localPhoto = ((LocalPhotoInfo) extras_.getSerializable("localPhoto"));
            }
            if (extras_.containsKey("serverPhoto")) {
                serverPhoto = ((ServerPhotoInfo) extras_.getSerializable("serverPhoto"));
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        injectExtras_();
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<CropPhotoActivity_.IntentBuilder_>
    {

        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, CropPhotoActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), CropPhotoActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // A fragment start sends the result to that fragment. A context that is not an
            // Activity cannot receive a result, so it falls back to a plain start and the request
            // code is lost.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (context instanceof Activity) {
                    Activity activity = ((Activity) context);
                    ActivityCompat.startActivityForResult(activity, intent, requestCode, lastOptions);
                } else {
                    context.startActivity(intent);
                }
            }
            return new PostActivityStarter(context);
        }

        /**
         * Stored as a serializable extra under the key injectExtras_ looks for.
         */
        public CropPhotoActivity_.IntentBuilder_ localPhoto(LocalPhotoInfo localPhoto) {
            return super.extra("localPhoto", localPhoto);
        }

        public CropPhotoActivity_.IntentBuilder_ serverPhoto(ServerPhotoInfo serverPhoto) {
            return super.extra("serverPhoto", serverPhoto);
        }

    }

}
