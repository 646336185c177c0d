/*
 * Shared base for the app's fragments: it starts the post editor, checks and explains account
 * suspension, forwards error handling to the hosting BaseActivity, and plays enter and leave
 * animations. A leave fades out one view and slides up another, then switches to a target fragment
 * once the slide ends. A LeaveAnimationDataHolder records that pending switch, and at most one is
 * pending at a time. If the fragment pauses mid-animation, the switch happens at once instead.
 * Several methods cast the activity to BaseActivity, so the host must be one.
 */
package com.almenia.viralvet.fragments;

import android.content.DialogInterface;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.almenia.viralvet.ICallbacksReceiver;
import com.almenia.viralvet.R;
import com.almenia.viralvet.activities.BaseActivity;
import com.almenia.viralvet.activities.post.EditPostActivity_;
import com.almenia.viralvet.managers.auth.AuthManager;
import com.almenia.viralvet.managers.auth.AuthManager_;
import com.almenia.viralvet.utils.ISwitchFragmentCallbacks;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class BaseFragment extends com.telnonia.support.ui.BaseFragment {

    /**
     * The pending leave; it is non-null only between animateLeave and the switch or the
     * cancellation.
     */
    private LeaveAnimationDataHolder leaveAnimationDataHolder;
    private Animation.AnimationListener leaveAnimationListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // The identity check ignores end events from a slide that has been replaced or
            // cancelled. Clearing the holder before switching makes each leave switch at most
            // once.
            if (leaveAnimationDataHolder != null && leaveAnimationDataHolder.translateAnimation == animation) {
                LeaveAnimationDataHolder holder = leaveAnimationDataHolder;
                leaveAnimationDataHolder = null;
                switchFragmentAfterLeaveAnimation(holder);
            }
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    };

    /**
     * The three overloads differ only in whether they pass a parent post id and a post type id;
     * absent values are passed as null.
     */
    public void createNewPost() {
        startEditPostActivity(EditPostActivity_.intent(this), null, null);
    }

    public void createNewPost(int  postTypeId) {
        startEditPostActivity(EditPostActivity_.intent(this), null, postTypeId);
    }

    public void createNewPost(long parentPostId, int  postTypeId) {
        startEditPostActivity(EditPostActivity_.intent(this), parentPostId, postTypeId);
    }

    /**
     * The account counts as suspended only while the stored end date lies in the future; a null
     * end date, or one already passed, means not suspended.
     */
    protected boolean isAccountSuspended() {
        AuthManager authManager = AuthManager_.getInstance_(getActivity());
        Date currentDate = new Date();
        Date endOfSuspension = authManager.getGeneralUserInfo().endOfSuspension;

        if (endOfSuspension == null) {
            return false;
        }

        return (currentDate.before(endOfSuspension));
    }

    protected AlertDialog createSuspendedDialog(Date endOfSuspension) {
        return createSuspendedDialog(null, null, endOfSuspension);
    }

    /**
     * The formatted end time is substituted through String.format into either the caller's message
     * or the default resource string, so a caller's message needs one string placeholder. A null
     * title likewise falls back to a resource.
     */
    protected AlertDialog createSuspendedDialog(String title, String message, Date endOfSuspension) {
        // The time is formatted in GMT, matching the suffix " GMT" the text always ends with.
        SimpleDateFormat suspensionFormat = new SimpleDateFormat("dd MMM yyyy 'at' HH:mm", Locale.getDefault());
        suspensionFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
        String dateAsString = suspensionFormat.format(endOfSuspension) + " GMT";

        String dialogTitle = title != null ? title : getString(R.string.Suspended_Account);
        String dialogMessage = message != null
                ? String.format(message, dateAsString)
                : String.format(getString(R.string.Your_account_is_currently_suspended), dateAsString);

        return new AlertDialog.Builder(getActivity())
                .setTitle(dialogTitle)
                .setMessage(dialogMessage)
                .setCancelable(true)
                .setNegativeButton(R.string.OK, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create();
    }

    /**
     * The fade starts at once. Any earlier pending leave is then cancelled before the new slide is
     * recorded and started, so only the latest target fragment is switched to.
     */
    protected void animateLeave(View slideAnimationView, View fadeOutAnimationView, Fragment leave_fragment, ISwitchFragmentCallbacks switchFragmentCallbacks, int fragmentTransitionType) {

        View target = fadeOutAnimationView;
        target.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.fade_out));

        Animation translateAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.slide_up);
        translateAnimation.setAnimationListener(leaveAnimationListener);

        cancelLeaveAnimation();
        leaveAnimationDataHolder = new LeaveAnimationDataHolder(leave_fragment, translateAnimation, switchFragmentCallbacks, fragmentTransitionType);
        slideAnimationView.startAnimation(translateAnimation);
    }

    /**
     * The holder is cleared before cancel is called, so an end event raised by the cancel fails
     * the check in the listener and triggers no switch.
     */
    private void cancelLeaveAnimation() {
        if (leaveAnimationDataHolder != null) {
            Animation animation = leaveAnimationDataHolder.translateAnimation;
            leaveAnimationDataHolder = null;
            animation.cancel();
        }
    }

    private void switchFragmentAfterLeaveAnimation(LeaveAnimationDataHolder leaveAnimationDataHolder) {
        leaveAnimationDataHolder.switchFragmentCallbacks.switchFragment(leaveAnimationDataHolder.leave_fragment, leaveAnimationDataHolder.fragmentTransitionType);
    }

    public static class LeaveAnimationDataHolder {
        public final Fragment leave_fragment;
        public final Animation translateAnimation;
        public final ISwitchFragmentCallbacks switchFragmentCallbacks;
        public final int fragmentTransitionType;

        public LeaveAnimationDataHolder(Fragment leave_fragment,
                                  Animation translateAnimation,
                                  ISwitchFragmentCallbacks switchFragmentCallbacks,
                                  int fragmentTransitionType) {
            this.leave_fragment = leave_fragment;
            this.translateAnimation = translateAnimation;
            this.switchFragmentCallbacks = switchFragmentCallbacks;
            this.fragmentTransitionType = fragmentTransitionType;
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // cancel leave animation and switch right away
        if (leaveAnimationDataHolder != null) {
            // The holder is copied before cancelLeaveAnimation clears it, so the immediate switch
            // still has its target.
            LeaveAnimationDataHolder holder = leaveAnimationDataHolder;
            cancelLeaveAnimation();
            switchFragmentAfterLeaveAnimation(holder);
        }
    }

    /**
     * When doAnimation is true, both animations wait 200 ms and the fade lasts 300 ms; the method
     * returns false in either case.
     */
    protected boolean animateEnter(View slideAnimationView, View fadeInAnimationView, boolean doAnimation) {

        if (doAnimation) {
            Animation slideDownAnimation = AnimationUtils.loadAnimation(getActivity(),
                    R.anim.slide_down);
            slideDownAnimation.setStartOffset(200); // 200 ms
            slideAnimationView.startAnimation(slideDownAnimation);

            Animation fadeInAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_in);
            fadeInAnimation.setStartOffset(200); // 200 ms
            fadeInAnimation.setDuration(300);
            fadeInAnimationView.startAnimation(fadeInAnimation);
        }

        return false;
    }

    //handleException
    protected boolean handleException(final Exception e, boolean showError) {
        // The cast throws a ClassCastException when the host activity is not a BaseActivity.
        BaseActivity activity = (BaseActivity)getActivity();
        return activity.handleException(e, showError);
    }

    public void handleUnknownException(final Exception e) {
        BaseActivity activity = (BaseActivity)getActivity();
        activity.handleUnknownException(e);
    }

    /**
     * Returns the host activity as an ICallbacksReceiver, or throws a RuntimeException when the
     * host does not implement that interface.
     */
    protected ICallbacksReceiver getFragmentConnector() {
        FragmentActivity activity = this.getActivity();
        if (activity instanceof ICallbacksReceiver) {
            return (ICallbacksReceiver) activity;
        }

        throw new RuntimeException("Activity does not implemented interface ICallbacksReceiver");
    }

    //private
    private void startEditPostActivity(EditPostActivity_.IntentBuilder_ intentBuilder_, Long parentPostId, Integer postTypeId) {
        BaseActivity activity = (BaseActivity)getActivity();
        activity.startEditPostActivity(intentBuilder_, parentPostId, postTypeId);
    }
}
