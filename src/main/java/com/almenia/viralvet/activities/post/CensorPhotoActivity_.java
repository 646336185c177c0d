/*
 * Subclass of CensorPhotoActivity that reads the photo extras from the intent, supplies the dialog
 * helper, and binds the layout's views to the parent's fields. It also wires the button clicks and
 * the save menu item to the parent's handlers, and offers a fluent IntentBuilder_ for starting the
 * activity. Views are bound through an OnViewChangedNotifier: this instance registers itself
 * during onCreate, and every setContentView call notifies it, so onViewChanged fills the fields
 * and then calls initViews. Extras are read before super.onCreate and again whenever setIntent
 * replaces the intent.
 */
package com.almenia.viralvet.activities.post;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import com.almenia.viralvet.R;
import com.almenia.viralvet.data.entities.LocalPhotoInfo;
import com.almenia.viralvet.data.entities.ServerPhotoInfo;
import com.almenia.viralvet.utils.AlertDialogHelper_;
import com.almenia.viralvet.views.DrawingView;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CensorPhotoActivity_
    extends CensorPhotoActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Extra keys shared by injectExtras_ and IntentBuilder_; the values travel as Serializable.
     */
    public static final String LOCAL_PHOTO_EXTRA = "localPhoto";
    public static final String SERVER_PHOTO_EXTRA = "serverPhoto";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The static notifier is swapped for this instance's own while init_ and super.onCreate
        // run, so the registration in init_ lands on onViewChangedNotifier_. The previous notifier
        // is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout here triggers onViewChanged, which binds views and starts the
        // permission check; extras and alertDialogHelper are already set by then.
        setContentView(R.layout.activity_censor_photo);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast: the caller's declared type must match the view with that id, or a
        // ClassCastException follows at the assignment.
        return ((T)(findViewById(id)));
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        alertDialogHelper = AlertDialogHelper_.getInstance_(this);
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each setContentView overload notifies listeners after the content is set, so the fields
        // are rebound for any new layout.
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

    public static CensorPhotoActivity_.IntentBuilder_ intent(Context context) {
        return new CensorPhotoActivity_.IntentBuilder_(context);
    }

    public static CensorPhotoActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new CensorPhotoActivity_.IntentBuilder_(fragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Fields are null when the layout lacks the id; only the two buttons are null-checked
        // before listeners are attached.
        progressBar = ((ProgressBar) hasViews.internalFindViewById(R.id.progressBar));
        toolbar = ((Toolbar) hasViews.internalFindViewById(R.id.toolbar));
        drawingView = ((DrawingView) hasViews.internalFindViewById(R.id.drawingView));
        drawImageView = ((ImageView) hasViews.internalFindViewById(R.id.drawImageView));
        eraseImageView = ((ImageView) hasViews.internalFindViewById(R.id.eraseImageView));
        drawTextView = ((TextView) hasViews.internalFindViewById(R.id.drawTextView));
        eraseTextView = ((TextView) hasViews.internalFindViewById(R.id.eraseTextView));
        drawButton = ((LinearLayout) hasViews.internalFindViewById(R.id.drawButton));
        eraseButton = ((LinearLayout) hasViews.internalFindViewById(R.id.eraseButton));
        if (drawButton!= null) {
            drawButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CensorPhotoActivity_.this.drawButton_click();
                }
            });
        }
        if (eraseButton!= null) {
            eraseButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CensorPhotoActivity_.this.eraseButton_click();
                }
            });
        }
        // initViews runs last so the toolbar and drawingView are bound before setDataView may use
        // them.
        initViews();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.censor_photo_menu, menu);
        // Inflates the save item before delegating, so the parent's return value decides whether
        // the menu is shown.
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the save item is handled here; it triggers save(), which may finish the activity.
        if (item.getItemId() == R.id.save_menuItem) {
            submit_menuItem_click();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        // A missing key leaves the field unchanged, so after setIntent an earlier value stays if
        // the new intent lacks that extra.
        if (extras_!= null) {
            if (extras_.containsKey(LOCAL_PHOTO_EXTRA)) {
                localPhoto = ((LocalPhotoInfo) extras_.getSerializable(LOCAL_PHOTO_EXTRA));
            }
            if (extras_.containsKey(SERVER_PHOTO_EXTRA)) {
                serverPhoto = ((ServerPhotoInfo) extras_.getSerializable(SERVER_PHOTO_EXTRA));
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Re-reads the extras so the fields follow the new intent; the image already shown is not
        // reloaded here.
        injectExtras_();
    }

    /**
     * Fluent builder that collects extras into an intent and starts this activity from a Context
     * or a support Fragment.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<CensorPhotoActivity_.IntentBuilder_>
    {

        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, CensorPhotoActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The context comes from the fragment's activity, so the fragment must be attached
            // when the builder is created.
            super(fragment.getActivity(), CensorPhotoActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // A fragment start routes the result to that fragment. An Activity context gets the
            // result and any options set on the builder. Any other context starts the activity
            // without a result, so RESULT_PAINTED_FILE never reaches the caller.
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

        /**
         * Passing a local photo makes the activity load that file; if a server photo is also set,
         * the local one is used.
         */
        public CensorPhotoActivity_.IntentBuilder_ localPhoto(LocalPhotoInfo localPhoto) {
            return ((CensorPhotoActivity_.IntentBuilder_) super.extra(LOCAL_PHOTO_EXTRA, localPhoto));
        }

        public CensorPhotoActivity_.IntentBuilder_ serverPhoto(ServerPhotoInfo serverPhoto) {
            return ((CensorPhotoActivity_.IntentBuilder_) super.extra(SERVER_PHOTO_EXTRA, serverPhoto));
        }

    }

}
