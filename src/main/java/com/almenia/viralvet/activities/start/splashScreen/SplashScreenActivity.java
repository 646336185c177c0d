/*
 * Splash screen that shows cached partner logos, refreshes them in the background, then moves on
 * to the next screens. The presenter is injected and registered in the constructor. The generated
 * subclass fills the view fields and managers, and it calls afterViews once the layout is set. The
 * fetch result comes back through getTitlePartners_end. When the presenter calls
 * startNextActivity_begin, a signed-out user with neither the what's-new nor the tutorial flag set
 * first sees a logo animation. Everyone else goes straight to startNextActivity_end, which starts
 * the next screens and finishes the splash.
 */
package com.almenia.viralvet.activities.start.splashScreen;

import android.animation.Animator;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.telly.groundy.annotations.OnFailure;
import com.telly.groundy.annotations.OnSuccess;
import com.telly.groundy.annotations.Param;
import com.almenia.viralvet.R;
import com.almenia.viralvet.activities.BaseAsyncActivity;
import com.almenia.viralvet.activities.ChooseSignInUpActivity_;
import com.almenia.viralvet.activities.NavigationActivity_;
import com.almenia.viralvet.activities.WhatsNewActivity_;
import com.almenia.viralvet.activities.start.TutorialActivity_;
import com.almenia.viralvet.data.entities.PartnerInfo;
import com.almenia.viralvet.data.tasks.GetPartnersTask;
import com.almenia.viralvet.inject.DaggerModules;
import com.almenia.viralvet.managers.auth.AuthManager_;
import com.almenia.viralvet.managers.auth.IAuthManager;
import com.almenia.viralvet.managers.partners.IPartnersManager;
import com.almenia.viralvet.properties.Preferences_;
import com.almenia.viralvet.utils.PartnerViewsHelper;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class SplashScreenActivity extends BaseAsyncActivity implements ISplashScreenView {

    @Inject protected ISplashScreenPresenter presenter;

    //region Views
    protected View logo_imageView;

    // Title Partners
    protected View titlePartners_view;
    protected List<ImageView> titlePartnersImageViews;
    //endregion Views

    //region Members
    private IAuthManager authManager;
    //endregion Members

    //region Managers
    protected IPartnersManager partnersManager;
    protected Preferences_ preferences;
    //endregion Managers

    //region Injection
    static {
        // This runs once, when the class loads, so the module that provides the presenter is
        // registered before any constructor calls inject.
        DaggerModules.instance()
                .addModule(new SplashScreenModule());
    }

    public SplashScreenActivity() {
        super();
        // inject must come first: it fills presenter, which registerPresenter then pairs with this
        // view.
        inject();
        registerPresenter(presenter, this);
    }
    //endregion Injection

    //region Lifecycle
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be set before startNextActivity_begin, which reads sign-in state from it.
        authManager = AuthManager_.getInstance_(this);
    }
    //endregion Lifecycle

    //region Init
    protected void afterViews() {
        // Show saved partner logos if any
        List<PartnerInfo> savedTitlePartners = partnersManager.getSavedTitlePartners();
        // On first launch nothing is cached yet; the partner views keep their layout defaults
        // until the fetch returns.
        // A copy: the helper drops the views it hides, and the fetch below needs all six.
        if(savedTitlePartners != null) {
            PartnerViewsHelper.setupTitlePartnersImageViews(titlePartners_view, new ArrayList<>(titlePartnersImageViews), savedTitlePartners, false);
        }

        // Try to update partners
        final int MaxAttempts = 100;
        // Both the result and any failure arrive in getTitlePartners_end, and any cached logos
        // stay on screen until then.
        queueGroundy(GetPartnersTask.create(MaxAttempts));
    }
    //endregion Init

    //region Fetching Partners
    @OnSuccess(GetPartnersTask.class)
    @OnFailure(GetPartnersTask.class)
    public void getTitlePartners_end(@Param("RESULT_PARTNERS_INFO") List<PartnerInfo> partners,
                                     @Param("failure_exception") Exception failure_exception) {
        // One handler serves success and failure, and a non-null exception marks failure. On
        // failure the cached logos stay shown, the download flag is set false and the exception is
        // sent to Crashlytics.
        if(failure_exception != null) {
            partnersManager.setSplashLogosDownloadSucceed(false);
            FirebaseCrashlytics.getInstance().recordException(failure_exception);
            return;
        }

        partnersManager.setSplashLogosDownloadSucceed(true);
        // Saved so that the next launch's afterViews can show these logos before its own fetch
        // returns.
        partnersManager.saveTitlePartners(partners);
        // Unlike afterViews, this passes the view list itself rather than a copy.
        PartnerViewsHelper.setupTitlePartnersImageViews(titlePartners_view, titlePartnersImageViews, partners, false);
    }
    //endregion Fetching Partners

    //region Next Screen
    @Override
    public void startNextActivity_begin() {
        // The presenter's Timer calls this from its background thread, which is why the animation
        // branch is posted to the UI thread.
        boolean isSignedIn = authManager.isSignedIn();
        Boolean showWhatsNew = preferences.showWhatsNew().get();
        Boolean showTutorial = preferences.showTutorial().get();

        // Show Logo animation
        boolean isFirstAction = !isSignedIn && !showWhatsNew && !showTutorial;
        // Only a signed-out user with neither flag set gets the logo animation. For example, a
        // signed-out user with the tutorial flag on skips it and leaves at once.
        if (isFirstAction) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    startNextActivity_beginAnimation();
                }
            });
        }
        // Show another screen
        else {
            startNextActivity_end();
        }
    }

    private void startNextActivity_beginAnimation() {
        Resources resources = getResources();
        int verticalSpacing = resources.getDimensionPixelSize(R.dimen.offset_normal);
        int logoMarginTop = resources.getDimensionPixelSize(R.dimen.logo_large_marginTop);

        // Move logo top of page with animation
        int translate_y = logo_imageView.getTop() - verticalSpacing - logoMarginTop;
        // translate_y is the distance from the logo's current top, measured in its parent, to
        // spacing plus margin below the parent's top. Moving by its negative lifts the logo there:
        // top 600, spacing 16 and margin 40 give a 544 px rise over one second.
        ViewPropertyAnimator animator = logo_imageView.animate();
        animator.setDuration(1000);
        animator.translationY(-translate_y);

        // Fade out partners view
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Fades the partner row while the logo moves. This code already runs on the UI
                // thread, so the fade starts right away.
                Animation anim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.splash_partners_fade_out);
                titlePartners_view.startAnimation(anim);
            }
        });

        // The property animation starts on a later frame, so a listener attached last still
        // catches its end.
        animator.setListener(animatorListener);
    }

    /**
     * Only the end event acts: it hands off to startNextActivity_end once the logo has finished
     * moving.
     */
    private Animator.AnimatorListener animatorListener = new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animation) {
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            startNextActivity_end();
        }

        @Override
        public void onAnimationCancel(Animator animation) {
        }

        @Override
        public void onAnimationRepeat(Animator animation) {
        }
    };

    private void startNextActivity_end() {
        // The base screen is started first. What's-new and the tutorial, when flagged, are started
        // after it and sit above it, with the tutorial on top if both are set.
        if (authManager.isSignedIn()) {
            startMainActivity();
        } else {
            startChooseSignInUpActivity();
        }

        Boolean showWhatsNew = preferences.showWhatsNew().get();
        Boolean showTutorial = preferences.showTutorial().get();
        if (showWhatsNew) {
            // Whats-New Activity
            WhatsNewActivity_.intent(this).start();
        }

        if (showTutorial) {
            // Tutorial activity
            TutorialActivity_.intent(this).start();
        }

        overridePendingTransition();
        // Removes the splash so that pressing back on the next screen does not return here.
        finish();
    }
    //endregion Next Screen

    //region Main activity
    private void startMainActivity() {
        NavigationActivity_.intent(this).start();
    }

    private void startChooseSignInUpActivity() {
        ChooseSignInUpActivity_.intent(this)
                .showButtonsAnimation(true)
                .start();
    }
    //endregion Main activity
}
