/*
 * Screen that offers sign-in or sign-up and opens the chosen activity with a transition. When
 * asked to, it slides the button block up once, on the first onStart.
 */
package com.almenia.viralvet.activities;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;

import com.almenia.viralvet.R;
import com.almenia.viralvet.utils.EventsHelper;

public class ChooseSignInUpActivity extends com.almenia.viralvet.activities.BaseActivity
{
	View buttons_view;

	Button signIn_button;

	Button signUp_button;

	/**
	 * Read from an intent extra in the subclass and cleared after the first run, so a later
	 * onStart does not replay the slide.
	 */
	boolean showButtonsAnimation;

	protected EventsHelper eventsHelper;

	@Override
	protected void onStart()
	{
		super.onStart();
		if (showButtonsAnimation)
		{
			animateButtons();
		}
	}

	// Moves the buttons below their place, then slides them back up.
	private void animateButtons()
	{
		// A zero-duration move down by the view's own height, so the slide-up animation starts
		// below the resting place.
		buttons_view.animate().translationYBy(buttons_view.getHeight()).setDuration(0).start();
		Animation animation = AnimationUtils.loadAnimation(this, R.anim.slide_up_buttons);
		buttons_view.startAnimation(animation);
		showButtonsAnimation = false;
	}

	void signIn_button_click()
	{
		SignInActivity_.intent(this).start();
		// The transition call comes right after start so it applies to the activity that was just
		// launched.
		overridePendingTransition(2);
	}

	void signUp_button_click()
	{
		SignUpActivity_.intent(this).start();
		overridePendingTransition(2);
	}
}
