/*
 * Base activity that runs Groundy background tasks and keeps one progress overlay in a fragment
 * container. onCreate builds a CallbacksManager from the saved state and links this activity as
 * the callback target. It then makes itself the delegate that queueGroundy forwards to. The
 * callbacks manager is saved with the activity state and released in onDestroy. Every show, hide
 * and update helper finds or replaces the single fragment stored under PROGRESS_FRAGMENT, so only
 * one progress fragment exists at a time.
 */
package com.almenia.viralvet.activities;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.telly.groundy.CallbacksManager;
import com.telly.groundy.Groundy;
import com.telly.groundy.TaskHandler;
import com.almenia.viralvet.R;
import com.almenia.viralvet.fragments.ProgressFragment;
import com.almenia.viralvet.fragments.ProgressFragment_;
import com.almenia.viralvet.fragments.UploadProgressFragment;
import com.almenia.viralvet.fragments.UploadProgressFragment_;
import com.almenia.viralvet.utils.IGroundyAsync;

public class BaseAsyncActivity extends BaseActivity implements IGroundyAsync
{
	/**
	 * Tag shared by every lookup, remove and add below, which is what keeps the overlay to one
	 * fragment.
	 */
	private static final String PROGRESS_FRAGMENT = "progress_fragment";

	private CallbacksManager callbacksManager;
	/**
	 * Target of queueGroundy. It is this activity by default, and test_setGroundyAsync can swap
	 * it. It is null until onCreate runs, so queueGroundy must not be called before then.
	 */
	private IGroundyAsync groundyAsync;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Must run before any task is queued, because test_queueGroundy attaches this manager to
		// each task.
		callbacksManager = CallbacksManager.init(savedInstanceState);
		callbacksManager.linkCallbacks(this);
		test_setGroundyAsync(this);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		// Stores the manager's state in the bundle that onCreate passes back to
		// CallbacksManager.init when the activity is recreated.
		callbacksManager.onSaveInstanceState(outState);
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		callbacksManager.onDestroy();
	}

	protected TaskHandler queueGroundy(Groundy groundy)
	{
		return groundyAsync.test_queueGroundy(groundy);
	}
	public void test_setGroundyAsync(IGroundyAsync asyncFactory)
	{
		groundyAsync = asyncFactory;
	}
	@Override
	public TaskHandler test_queueGroundy(Groundy groundy)
	{
		// Tasks are queued on the application context; results reach the activity through
		// callback(this) and the linked manager.
		Context applicationContext=getApplicationContext();
		return groundy.callback(this).callbackManager(callbacksManager).queueUsing(applicationContext);
	}

	public void showUploadProgressFragment(int progress)
	{
		showProgressFragment(UploadProgressFragment_.builder().startProgress(progress).build());
	}

	public void updateUploadProgressFragmentMessage(int progress)
	{
		FragmentManager fragmentManager = getSupportFragmentManager();

		Fragment existingFragment = fragmentManager.findFragmentByTag(PROGRESS_FRAGMENT);
		// Updates only when the tagged fragment is an upload progress fragment; with no fragment
		// or another type the call does nothing.
		if (existingFragment != null && existingFragment instanceof UploadProgressFragment)
		{
			((UploadProgressFragment) existingFragment).updateProgress(progress);
		}
	}
	public void showProgressFragment(boolean cancelable, String msg, boolean hideParentScreen)
	{
		showProgressFragment(ProgressFragment_.builder().messageText(msg).canCancel(cancelable).hideParentScreen(hideParentScreen).build());
	}

	public void showProgressFragment(boolean cancelable, String msg)
	{
		showProgressFragment(ProgressFragment_.builder().messageText(msg).canCancel(cancelable).build());
	}

	public void showProgressFragment(boolean cancelable)
	{
		// Shows the plain progress fragment with a null message.
		showProgressFragment(cancelable, null);
	}

	public void hideProgressFragment()
	{
		// Passing null removes the current overlay without adding a new one.
		showProgressFragment(null);
	}

	public void updateProgressFragmentMessage(String msg)
	{
		FragmentManager fragmentManager = getSupportFragmentManager();

		Fragment existingFragment = fragmentManager.findFragmentByTag(PROGRESS_FRAGMENT);

		// Ignored unless the tagged fragment is a ProgressFragment.
		if (existingFragment != null && existingFragment instanceof ProgressFragment)
		{
			((ProgressFragment) existingFragment).updateMessage(msg);
		}
	}

	// Replaces the current progress fragment; a null fragment just removes it.
	private void showProgressFragment(Fragment fragment)
	{
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

		Fragment existingFragment = fragmentManager.findFragmentByTag(PROGRESS_FRAGMENT);

		if (existingFragment != null)
		{
			// Removing before adding in the same transaction stops a second fragment from sharing
			// the tag.
			fragmentTransaction.remove(existingFragment);
		}

		if (fragment != null)
		{
			fragmentTransaction.add(R.id.fragment_container_view, fragment, PROGRESS_FRAGMENT);
		}

		// Commits even after the state has been saved, so a show or hide never throws then, but
		// that change can be lost if the activity is recreated.
		fragmentTransaction.commitAllowingStateLoss();
	}
}
