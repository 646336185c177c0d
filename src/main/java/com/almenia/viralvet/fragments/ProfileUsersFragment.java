/*
 * Shows a user's followers and following in tabs. initViews falls back to the signed-in user's id
 * when none was given, builds a ProfileUsersPagerAdapter on the child fragment manager, links the
 * TabLayout to the ViewPager and selects currentTab if set. onStart sets the title and plays the
 * enter animation; a back press instead plays animateExit, which fades the pager, slides the tabs
 * up and calls navigationHelper.goBack only when the slide ends. The host activity must implement
 * ISwitchFragmentCallbacks, which the leave animation receives.
 */
package com.almenia.viralvet.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.ViewPropertyAnimator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.almenia.viralvet.R;
import com.almenia.viralvet.adapters.pagers.ProfileUsersPagerAdapter;
import com.almenia.viralvet.managers.auth.AuthManager_;
import com.almenia.viralvet.utils.IAnimationCallbacks;
import com.almenia.viralvet.utils.ISwitchFragmentCallbacks;
import com.almenia.viralvet.utils.NavigationHelper;

public class ProfileUsersFragment extends BaseFragment implements IFragmentBackPress, IAnimationCallbacks {

    public static final int TAB_FOLLOWERS = 0;
    public static final int TAB_FOLLOWING = 1;

    protected TabLayout tabLayout;
    protected ViewPager viewPager;

    /**
     * Null means the signed-in user; initViews resolves it through AuthManager.
     */
    protected Integer userId;

    /**
     * When null the pager stays on the page it opens on.
     */
    protected Integer currentTab;

    private NavigationHelper navigationHelper;

    private ISwitchFragmentCallbacks switchFragmentCallbacks;

    /**
     * Kept so a running animation can be cancelled; setCurrentAnimation manages it.
     */
    private ViewPropertyAnimator currentAnimation;

    protected void initViews() {
        if (userId == null) {
            userId = AuthManager_.getInstance_(getActivity()).getGeneralUserInfo().id;
        }
        // The child fragment manager keeps the page fragments nested inside this fragment.
        ProfileUsersPagerAdapter adapter = new ProfileUsersPagerAdapter(getContext(), getChildFragmentManager(), userId);
        // Adds a 10-pixel gap between pages while swiping.
        viewPager.setPageMargin(10);

        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);

        if (currentTab != null) {
            viewPager.setCurrentItem(currentTab);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Throws ClassCastException if the host activity does not implement
        // ISwitchFragmentCallbacks.
        switchFragmentCallbacks = (ISwitchFragmentCallbacks) activity;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        switchFragmentCallbacks = null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here and cleared in onDestroy; onStart and the exit animation's end callback
        // both use it.
        navigationHelper = NavigationHelper.create(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        navigationHelper.setTitle(R.string.Profile);

        // Runs on every start, so the enter animation replays when returning to this fragment.
        animateEnter(tabLayout, viewPager, true);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Passing null cancels and forgets any tracked animation when the fragment stops.
        setCurrentAnimation(null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        navigationHelper = null;
    }

    @Override
	public boolean onBackPressed() {
        animateExit();
		// Returning true consumes the back press; the actual navigation waits for the exit
		// animation to end.
		return true;
	}

    @Override
    public void animateLeave(Fragment targetFragment) {
        super.animateLeave(tabLayout, viewPager, targetFragment, switchFragmentCallbacks, 2);
    }

    private void setCurrentAnimation(ViewPropertyAnimator currentAnimation) {
        // Any earlier animation is cancelled first, so at most one is tracked at a time.
        if (this.currentAnimation != null) {
            this.currentAnimation.cancel();
            this.currentAnimation = null;
        }
        if (currentAnimation != null) {
            this.currentAnimation = currentAnimation;
        }
    }

    private void animateExit() {
		Animation fadeAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_out);
		viewPager.startAnimation(fadeAnimation);
		
		Animation slideAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_up);
		// fillAfter keeps the tabs at their slid-up position until the fragment is removed,
		// instead of snapping back.
		slideAnim.setFillAfter(true);
		slideAnim.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				navigationHelper.goBack(ProfileUsersFragment.this);
			}
		});

        tabLayout.startAnimation(slideAnim);
	}
}
