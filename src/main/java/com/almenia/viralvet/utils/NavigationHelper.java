package com.almenia.viralvet.utils;

import androidx.fragment.app.Fragment;

import com.almenia.viralvet.activities.BaseActivity;
import com.almenia.viralvet.activities.NavigationActivity;

/**
 * Lets a fragment act on the screen that hosts it: switch the content to another fragment, go
 * back, set the toolbar title, or pick the animation of an activity it has just started. The host
 * is looked up on each call, so a helper created in onCreate still works after the activity is
 * recreated. Switching and going back need NavigationActivity; titles work in any activity.
 */
public class NavigationHelper {

    private final Fragment fragment;

    private NavigationHelper(Fragment fragment) {
        this.fragment = fragment;
    }

    public static NavigationHelper create(Fragment fragment) {
        return new NavigationHelper(fragment);
    }

    /**
     * Shows the fragment on top of the current screen, sliding it in; back returns here.
     */
    public void switchFragment(Fragment newFragment) {
        switchFragment(newFragment, BaseActivity.TransitionType_Slide);
    }

    /**
     * transitionType is a BaseActivity.TransitionType_ code; 0 switches without animation.
     */
    public void switchFragment(Fragment newFragment, int transitionType) {
        ((ISwitchFragmentCallbacks) fragment.getActivity()).switchFragment(newFragment, transitionType);
    }

    /**
     * Called from animation ends and dialog buttons, which may fire after the fragment has left
     * its activity; there is nothing to go back from then.
     */
    public void goBack(Fragment currentFragment) {
        NavigationActivity activity = (NavigationActivity) fragment.getActivity();
        if (activity != null) {
            activity.goBack(currentFragment);
        }
    }

    /**
     * Call right after starting an activity; 4 (TransitionType_SlideUp) slides it up from below.
     */
    public void overrideActivityTransition(int transitionType) {
        ((BaseActivity) fragment.getActivity()).overridePendingTransition(transitionType);
    }

    public void setTitle(String title) {
        fragment.getActivity().setTitle(title);
    }

    public void setTitle(int titleResId) {
        fragment.getActivity().setTitle(titleResId);
    }
}
