/*
 * Shows the support screen: a version label, buttons that open web pages or the contact-support
 * screen, and a contest label that appears only when a background task reports an enabled contest.
 * Each onStart sets the title and queues GetContestTask. Its single handler either passes a
 * failure to handleUnknownException or fills contestLink, contestTitle and the contest label. The
 * contest click reads those two fields, so it does nothing until a successful enabled response has
 * arrived. navigationHelper is created in onCreate and used by onStart and every click handler
 * after it.
 */
package com.almenia.viralvet.fragments.navigation;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.telly.groundy.annotations.OnFailure;
import com.telly.groundy.annotations.OnSuccess;
import com.telly.groundy.annotations.Param;
import com.almenia.viralvet.R;
import com.almenia.viralvet.activities.ContactSupportActivity_;
import com.almenia.viralvet.activities.WebViewActivityFactory;
import com.almenia.viralvet.data.api.restobjects.ContestResponse;
import com.almenia.viralvet.data.tasks.GetContestTask;
import com.almenia.viralvet.fragments.BaseAsyncFragment;
import com.almenia.viralvet.utils.NavigationHelper;
import com.almenia.viralvet.utils.SystemHelper;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_support)
public class SupportFragment extends BaseAsyncFragment {

    @ViewById
    protected TextView contest_textView;

    @ViewById
    protected TextView versionName_textView;

    private NavigationHelper navigationHelper;

    private String contestLink;

    private String contestTitle;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set here because onStart and the click handlers call it, and onCreate always runs before
        // onStart.
        navigationHelper = NavigationHelper.create(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        navigationHelper.setTitle(R.string.Support);
        // Queued on every start, so coming back to this screen fetches the contest state again and
        // can show or hide the label anew.
        queueGroundy(GetContestTask.create());
    }

    @AfterViews
    protected void initViews() {
        versionName_textView.setText(SystemHelper.getVersionNameAndCode(getActivity()));
    }

    @Click
    protected void faqs_button_click() {
        WebViewActivityFactory.startActivity(getActivity(), 0);
        navigationHelper.overrideActivityTransition(4);
    }

    @Click(R.id.emailSupport_button)
    protected void email_button_click() {
        ContactSupportActivity_.intent(this).start();
        navigationHelper.overrideActivityTransition(4);
    }

    @Click(R.id.privacyPolicy_textView)
    protected void privacyPolicy_click() {
        WebViewActivityFactory.startActivity(getActivity(), 1);
        navigationHelper.overrideActivityTransition(4);
    }

    @Click(R.id.termsOfService_textView)
    protected void termsOfService_click() {
        WebViewActivityFactory.startActivity((getActivity()), 2);
        navigationHelper.overrideActivityTransition(4);
    }

    @Click
    protected void contest_textView_click() {
        // Still null until setupContestButton sees an enabled contest, so a click before then, or
        // while the label is hidden, is ignored.
        if (contestLink == null) {
            return;
        }
        WebViewActivityFactory.startActivity(getContext(), contestLink, contestTitle);
        navigationHelper.overrideActivityTransition(4);
    }

    @OnSuccess(GetContestTask.class)
    @OnFailure(GetContestTask.class)
    public void getContestTask_end(@Param("failure_exception") Exception exception, @Param("RESULT_CONTEST") ContestResponse contestResponse) {
        if (exception != null) {
            handleUnknownException(exception);
            return;
        }
        setupContestButton(contestResponse);
    }

    private void setupContestButton(ContestResponse contestResponse) {

        // GONE also removes the label from the layout, so it takes no space when the contest is
        // disabled.
        if (contestResponse.isEnabled == true) {
            this.contestLink = contestResponse.link;
            this.contestTitle = contestResponse.sheetTitle;
            contest_textView.setVisibility(View.VISIBLE);
            contest_textView.setText(contestResponse.title);
        } else {
            contest_textView.setVisibility(View.GONE);
        }

    }


}
