/*
 * Subclass that wires SearchPostsFragment through AndroidAnnotations. It injects the helper
 * singletons and restores saved state before the parent's onCreate, inflates fragment_search_post,
 * and binds the view fields and the query click once the view exists, then calls initViews. It
 * also adds the options menu whose user-search item calls goToSearch, saves isOptionVisible,
 * routes request code 0 results to share_onActivityResult, and supplies the builder that
 * instantiates this subclass. Instances come from builder() so these hooks run.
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
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.almenia.viralvet.R;
import com.almenia.viralvet.managers.auth.AuthManager_;
import com.almenia.viralvet.managers.popup.PopupManager_;
import com.almenia.viralvet.managers.rateus.RateUsManager_;
import com.almenia.viralvet.utils.AlertDialogHelper_;
import com.almenia.viralvet.utils.EventsHelper_;
import com.almenia.viralvet.utils.KeyboardHelper_;
import com.almenia.viralvet.views.SelectPopupTextView;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SearchPostsFragment_ extends com.almenia.viralvet.fragments.SearchPostsFragment
        implements HasViews, OnViewChangedListener {

    /**
     * Holds the listeners registered during init_ and tells them when the view is ready.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this notifier current so the registration in init_ lands on it, then puts the
        // previous notifier back after the parent's onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Injection and state restore happen before the parent's onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Uses the parent's view if it made one; otherwise it inflates the search layout, which
        // internalFindViewById then searches.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_search_post, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Drops every view reference so none outlives the destroyed hierarchy; onViewChanged sets
        // them again for the next view.
        super.onDestroyView();
        contentView_ = null;
        query_editText = null;
        species_spinner = null;
        specialities_selectPopupTextView = null;
        option_layout = null;
        search_view = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Triggers onViewChanged on this fragment, binding the views once the hierarchy exists.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        popupManager = PopupManager_.getInstance_(getActivity());
        authManager = AuthManager_.getInstance_(getActivity());
        rateUsManager = RateUsManager_.getInstance_(getActivity());
        eventsHelper = EventsHelper_.getInstance_(getActivity());
        alertDialogHelper = AlertDialogHelper_.getInstance_(getActivity());
        keyboardHelper = KeyboardHelper_.getInstance_(getActivity());
        // Restores the panel flag from a saved bundle, although initViews sets it false again when
        // the views are bound.
        restoreSavedInstanceState_(savedInstanceState);
        // Needed for onCreateOptionsMenu to be called, which is how the user-search item appears.
        setHasOptionsMenu(true);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Any id missing from the layout yields null here.
        query_editText = (EditText) hasViews.internalFindViewById(R.id.query_editText);
        species_spinner = (Spinner) hasViews.internalFindViewById(R.id.species_spinner);
        specialities_selectPopupTextView = (SelectPopupTextView) hasViews.internalFindViewById(R.id.specialities_selectPopupTextView);
        option_layout = (LinearLayout) hasViews.internalFindViewById(R.id.option_layout);
        search_view = hasViews.internalFindViewById(R.id.search_view);
        if (query_editText != null) {
            query_editText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    query_editText_click();
                }
            });
        }
        // Runs after every field is bound, which initViews relies on.
        initViews();
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView and after onDestroyView.
        return (contentView_ == null ? null : (T) contentView_.findViewById(id));
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        menuInflater.inflate(R.menu.menu_profile_users, menu);
        super.onCreateOptionsMenu(menu, menuInflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the user-search item is handled here; other items go to the parent.
        if (item.getItemId() == R.id.userSearch_menuItem) {
            goToSearch();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // This key must match the one read in restoreSavedInstanceState_.
        savedInstanceState.putBoolean("isOptionVisible", isOptionVisible);
    }

    private void restoreSavedInstanceState_(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            return;
        }
        isOptionVisible = savedInstanceState.getBoolean("isOptionVisible");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 0 is handled, and it goes to the share popup.
        switch (requestCode) {
            case 0:
                share_onActivityResult();
                break;
        }
    }

    /**
     * Always builds the subclass so injection and view binding run; the builder's args become the
     * fragment's arguments.
     */
    public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, SearchPostsFragment> {

        @Override
        public SearchPostsFragment build() {
            SearchPostsFragment_ fragment_ = new SearchPostsFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
