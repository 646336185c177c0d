/*
 * Concrete sign-in/sign-up screen that does the wiring the base class relies on. During onCreate
 * it registers itself for view-change callbacks, gets an EventsHelper and reads the animation flag
 * from the intent. Only then does it call the base onCreate. Setting the layout fires
 * onViewChanged, which finds the button block and both buttons and sends their clicks to the base
 * click methods. A nested builder creates intents for this screen, with an option to request the
 * animation.
 */
package com.almenia.viralvet.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import com.almenia.viralvet.R;
import com.almenia.viralvet.utils.EventsHelper_;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ChooseSignInUpActivity_
		extends ChooseSignInUpActivity
		implements HasViews, OnViewChangedListener {

	/**
	 * Extra key read by injectExtras_ and written by the builder's showButtonsAnimation.
	 */
	public final static String SHOW_BUTTONS_ANIMATION_EXTRA = "showButtonsAnimation";

	/**
	 * Per-instance notifier; each setContentView overload uses it to fire onViewChanged.
	 */
	private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// This notifier is swapped in only while init_ runs, so the registration in init_ lands on
		// this instance. The previous notifier is put back afterwards.
		OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
		// Runs before the base onCreate, so eventsHelper and showButtonsAnimation are set before
		// any base code sees them.
		init_(savedInstanceState);
		super.onCreate(savedInstanceState);
		OnViewChangedNotifier.replaceNotifier(previousNotifier);
		// Called after the notifier is restored; the override below then notifies onViewChanged to
		// bind the views.
		setContentView(R.layout.activity_choose_sign_in_up);
	}

	@Override
	public <T extends View> T internalFindViewById(int id) {
		return findViewById(id);
	}

	private void init_(Bundle savedInstanceState) {
		OnViewChangedNotifier.registerOnViewChangedListener(this);
		eventsHelper = EventsHelper_.getInstance_(this);
		injectExtras_();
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

	public static IntentBuilder_ intent(Context context) {
		return new IntentBuilder_(context);
	}

	public static IntentBuilder_ intent(Fragment fragment) {
		return new IntentBuilder_(fragment);
	}

	@Override
	public void onViewChanged(HasViews hasViews) {
		// Each view may be null if the layout lacks its id. A missing button just gets no click
		// listener.
		buttons_view = hasViews.internalFindViewById(R.id.buttons_view);
		signIn_button = ((Button) hasViews.internalFindViewById(R.id.signIn_button));
		signUp_button = ((Button) hasViews.internalFindViewById(R.id.signUp_button));
		if (signIn_button != null) {
			signIn_button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					ChooseSignInUpActivity_.this.signIn_button_click();
				}
			});
		}
		if (signUp_button != null) {
			signUp_button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					ChooseSignInUpActivity_.this.signUp_button_click();
				}
			});
		}
	}

	private void injectExtras_() {
		// With no extras, or no key, the flag keeps its current value, which is false on a fresh
		// instance.
		Bundle extras_ = getIntent().getExtras();
		if (extras_ != null) {
			if (extras_.containsKey(SHOW_BUTTONS_ANIMATION_EXTRA)) {
				showButtonsAnimation = extras_.getBoolean(SHOW_BUTTONS_ANIMATION_EXTRA);
			}
		}
	}

	@Override
	public void setIntent(Intent newIntent) {
		super.setIntent(newIntent);
		// Re-reads the extras, so a replacement intent can turn the animation on or off.
		injectExtras_();
	}

	/**
	 * Intent builder for this screen; extra setters return the builder so calls can be chained.
	 */
	public static class IntentBuilder_
			extends ActivityIntentBuilder<ChooseSignInUpActivity_.IntentBuilder_> {

		private Fragment fragmentSupport_;

		public IntentBuilder_(Context context) {
			super(context, ChooseSignInUpActivity_.class);
		}

		public IntentBuilder_(Fragment fragment) {
			// The host activity serves as the context, and the fragment is kept so a result goes
			// back to it.
			super(fragment.getActivity(), ChooseSignInUpActivity_.class);
			fragmentSupport_ = fragment;
		}

		@Override
		public PostActivityStarter startForResult(int requestCode) {
			// Order of choice: the fragment, then an Activity context with the last options. A
			// plain context cannot get a result, so the request code is dropped and the activity
			// is just started.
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

		/**
		 * Stores the flag under the same key injectExtras_ reads.
		 */
		public ChooseSignInUpActivity_.IntentBuilder_ showButtonsAnimation(boolean showButtonsAnimation) {
			return super.extra(SHOW_BUTTONS_ANIMATION_EXTRA, showButtonsAnimation);
		}
	}
}
