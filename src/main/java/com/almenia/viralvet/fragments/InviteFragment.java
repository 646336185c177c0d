/*
 * Lets the user invite colleagues by email, SMS or a Facebook app invite, then shows a one-time
 * popup or requests the user's points, and logs analytics events. Email and SMS start external
 * activities with REQUEST_CODE_EMAIL_SHARE and REQUEST_CODE_SMS_SHARE. Their results come back
 * through onActivityResult, which also feeds the Facebook CallbackManager so the invite dialog's
 * outcome reaches facebookInviteCallback. The Facebook dialog opens when FacebookSessionPresenter
 * reports an open session. The managers and helpers are protected fields that a subclass assigns
 * before onCreate.
 */
package com.almenia.viralvet.fragments;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.model.AppInviteContent;
import com.facebook.share.widget.AppInviteDialog;
import com.almenia.viralvet.R;
import com.almenia.viralvet.activities.PopupDialogActivity;
import com.almenia.viralvet.data.api.restobjects.auth.FacebookAuthInfo;
import com.almenia.viralvet.data.tasks.points.GetUserPointsTask;
import com.almenia.viralvet.managers.auth.AuthManager;
import com.almenia.viralvet.managers.popup.PopupManager;
import com.almenia.viralvet.managers.rateus.RateUsManager;
import com.almenia.viralvet.presenters.FacebookSessionPresenter;
import com.almenia.viralvet.presenters.IFacebookSessionPresenter;
import com.almenia.viralvet.presenters.IFacebookSessionView;
import com.almenia.viralvet.utils.EventsHelper;
import com.almenia.viralvet.utils.NavigationHelper;

public class InviteFragment extends BaseFragment implements IFacebookSessionView {

    private static final int REQUEST_CODE_SMS_SHARE = 0;
    private static final int REQUEST_CODE_EMAIL_SHARE = 1;

    /**
     * The last invite text built by emailClick or smsClick. It is kept in a field so the
     * fragment's state can save it.
     */
    String message;

    protected AuthManager authManager;

    protected RateUsManager rateUsManager;

    protected EventsHelper eventsHelper;

    protected PopupManager popupManager;

    private NavigationHelper navigationHelper;
    private CallbackManager callbackManager;
    private AppInviteDialog appInviteDialog;

    /**
     * Only a successful invite has any effect; cancel and error are ignored.
     */
    private FacebookCallback<AppInviteDialog.Result> facebookInviteCallback = new FacebookCallback<AppInviteDialog.Result>() {
        @Override
        public void onSuccess(AppInviteDialog.Result result) {
            showInvitePopup();
            eventsHelper.logInviteColleaguesEvent("Facebook");
            eventsHelper.logPointsEarnEvent(getString(R.string.Invite_a_colleague), 5);
        }

        @Override
        public void onCancel() {

        }

        @Override
        public void onError(FacebookException error) {

        }
    };

    private IFacebookSessionPresenter facebookSessionPresenter = new FacebookSessionPresenter();

    public InviteFragment() {
        // Registered in the constructor, before any lifecycle callback of this fragment runs.
        registerPresenter(facebookSessionPresenter, this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        navigationHelper = NavigationHelper.create(this);
        // The callback manager must exist before the dialog registers its callback on it. It
        // delivers only the results that onActivityResult forwards.
        callbackManager = CallbackManager.Factory.create();
        appInviteDialog = new AppInviteDialog(this);
        appInviteDialog.registerCallback(callbackManager, facebookInviteCallback);
    }

    @Override
    public void onStart() {
        super.onStart();
        navigationHelper.setTitle(R.string.Invite_Colleagues);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded first, for every request, so the invite dialog's result reaches
        // facebookInviteCallback. The checks below handle the share screens.
        callbackManager.onActivityResult(requestCode, resultCode, data);

        // The popup and the event follow any return from the share screens, whatever resultCode
        // says.
        if (requestCode == REQUEST_CODE_SMS_SHARE) {
            showInvitePopup();
            eventsHelper.logInviteColleaguesEvent("SMS");
        } else if (requestCode == REQUEST_CODE_EMAIL_SHARE) {
            showInvitePopup();
            eventsHelper.logInviteColleaguesEvent("Email");
        }

        // Logged after the branch, so it runs for every result that reaches this method.
        eventsHelper.logPointsEarnEvent(getString(R.string.Invite_a_colleague), 5);
    }

    void emailClick() {
        // Requires getGeneralUserInfo to be non-null. The user name fills the template's second
        // argument.
        message = getString(R.string.Invite_Message, "http://app.example", authManager.getGeneralUserInfo().userName);
        sendEmail(message);
    }

    void smsClick() {
        message = getString(R.string.Invite_Message, "http://app.example", authManager.getGeneralUserInfo().userName);
        sendSms(message);
    }

    private void showInvitePopup() {
        // Unboxed with intValue below, so a null id would throw.
        Integer userId = authManager.getGeneralUserInfo().id;

        // When the popup flag is unset, this shows the popup and sets the flag. Later calls
        // request the user's points instead, passing whether the stored rate-us state equals 101.
        if (!popupManager.getIsUserSawInvitePopupDialog()) {
            popupManager.setIsUserSawInvitePopupDialog(true);
            PopupDialogActivity.createAndShowPopup(this, 4, userId.intValue());
        } else {
            boolean isRated = rateUsManager.getRateUsState() == 101;
            Application application = getActivity().getApplication();
            GetUserPointsTask.create(userId.intValue(), isRated).callback(application).queueUsing(application);
        }
    }

    private void sendSms(String message) {
        final Intent intent = new Intent(Intent.ACTION_VIEW);
        // An sms: URI with no recipient opens a messaging app, with the body prefilled from the
        // sms_body extra.
        intent.setData(Uri.parse("sms:"));
        intent.putExtra("sms_body", message);
        startActivityForResult(intent, REQUEST_CODE_SMS_SHARE);
    }

    private void sendEmail(String message) {
        final Intent emailIntent = new Intent(android.content.Intent.ACTION_SENDTO,
                Uri.fromParts("mailto", "", null));
        emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, getString(R.string.Invite_Email_Subject));
        emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, message);
        startActivityForResult(Intent.createChooser(emailIntent, getString(R.string.Invite_Friends)), REQUEST_CODE_EMAIL_SHARE);
    }

    private void openFacebookInviteDialog() {
        // If the dialog cannot be shown, nothing happens and no callback fires.
        if (AppInviteDialog.canShow()) {
            AppInviteContent inviteContent = new AppInviteContent.Builder()
                    .setApplinkUrl("https://fb.me/YOUR_APP_LINK_ID")
                    .build();
            appInviteDialog.show(inviteContent);
        }
    }

    @Override
    public void onFacebookSessionOpened(FacebookAuthInfo facebookAuthProfile) {
        openFacebookInviteDialog();
    }
}
