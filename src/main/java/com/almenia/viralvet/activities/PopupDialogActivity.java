/*
 * Shows a short reward popup for a user action, or a level-up popup, and dismisses itself
 * afterwards. onStart begins a chain of animators linked by listeners: the main view fades in,
 * then the dialog view scales up from zero, then a delayed task fades the main view out.
 * currentAnimation holds the animator started last, so a tap can cut the chain short. When the
 * fade-out ends, the rate-us state decides what is queued or announced before the activity
 * finishes. mode must be set before onCreate picks a layout, and views and rateUsManager must be
 * set before initViews runs.
 */
package com.almenia.viralvet.activities;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorListenerAdapter;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.telnonia.support.async.HandlerTimer;
import com.almenia.viralvet.R;
import com.almenia.viralvet.data.tasks.points.GetUserPointsTask;
import com.almenia.viralvet.local.receiver.DataUpdateNotificationManager;
import com.almenia.viralvet.managers.rateus.RateUsManager;

public class PopupDialogActivity extends Activity {
    /**
     * Modes below MODE_LEVEL_UP share the activity_popup_dialog layout and the points-task exit.
     * MODE_LEVEL_UP uses the rank layout and the level-up events.
     */
    public static final int MODE_CREATE_POST = 0;
    public static final int MODE_COMMENT_ANOTHER_POST = 1;
    public static final int MODE_SHARE_POST = 2;
    public static final int MODE_OWN_POST_STARRED_BY_ANOTHER = 3;
    public static final int MODE_INVITE_COLLEAGUE = 4;
    public static final int MODE_LEVEL_UP = 5;
    private ObjectAnimator currentAnimation;
    /**
     * isTapped lets only the first ACTION_DOWN count. isAnimationInProgress is true from fade-in
     * start to fade-out end, so onStart does not restart a running chain. isFadeOutStarted keeps
     * the fade-out from starting twice.
     */
    private boolean isTapped, isAnimationInProgress, isFadeOutStarted;
    protected int newLevel;
    protected int mode = -1;
    protected int userId;
    /**
     * If the fade-in or the scale-up is still current, this jumps straight to the fade-out instead
     * of waiting for the timer. A tap before any animator exists only sets isTapped, and every
     * later tap is then ignored.
     */
    protected void main_view_touch(View view, MotionEvent event) {
        if (!isTapped && event.getAction() == MotionEvent.ACTION_DOWN) {
            isTapped = true;
            if (currentAnimation != null && !isFadeOutStarted) {
                // A scheduled fadeOutTask from the scale-up end may still fire later; fadeOutTask
                // runs only once.
                currentAnimation.removeAllListeners();
                // Listeners are removed first because cancel also reports onAnimationEnd. That
                // call would otherwise start the scale-up or schedule another fade-out.
                currentAnimation.cancel();
                fadeOutTask.run();
            }
        }
    }
    protected View main_view;
    protected View dialog_view;
    protected TextView points_textView;
    protected TextView action_textView;
    protected TextView message_textView;
    protected RateUsManager rateUsManager;

    public static void createAndShowPopup(Context context, int mode, int userId) {
        PopupDialogActivity_.intent(context).mode(mode).userId(userId).start();
    }

    public static void createAndShowPopup(Fragment fragment, int mode, int userId) {
        PopupDialogActivity_.intent(fragment).mode(mode).userId(userId).start();
    }

    /**
     * userId is never set here, so it stays 0; the level-up exit path never reads it.
     * FLAG_ACTIVITY_NEW_TASK lets the call start from a non-Activity context.
     */
    public static void createAndShowLevelUpPopup(Context context, int newLevel) {
        PopupDialogActivity_.intent(context).newLevel(newLevel).mode(MODE_LEVEL_UP).flags(Intent.FLAG_ACTIVITY_NEW_TASK).start();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Modes 0 to 4, and the unset -1, take activity_popup_dialog; 5 and above take the rank
        // layout. Setting the content view is what leads to view binding and initViews.
        setContentView(mode<MODE_LEVEL_UP? R.layout.activity_popup_dialog: R.layout.activity_rank_popup_dialog);
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (!isAnimationInProgress) startMainViewFadeInAnimation();
    }

    protected void initViews() {
        // This is reached with mode -1 when the mode extra was absent.
        if (mode < 0) throw new RuntimeException("mode shouldn't be negative!");
        switch (mode) {
            case MODE_CREATE_POST:
                points_textView.setText(R.string.plus_ten);
                action_textView.setText(getString(R.string.POST));
                message_textView.setText(getString(R.string.Ding_ding_ding_Posts_are_what_drive_this_community));
                break;
            case MODE_COMMENT_ANOTHER_POST:
                points_textView.setText(R.string.plus_three);
                action_textView.setText(getString(R.string.COMMENT));
                message_textView.setText(getString(R.string.You_ll_receive_a_few_points_for_every_comment_you_make));
                break;
            case MODE_SHARE_POST:
                points_textView.setText(R.string.plus_three);
                action_textView.setText(getString(R.string.SHARE));
                message_textView.setText(getString(R.string.Sharing_is_caring_You_ll_get_a_few_points));
                break;
            case MODE_OWN_POST_STARRED_BY_ANOTHER:
                // This mode leaves the layout's texts as they are.
                break;
            case MODE_INVITE_COLLEAGUE:
                points_textView.setText(R.string.plus_five);
                action_textView.setText(getString(R.string.INVITE));
                message_textView.setText(getString(R.string.The_more_the_merrier_You_ll_receive_five_points_for_every_colleague));
                break;
            case MODE_LEVEL_UP:
                // For example, newLevel 7 shows as the text 7. The points and message views keep
                // their layout text.
                action_textView.setText(String.valueOf(newLevel));
                break;
        }
    }

    private AnimatorListenerAdapter mainViewFadeInListener = new AnimatorListenerAdapter() {
        @Override
        public void onAnimationStart(Animator animation) {
            isAnimationInProgress = true;
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            // The dialog grows from 0 to full size on both axes over 1000 ms, and becomes the
            // current animation so a tap can cancel it.
            PropertyValuesHolder pvhX = PropertyValuesHolder.ofFloat(View.SCALE_X, 0, 1);
            PropertyValuesHolder pvhY = PropertyValuesHolder.ofFloat(View.SCALE_Y, 0, 1);
            ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(dialog_view, pvhX, pvhY);
            animator.setDuration(1000);
            animator.addListener(dialogScaleUpListener);
            animator.start();
            currentAnimation = animator;
        }
    };

    private void startMainViewFadeInAnimation() {
        ObjectAnimator animator = (ObjectAnimator) AnimatorInflater.loadAnimator(this, R.animator.fade_in_object_animator);
        animator.setTarget(main_view);
        // The ARGB evaluator makes the inflated animator interpolate packed colour values on
        // main_view.
        animator.setEvaluator(new ArgbEvaluator());
        animator.addListener(mainViewFadeInListener);
        animator.start();
        currentAnimation = animator;
    }

    private AnimatorListenerAdapter dialogScaleUpListener = new AnimatorListenerAdapter() {
        @Override
        public void onAnimationStart(Animator animation) {
            dialog_view.setVisibility(View.VISIBLE);
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            // fadeOutTask is handed to a HandlerTimer with a 5000 delay, once the dialog has
            // reached full size.
            new HandlerTimer().schedule(fadeOutTask, 5000);
        }
    };

    private Runnable fadeOutTask = new Runnable() {
        @Override
        public void run() {
            // Both the timer and a tap can reach this, so the flag lets only the first caller
            // start the fade.
            if (isFadeOutStarted) return;
            isFadeOutStarted = true;
            ObjectAnimator animator = ObjectAnimator.ofFloat(main_view, View.ALPHA, 1, 0);
            animator.setDuration(1000);
            animator.addListener(mainViewFadeOutListener);
            animator.start();
            currentAnimation = animator;
        }
    };

    private AnimatorListenerAdapter mainViewFadeOutListener = new AnimatorListenerAdapter() {
        @Override
        public void onAnimationEnd(Animator animation) {
            boolean rateUsAction = false;
            int rateUsState = rateUsManager.getRateUsState();
            // Only STATE_SHOW_THIS_SESSION counts as a rate-us action; every other state leaves
            // the flag false.
            if (rateUsState == RateUsActivity.STATE_SHOW_THIS_SESSION) rateUsAction = true;
            if (mode<MODE_LEVEL_UP) {
                Application app = getApplication();
                // Reward modes queue a points task for userId that carries the rate-us flag. The
                // Application, not this activity, is passed as callback and queue owner, because
                // this activity finishes a few lines below.
                GetUserPointsTask.create(userId, rateUsAction)
                        .callback(app).queueUsing(app);
            }
            else if (mode==MODE_LEVEL_UP) {
                // STATE_SHOW_AFTER_LVL_UP is checked before the this-session flag, so at most one
                // event is sent. A mode above MODE_LEVEL_UP sends neither event.
                if (rateUsState == RateUsActivity.STATE_SHOW_AFTER_LVL_UP) {
                    DataUpdateNotificationManager.sendMessage(PopupDialogActivity.this, "RateUsLevelUpEvent", null);
                }
                else if (rateUsAction) {
                    DataUpdateNotificationManager.sendMessage(PopupDialogActivity.this, "RateUsActionEvent", null);
                }
            }
            isAnimationInProgress = false;
            finish();
            // Zero enter and exit animations let the popup vanish at the end of its own fade.
            overridePendingTransition(0, 0);
        }
    };

    /**
     * Back is ignored, so the popup closes only through the fade-out path.
     */
    @Override
    public void onBackPressed() {
    }
}
