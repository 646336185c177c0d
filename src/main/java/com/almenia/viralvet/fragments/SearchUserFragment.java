/*
 * Runs the user search screen: a query bar above a child ProfileUsersListFragment that lists
 * matching profiles. Pressing Done builds a user-search DataSource from the text, sets it on the
 * child found by tag, and logs the query. Each start animates the bar and content in and shows the
 * keyboard. Back, or the find-posts item, fades the content out and slides the bar up, then
 * navigates back. The host activity must implement ISwitchFragmentCallbacks, which animateLeave
 * passes to the base class.
 */
package com.almenia.viralvet.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.almenia.viralvet.R;
import com.almenia.viralvet.data.loaders.profileUsers.DataSource;
import com.almenia.viralvet.utils.EventsHelper;
import com.almenia.viralvet.utils.IAnimationCallbacks;
import com.almenia.viralvet.utils.ISwitchFragmentCallbacks;
import com.almenia.viralvet.utils.KeyboardHelper;
import com.almenia.viralvet.utils.NavigationHelper;

public class SearchUserFragment extends BaseFragment implements IFragmentBackPress, IAnimationCallbacks {

    private NavigationHelper navigationHelper;
    /**
     * The host activity, cast in onAttach and set to null in onDetach.
     */
    private ISwitchFragmentCallbacks switchFragmentCallbacks;

    /**
     * Views bound by SearchUserFragment_, null outside the view lifecycle.
     */
    EditText query_editText;
    View search_view;
    View content;

    protected KeyboardHelper keyboardHelper;

    protected EventsHelper eventsHelper;

    /**
     * Tag of the child list, used by search() to find it.
     */
    public static final String Fragment_Tag = "FragmentTag";

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Throws ClassCastException if the activity does not implement ISwitchFragmentCallbacks.
        switchFragmentCallbacks = (ISwitchFragmentCallbacks) activity;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        switchFragmentCallbacks = null;
    }

    /**
     * Searches on the keyboard's Done action and returns false, so the event is not consumed.
     */
    private TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            if (v == query_editText && actionId == EditorInfo.IME_ACTION_DONE) {
                search();
            }
            return false;
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        navigationHelper = NavigationHelper.create(this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        FragmentManager fragmentManager = getChildFragmentManager();
        // The child list is added only on first creation; after recreation the child manager
        // restores it under Fragment_Tag.
        if (savedInstanceState == null) {
            ProfileUsersListFragment fragment = ProfileUsersListFragment_.builder().build();
            fragmentManager.beginTransaction()
                .replace(R.id.content, fragment, Fragment_Tag)
                .commit();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        navigationHelper.setTitle(R.string.Search);
        // On every start the base class animates the bar and content in, then the keyboard is
        // shown.
        animateEnter(search_view, content, true);
        keyboardHelper.showKeyboard(query_editText);
    }

    void initViews() {
        query_editText.setOnEditorActionListener(editorActionListener);
    }

    /**
     * The find-posts item acts exactly like back: it runs the exit animation.
     */
    void findPosts_menuItem_click() {
        onBackPressed();
    }

    /**
     * Fades the content out while sliding the bar up. Only the slide has a listener, so its end
     * decides when goBack runs, and fill-after keeps the bar hidden until then.
     */
    private void animateExit() {
        Animation fadeOutAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_out);
        content.startAnimation(fadeOutAnimation);

        Animation slideUpAnimation = AnimationUtils.loadAnimation(getActivity(),R.anim.slide_up);
        slideUpAnimation.setFillAfter(true);
        slideUpAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

                navigationHelper.goBack(SearchUserFragment.this);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        search_view.startAnimation(slideUpAnimation);
    }

    /**
     * Relies on the child added in onActivityCreated being present under Fragment_Tag.
     */
    private void search() {
        String query = query_editText.getText().toString();
        DataSource dataSource = DataSource.search(query);

        Fragment fragment = getChildFragmentManager().findFragmentByTag(Fragment_Tag);
        ProfileUsersListFragment usersListFragment = (ProfileUsersListFragment) fragment;
        usersListFragment.setDataSource(dataSource);

        eventsHelper.logSearchUserEvent(query);
    }

    //////////////////////////////////////////////////
    //     Called by interface IFragmentBackPress   //
    /////////////////////////////////////////////////

    @Override
    public boolean onBackPressed() {
        // Always consumes back; navigation happens only when the exit slide ends.
        animateExit();
        return true;
    }

    //////////////////////////////////////////////////
    //     Called by interface IAnimationCallbacks  //
    /////////////////////////////////////////////////

    @Override
    public void animateLeave(Fragment fragment) {
        // Passes the bar, the content, the target fragment and the host callbacks to the base
        // class. switchFragmentCallbacks is set only between onAttach and onDetach.
        super.animateLeave(search_view, content, fragment, switchFragmentCallbacks, 2);
    }
}
