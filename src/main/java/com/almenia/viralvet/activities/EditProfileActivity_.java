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
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import com.rengwuxian.materialedittext.MaterialAutoCompleteTextView;
import com.rengwuxian.materialedittext.MaterialEditText;
import com.almenia.viralvet.R;
import com.almenia.viralvet.managers.auth.AuthManager_;
import com.almenia.viralvet.utils.AlertDialogHelper_;
import com.almenia.viralvet.utils.KeyboardHelper_;
import com.almenia.viralvet.views.MaterialSelectPopupTextView;
import com.almenia.viralvet.views.YearPickerTextView;

import java.io.File;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Injects the helpers and the auth manager, keeps the photo file across recreation (the camera
 * may outlive this activity), binds the form and its click handlers, inflates the Save menu and
 * routes each request code to its result handler.
 */
public final class EditProfileActivity_
    extends EditProfileActivity
    implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.activity_edit_profile);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        alertDialogHelper = AlertDialogHelper_.getInstance_(this);
        keyboardHelper = KeyboardHelper_.getInstance_(this);
        authManager = AuthManager_.getInstance_(this);
        restoreSavedInstanceState_(savedInstanceState);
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

    public static EditProfileActivity_.IntentBuilder_ intent(Context context) {
        return new EditProfileActivity_.IntentBuilder_(context);
    }

    public static EditProfileActivity_.IntentBuilder_ intent(Fragment supportFragment) {
        return new EditProfileActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        toolbar = ((Toolbar) hasViews.internalFindViewById(R.id.toolbar));
        avatar_imageView = ((ImageView) hasViews.internalFindViewById(R.id.avatar_imageView));
        firstName_editText = ((EditText) hasViews.internalFindViewById(R.id.firstName_editText));
        lastName_editText = ((EditText) hasViews.internalFindViewById(R.id.lastName_editText));
        userName_editText = ((EditText) hasViews.internalFindViewById(R.id.userName_editText));
        email_editText = ((EditText) hasViews.internalFindViewById(R.id.email_editText));
        location_editText = ((EditText) hasViews.internalFindViewById(R.id.location_editText));
        vetSchool_editText = ((MaterialAutoCompleteTextView) hasViews.internalFindViewById(R.id.vetSchool_editText));
        specialtyCerts_textView = ((MaterialEditText) hasViews.internalFindViewById(R.id.specialtyCerts_textView));
        role_selectPopupTextView = ((MaterialSelectPopupTextView) hasViews.internalFindViewById(R.id.role_selectPopupTextView));
        roleDescription_editText = ((EditText) hasViews.internalFindViewById(R.id.roleDescription_editText));
        avatarUpload_progressBar = ((ProgressBar) hasViews.internalFindViewById(R.id.avatarUpload_progressBar));
        description_container = hasViews.internalFindViewById(R.id.description_container);
        graduationYear_view = hasViews.internalFindViewById(R.id.graduationYear_view);
        fbLoggedIn_textView = hasViews.internalFindViewById(R.id.fbLoggedIn_textView);
        verifyMeButton_textView = ((TextView) hasViews.internalFindViewById(R.id.verifyMeButton_textView));
        graduationYear_yearPickerTextView = ((YearPickerTextView) hasViews.internalFindViewById(R.id.graduationYear_yearPickerTextView));
        changePassword_button = hasViews.internalFindViewById(R.id.changePassword_button);
        scrollView = ((ScrollView) hasViews.internalFindViewById(R.id.scrollView));
        if (avatar_imageView != null) {
            avatar_imageView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    avatarClick();
                }
            });
        }
        if (changePassword_button != null) {
            changePassword_button.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    changePasswordClick();
                }
            });
        }
        if (verifyMeButton_textView != null) {
            verifyMeButton_textView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    verifyMeButton_view_click();
                }
            });
        }
        if (specialtyCerts_textView != null) {
            specialtyCerts_textView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    specialtyCerts_textView_click();
                }
            });
        }
        initViews();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.edit_profile_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.saveMenuItem) {
            saveMenuClick();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("photoFile", photoFile);
    }

    private void restoreSavedInstanceState_(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            return;
        }
        photoFile = ((File) savedInstanceState.getSerializable("photoFile"));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 0:
                camera_onActivityResult(resultCode);
                break;
            case 1:
                gallery_onActivityResult(resultCode, data);
                break;
            case 2:
                crop_onActivityResult(resultCode, data);
                break;
            case 3:
                specialtyCerts_onActivityResult(resultCode, data);
                break;
            default:
                break;
        }
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<EditProfileActivity_.IntentBuilder_> {

        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, EditProfileActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), EditProfileActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (fragmentSupport_ != null) {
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
