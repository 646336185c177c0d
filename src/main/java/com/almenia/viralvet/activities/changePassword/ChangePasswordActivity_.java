/*
 * Concrete subclass that handles view binding, dialog helper setup, the options menu, saved state
 * and launching for ChangePasswordActivity. onCreate sets up the helpers and restores
 * isTaskStarted before the layout is set; setting the layout fires onViewChanged, which looks up
 * the toolbar and three fields and then calls initViews, so everything initViews touches is
 * assigned by then. The options menu routes the save item to save_menuItem_click, and
 * IntentBuilder_ starts this class from a Context or a Fragment.
 */
package com.almenia.viralvet.activities.changePassword;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import com.almenia.viralvet.R;
import com.almenia.viralvet.utils.AlertDialogHelper_;
import com.almenia.viralvet.utils.ProgressDialogHelper_;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ChangePasswordActivity_ extends ChangePasswordActivity
        implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Installs this activity's notifier as the current one so the listener registered in init_
        // attaches to it, then puts the previous one back after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The layout is set after the helpers and the restored flag exist, because the
        // view-changed callback runs initViews and refreshViewsState at once.
        setContentView(R.layout.activity_change_password);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        alertDialogHelper = AlertDialogHelper_.getInstance_(this);
        progressDialogHelper = ProgressDialogHelper_.getInstance_(this);
        restoreSavedInstanceState_(savedInstanceState);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every setContentView overload notifies, so replacing the layout rebinds the fields and
        // reruns initViews.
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

    public static IntentBuilder_ intent(Fragment fragment) {
        return new IntentBuilder_(fragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        toolbar = (Toolbar) hasViews.internalFindViewById(R.id.toolbar);
        oldPassword_editText = (EditText) hasViews.internalFindViewById(R.id.oldPassword_editText);
        password_editText = (EditText) hasViews.internalFindViewById(R.id.password_editText);
        confirmPassword_editText = (EditText) hasViews.internalFindViewById(R.id.confirmPassword_editText);
        initViews();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.change_password_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Only the save item is handled here and returns true; any other item goes to the
            // superclass.
            case R.id.save_menuItem:
                save_menuItem_click();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public static class IntentBuilder_ extends ActivityIntentBuilder<IntentBuilder_> {

        private Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, ChangePasswordActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The fragment's host activity serves as the context, and the fragment is kept so it
            // can start the activity itself.
            super(fragment.getActivity(), ChangePasswordActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // A fragment, when given, starts the activity so the result is delivered to that
            // fragment; an Activity context uses ActivityCompat with lastOptions; any other
            // Context can only start it plainly, so requestCode is dropped and no result comes
            // back.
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

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved under the same key restoreSavedInstanceState_ reads, so a running request keeps
        // its progress dialog and locked fields after rotation.
        outState.putBoolean("isTaskStarted", isTaskStarted);
    }

    private void restoreSavedInstanceState_(Bundle savedInstanceState) {
        // A fresh start has no bundle, leaving isTaskStarted false.
        if (savedInstanceState == null) {
            return;
        }
        isTaskStarted = savedInstanceState.getBoolean("isTaskStarted");
    }

}
