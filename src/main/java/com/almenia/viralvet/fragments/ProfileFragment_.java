/*
 * Adds the profile screen's wiring to ProfileFragment. Before the base onCreate, init_ registers
 * this instance for view changes, reads the userId argument, obtains the alert-dialog and auth
 * helpers, restores isFollow and photoFile, and enables the options menu. Once the view exists,
 * onViewChanged finds recyclerView and calls initViews. Menu selections and activity results are
 * routed to the base-class handlers by item id and request code, and FragmentBuilder_ stores
 * userId as a fragment argument.
 */
package com.almenia.viralvet.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.almenia.viralvet.R;
import com.almenia.viralvet.managers.auth.AuthManager_;
import com.almenia.viralvet.utils.AlertDialogHelper_;

import java.io.File;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ProfileFragment_
        extends ProfileFragment
        implements HasViews, OnViewChangedListener {
    public static final String USER_ID_ARG =
            "userId";
    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ =
            new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This instance's notifier is active only during init_ and super.onCreate, so the
        // registration inside init_ lands on it; the prior notifier is then restored.
        OnViewChangedNotifier previousNotifier =
                OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null while there is no content view, before onCreateView and after
        // onDestroyView.
        return (contentView_== null)?null:((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // Used only when the base onCreateView supplies no view of its own.
            contentView_ = inflater.inflate(R.layout.fragment_profile, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        recyclerView = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
        alertDialogHelper = AlertDialogHelper_.getInstance_(getActivity());
        authManager = AuthManager_.getInstance_(getActivity());
        restoreSavedInstanceState_(savedInstanceState);
        // Without this call the fragment manager never calls onCreateOptionsMenu or
        // onOptionsItemSelected for this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static ProfileFragment_.FragmentBuilder_ builder() {
        return new ProfileFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        recyclerView = ((RecyclerView) hasViews.internalFindViewById(R.id.recyclerView));
        initViews();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        if (args_ == null) {
            return ;
        }
        if (args_.containsKey(USER_ID_ARG)) {
            // Read as a Serializable Integer to match the builder's putSerializable, so a null
            // userId can be passed through.
            userId = ((Integer) args_.getSerializable(USER_ID_ARG));
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // profile_menu is inflated before the base call, so the base implementation sees these
        // items already in the menu.
        inflater.inflate(R.menu.profile_menu, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        // Handled items return true to consume the selection; any other id falls through to the
        // base implementation.
        if (itemId == R.id.editProfile_menuItem) {
            editProfile_menuItem_click();
            return true;
        } else if (itemId == R.id.follow_menuItem) {
            followUnfollow_menuItem_click();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("isFollow", isFollow);
        // photoFile is saved so it survives recreation while another activity is in front, and
        // restoreSavedInstanceState_ reads it back under the same key.
        outState.putSerializable("photoFile", photoFile);
    }

    private void restoreSavedInstanceState_(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            return ;
        }
        isFollow = savedInstanceState.getBoolean("isFollow");
        photoFile = ((File) savedInstanceState.getSerializable("photoFile"));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Codes 0 to 3 map to camera, gallery, crop and open-post handlers; only the gallery
        // handler gets the returned Intent, camera and crop get just the result code.
        switch (requestCode) {
            case 0:
                camera_onActivityResult(resultCode);
                break;
            case 1:
                gallery_onActivityResult(resultCode, data);
                break;
            case 2:
                crop_onActivityResult(resultCode);
                break;
            case 3:
                openPost_onActivityResult();
                break;
            default:
                break;
        }
    }

    public static class FragmentBuilder_
            extends FragmentBuilder<ProfileFragment_.FragmentBuilder_, ProfileFragment> {
        @Override
        public ProfileFragment build() {
            // Returns this subclass so the argument injection and view binding above apply.
            ProfileFragment_ fragment_ = new ProfileFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public ProfileFragment_.FragmentBuilder_ userId(Integer userId) {
            args.putSerializable(USER_ID_ARG, userId);
            return this;
        }
    }
}
