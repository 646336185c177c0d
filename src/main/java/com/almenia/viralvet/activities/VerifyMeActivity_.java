/*
 * Binds VerifyMeActivity to its layout and lifecycle. It fills the helper singletons, reads the
 * selected specialty certificates from the launching intent and restores saved photo state. It
 * then inflates the layout and wires views, click handlers, the submit menu item and activity
 * results to the base class's handler methods. Fields are filled in init_ before the base onCreate
 * runs, while view fields are bound only when setContentView fires the notifier, after which
 * initViews runs. IntentBuilder_ launches this screen with its one extra.
 */
package com.almenia.viralvet.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import com.rengwuxian.materialedittext.MaterialAutoCompleteTextView;
import com.rengwuxian.materialedittext.MaterialEditText;
import com.almenia.viralvet.R;
import com.almenia.viralvet.data.entities.SpecialityCert;
import com.almenia.viralvet.managers.auth.AuthManager_;
import com.almenia.viralvet.utils.AlertDialogHelper_;
import com.almenia.viralvet.utils.EventsHelper_;

import java.io.File;
import java.util.ArrayList;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class VerifyMeActivity_
    extends VerifyMeActivity
    implements HasViews, OnViewChangedListener {

    /**
     * Injection, saving and the builder below use the same literal string rather than this
     * constant, so renaming the key means changing all of them together.
     */
    public final static String SELECTED_SPECIALTIES_EXTRA = "selectedSpecialties";
    /**
     * Owned by this instance; it calls onViewChanged every time a content view is set.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this instance's notifier current so the register call in init_ attaches to it; the
        // previous notifier is put back after the base onCreate so other screens keep theirs.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        // The base onCreate already sees the injected helpers, extras and restored state.
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Inflating here triggers onViewChanged, so view fields stay null until this line has run.
        setContentView(R.layout.activity_verify_me);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast: a view of the wrong type only fails, with ClassCastException, where the
        // caller assigns the result.
        return (T) findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        alertDialogHelper = AlertDialogHelper_.getInstance_(this);
        authManager = AuthManager_.getInstance_(this);
        eventsHelper = EventsHelper_.getInstance_(this);
        // Extras are read first and saved state second, so on recreation the saved list replaces
        // the one from the intent.
        injectExtras_();
        restoreSavedInstanceState_(savedInstanceState);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every layout change rebinds all view fields and runs initViews again.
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

    public static VerifyMeActivity_.IntentBuilder_ intent(Context context) {
        return new VerifyMeActivity_.IntentBuilder_(context);
    }

    public static VerifyMeActivity_.IntentBuilder_ intent(Fragment supportFragment) {
        return new VerifyMeActivity_.IntentBuilder_(supportFragment);
    }

    public void onViewChanged(HasViews hasViews) {
        // An id missing from the layout binds as null; the click listeners below are attached only
        // to views that were found.
        specialtyCerts_textView = ((MaterialEditText) hasViews.internalFindViewById(R.id.specialtyCerts_textView));
        toolbar = ((Toolbar) hasViews.internalFindViewById(R.id.toolbar));
        states_autoCompleteTextView = ((MaterialAutoCompleteTextView) hasViews.internalFindViewById(R.id.states_autoCompleteTextView));
        addPhoto_textView = ((TextView) hasViews.internalFindViewById(R.id.addPhoto_textView));
        photo_imageView = ((ImageView) hasViews.internalFindViewById(R.id.photo_imageView));
        comments_editText = ((EditText) hasViews.internalFindViewById(R.id.comments_editText));
        footer_textView = ((TextView) hasViews.internalFindViewById(R.id.footer_textView));
        {
            View view = hasViews.internalFindViewById(R.id.takePhoto_button);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    public void onClick(View view) {
                        takePhoto_button_click();
                    }
                });
            }
        }
        if (photo_imageView!= null) {
            photo_imageView.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    photo_imageView_click();
                }
            });
        }
        if (specialtyCerts_textView!= null) {
            specialtyCerts_textView.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    specialtyCerts_textView_click();
                }
            });
        }
        // Runs last so initViews sees every bound field and listener.
        initViews();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        this.getMenuInflater().inflate(R.menu.verify_me_menu, menu);
        // The menu is inflated before super so the submit item exists when the base class handles
        // the menu.
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.submit_menuItem:
                submit_menuItem_click();
                // Returning true consumes the tap; every other item goes to super.
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void injectExtras_() {
        Bundle extras_ = this.getIntent().getExtras();
        if (extras_!= null) {
            // Overwrites only when the key is present, so a new intent without it keeps the
            // previous list.
            if (extras_.containsKey("selectedSpecialties")) {
                selectedSpecialties = ((ArrayList<SpecialityCert> ) extras_.getSerializable("selectedSpecialties"));
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        injectExtras_();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These keys must match the ones read in restoreSavedInstanceState_.
        outState.putSerializable("selectedSpecialties", selectedSpecialties);
        outState.putInt("photoState", photoState);
        outState.putSerializable("photoFile", photoFile);
        outState.putSerializable("photoOfDocumentationFile", photoOfDocumentationFile);
    }

    private void restoreSavedInstanceState_(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            return ;
        }
        // A missing key gives null for the serializable fields and 0 for photoState.
        selectedSpecialties = ((ArrayList<SpecialityCert> ) savedInstanceState.getSerializable("selectedSpecialties"));
        photoState = savedInstanceState.getInt("photoState");
        photoFile = ((File) savedInstanceState.getSerializable("photoFile"));
        photoOfDocumentationFile = ((File) savedInstanceState.getSerializable("photoOfDocumentationFile"));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 0 is the camera, 1 the gallery and 3 the specialty-certificate picker; any
        // other code, including 2, is only passed to super.
        switch (requestCode) {
            case  0 :
                camera_onActivityResult(resultCode);
                break;
            case  1 :
                gallery_onActivityResult(resultCode, data);
                break;
            case  3 :
                specialtyCerts_onActivityResult(resultCode, data);
            default:

        }
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<VerifyMeActivity_.IntentBuilder_> {

        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, VerifyMeActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The fragment's host activity serves as the context for building the intent.
            super(fragment.getActivity(), VerifyMeActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // The fragment path sends the result to the fragment's onActivityResult, and an
            // Activity context gets it together with lastOptions. Any other context cannot receive
            // a result, so it does a plain start and the requestCode is dropped.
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

        public VerifyMeActivity_.IntentBuilder_ selectedSpecialties(ArrayList<SpecialityCert> selectedSpecialties) {
            // Stored under the same key that injectExtras_ reads.
            return super.extra("selectedSpecialties", selectedSpecialties);
        }

    }

}
