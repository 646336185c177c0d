/*
 * Asks the user to rate the app in a three-button alert dialog, stores the answer as a rate-us
 * state and then finishes. Rate Now and No Thanks record STATE_SHOW_NEVER_AGAIN, while Later and
 * cancelling record STATE_SHOW_NEXT_SESSION. PopupDialogActivity reads STATE_SHOW_THIS_SESSION and
 * STATE_SHOW_AFTER_LVL_UP from the same manager. afterViews must run after the layout is set, with
 * rateUsManager and alertDialogHelper already assigned.
 */
package com.almenia.viralvet.activities;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.almenia.viralvet.R;
import com.almenia.viralvet.managers.rateus.RateUsManager;
import com.almenia.viralvet.utils.AlertDialogHelper;

public class RateUsActivity extends AppCompatActivity {
    public static final int STATE_SHOW_AFTER_LVL_UP = 100;
    public static final int STATE_SHOW_THIS_SESSION = 101;
    public static final int STATE_SHOW_NEXT_SESSION = 102;
    public static final int STATE_SHOW_NEVER_AGAIN = 103;
    protected RateUsManager rateUsManager;
    protected AlertDialogHelper alertDialogHelper;

    public static void showRateUsDialog(Context context) {
        // FLAG_ACTIVITY_NEW_TASK allows this call to start from a non-Activity context.
        RateUsActivity_.intent(context).flags(Intent.FLAG_ACTIVITY_NEW_TASK).start();
    }

    protected void afterViews() {
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle(R.string.Loving_ViralVet)
                .setMessage(R.string.If_youre_enjoying_ViralVet_would_you_mind_taking_a_moment_to_rate_the_app)
                .setPositiveButton(R.string.Rate_Now, rateNowClickListener)
                .setNegativeButton(R.string.No_Thanks, noThanksClickListener)
                .setNeutralButton(R.string.Later, laterClickListener)
                .setOnCancelListener(cancelListener)
                .create();
        // The dialog is shown through alertDialogHelper so that onDestroy can dismiss the same
        // dialog.
        alertDialogHelper.showDialog(dialog);
    }

    private final DialogInterface.OnClickListener rateNowClickListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            // finish only requests closing, so the store page is still launched from this activity
            // below.
            setStateAndFinish(STATE_SHOW_NEVER_AGAIN);
            // The link points at the store details page for this app's own package name.
            String str = "https://play.google.com/store/apps/details?id=" + getPackageName();
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(str));
            startActivity(intent);
        }
    };

    private final DialogInterface.OnClickListener noThanksClickListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            setStateAndFinish(STATE_SHOW_NEVER_AGAIN);
        }
    };

    private final DialogInterface.OnClickListener laterClickListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            setStateAndFinish(STATE_SHOW_NEXT_SESSION);
        }
    };

    private final DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {
        @Override
        public void onCancel(DialogInterface dialog) {
            // Back or a tap outside the dialog counts the same as Later.
            setStateAndFinish(STATE_SHOW_NEXT_SESSION);
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        alertDialogHelper.dismissDialog();
    }

    private void setStateAndFinish(int state) {
        rateUsManager.setRateUsState(state);
        finish();
    }

    @Override
    public void finish() {
        super.finish();
        // Every exit path goes through here, so none of them plays a transition animation.
        overridePendingTransition(0, 0);
    }
}
