/*
 * Shows the About screen. Once the views are bound it requests two partner lists through
 * GetPartnersTask and fills the title and content partner image views from the results. One
 * callback handles both tasks and tells them apart by the mode parameter. A failed task only
 * reports its exception to Crashlytics. onStart sets the screen title, and the team button opens a
 * web page in WebViewActivity_.
 */
package com.almenia.viralvet.fragments.navigation;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.telly.groundy.annotations.OnFailure;
import com.telly.groundy.annotations.OnSuccess;
import com.telly.groundy.annotations.Param;
import com.almenia.viralvet.R;
import com.almenia.viralvet.activities.WebViewActivity_;
import com.almenia.viralvet.data.entities.PartnerInfo;
import com.almenia.viralvet.data.tasks.GetPartnersTask;
import com.almenia.viralvet.fragments.BaseAsyncFragment;
import com.almenia.viralvet.utils.NavigationHelper;
import com.almenia.viralvet.utils.PartnerViewsHelper;

import java.util.List;

public class AboutFragment extends BaseAsyncFragment {

    private NavigationHelper navigationHelper;

    protected View titlePartners_view;

    protected View contentPartners_view;

    protected List<ImageView> titlePartnersImageViews;

    protected List<ImageView> contentPartnersImageViews;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created in onCreate so it exists before onStart uses it to set the title.
        navigationHelper = NavigationHelper.create(this);
    }

    // Mode 100 loads the title partners, mode 200 the content partners
    protected void afterViews() {
        queueGroundy(GetPartnersTask.create(100));
        queueGroundy(GetPartnersTask.create(200));
    }

    @Override
    public void onStart() {
        super.onStart();
        navigationHelper.setTitle(R.string.About);
    }

    protected void meetTheTeam_button_click() {
        WebViewActivity_.intent(this)
                .url("http://www.app-site.example/about.html")
                .start();
    }

    /**
     * Runs for both success and failure. On failure the exception is recorded and the views are
     * left unchanged. Any mode other than 100 or 200 is ignored.
     */
    @OnSuccess(GetPartnersTask.class)
    @OnFailure(GetPartnersTask.class)
    public void getTitlePartners_end(@Param("ARG_MODE") int argMode,
                                     @Param("RESULT_PARTNERS_INFO") List<PartnerInfo> partnersInfo,
                                     @Param("failure_exception") Exception exception) {

        if (exception != null) {
            FirebaseCrashlytics.getInstance().recordException(exception);
            return;
        }

        if (argMode == 100) {
            PartnerViewsHelper.setupTitlePartnersImageViews(titlePartners_view,
                    titlePartnersImageViews, partnersInfo, true);
        } else if (argMode == 200) {
            PartnerViewsHelper.setupContentPartnersImageViews(contentPartners_view,
                    contentPartnersImageViews, partnersInfo, true);
        }
    }

}
