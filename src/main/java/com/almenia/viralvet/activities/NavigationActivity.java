/*
 * Main screen of a signed-in user: a toolbar, the drawer with MenuFragment, and one content
 * container whose fragments NavigationHelper switches. A drawer entry replaces the content and
 * drops the history; switchFragment puts the new screen on the back stack, and goBack or the back
 * key pops it. The first creation shows the feed, then the screen named by the navigateTo extra
 * (a push notification opens a profile or a post this way), and registers the device for push
 * messages when no registration id is stored. The unread count of the activity stream is fetched
 * on every resume and after each "NewActivityStream" broadcast, and shown as a badge on the
 * toolbar's drawer button.
 */
package com.almenia.viralvet.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.telly.groundy.annotations.OnSuccess;
import com.telly.groundy.annotations.Param;
import com.almenia.viralvet.ICallbacksReceiver;
import com.almenia.viralvet.R;
import com.almenia.viralvet.data.tasks.GetUnreadMessagesTask;
import com.almenia.viralvet.data.tasks.RegisterGcmTask;
import com.almenia.viralvet.fragments.IFragmentBackPress;
import com.almenia.viralvet.fragments.InviteFragment_;
import com.almenia.viralvet.fragments.MenuFragment;
import com.almenia.viralvet.fragments.PostViewFragment_;
import com.almenia.viralvet.fragments.ProfileFragment_;
import com.almenia.viralvet.fragments.navigation.FeedsFragment_;
import com.almenia.viralvet.local.receiver.DataUpdateNotificationManager;
import com.almenia.viralvet.local.receiver.DataUpdateNotificationReceiver;
import com.almenia.viralvet.properties.Preferences_;
import com.almenia.viralvet.utils.ISwitchFragmentCallbacks;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.sharedpreferences.Pref;

import java.io.Serializable;

@EActivity(R.layout.activity_navigation)
public class NavigationActivity extends BaseAsyncActivity
        implements ICallbacksReceiver, MenuFragment.MenuCallbacks, ISwitchFragmentCallbacks {

    /**
     * Screen to open on top of the feed: a user's profile, or a post scrolled to a comment. Passed
     * as the navigateTo extra, so it must stay Serializable.
     */
    public static class NavigateTo implements Serializable {
        public final Integer userId;
        public final Long postId;
        public final Long commentId;

        private NavigateTo(Integer userId, Long postId, Long commentId) {
            this.userId = userId;
            this.postId = postId;
            this.commentId = commentId;
        }

        /**
         * A null userId opens the signed-in user's own profile.
         */
        public static NavigateTo userProfileView(Integer userId) {
            return new NavigateTo(userId, null, null);
        }

        /**
         * A null commentId opens the post without scrolling to a comment.
         */
        public static NavigateTo postView(Long postId, Long commentId) {
            return new NavigateTo(null, postId, commentId);
        }

        Fragment createFragment() {
            if (postId != null) {
                return PostViewFragment_.builder().postId(postId).redirectToCommentId(commentId).build();
            }
            return ProfileFragment_.builder().userId(userId).build();
        }
    }

    @Extra
    protected NavigateTo navigateTo;

    @ViewById
    protected Toolbar toolbar;

    @ViewById
    protected DrawerLayout drawerLayout;

    @ViewById
    protected TextView unreadMessages_textView;

    @Pref
    protected Preferences_ preferences;

    private final DataUpdateNotificationReceiver newActivityStreamReceiver = new DataUpdateNotificationReceiver() {
        @Override
        protected void receiveNotification(Intent intent) {
            queueGroundy(GetUnreadMessagesTask.create());
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // After recreation the fragment manager restores the content and its back stack itself.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.content_frame, FeedsFragment_.builder().build())
                    .commit();
            if (navigateTo != null) {
                switchFragment(navigateTo.createFragment(), TransitionType_Default);
            }
            // The id is cleared on sign-in, sign-out and upgrades, so a missing one means this
            // device is not registered for the current user.
            if (!preferences.gcmRegId().exists()) {
                queueGroundy(RegisterGcmTask.create());
            }
        }

        DataUpdateNotificationManager.registerReceiver(this, newActivityStreamReceiver, "NewActivityStream");
    }

    @AfterViews
    protected void initViews() {
        setSupportActionBar(toolbar);
        MenuFragment menuFragment = (MenuFragment) getSupportFragmentManager().findFragmentById(R.id.menu_fragment);
        menuFragment.setUp(R.id.menu_fragment, drawerLayout, toolbar);
    }

    @Override
    protected void onResume() {
        super.onResume();
        queueGroundy(GetUnreadMessagesTask.create());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        DataUpdateNotificationManager.unregisterReceiver(this, newActivityStreamReceiver);
    }

    @OnSuccess(GetUnreadMessagesTask.class)
    public void getUnreadMessages_success(@Param(GetUnreadMessagesTask.RESULT_NOT_READ_MESSAGES_COUNT) Integer count) {
        if (count == null || count == 0) {
            unreadMessages_textView.setVisibility(View.GONE);
        } else {
            unreadMessages_textView.setText(String.valueOf(count));
            unreadMessages_textView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Back closes an open drawer first, then lets the shown fragment handle it (fragments that
     * animate out call goBack themselves), and only then pops the back stack or leaves.
     */
    @Override
    public void onBackPressed() {
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
            return;
        }

        Fragment fragment = menu_getCurrentFragment();
        if (fragment instanceof IFragmentBackPress && ((IFragmentBackPress) fragment).onBackPressed()) {
            return;
        }

        super.onBackPressed();
    }

    /**
     * Ignored unless the fragment is still the one shown, so a late animation end cannot pop a
     * second screen. With no history left the activity finishes.
     */
    public void goBack(Fragment fragment) {
        if (fragment != menu_getCurrentFragment()) {
            return;
        }

        FragmentManager fragmentManager = getSupportFragmentManager();
        if (fragmentManager.getBackStackEntryCount() > 0) {
            fragmentManager.popBackStack();
        } else {
            finish();
        }
    }

    /**
     * Shows the fragment on top of the current one, kept on the back stack. transitionType takes
     * the TransitionType_ codes: Slide moves the screens left (and right again on back), Fade
     * cross-fades, any other code switches without animation.
     */
    @Override
    public void switchFragment(Fragment fragment, int transitionType) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (transitionType == TransitionType_Slide) {
            transaction.setCustomAnimations(R.anim.slide_left1, R.anim.slide_left2, R.anim.slide_right1, R.anim.slide_right2);
        } else if (transitionType == TransitionType_Fade) {
            transaction.setCustomAnimations(R.anim.fade_in, R.anim.fade_out, R.anim.fade_in, R.anim.fade_out);
        }
        // Leave animations may end after the state is saved (BaseFragment switches in onPause).
        transaction.replace(R.id.content_frame, fragment)
                .addToBackStack(null)
                .commitAllowingStateLoss();
    }

    @Override
    public <T> T getCallbacks(Class<T> callbackClass) {
        return callbackClass.isInstance(this) ? callbackClass.cast(this) : null;
    }

    //region MenuFragment.MenuCallbacks

    @Override
    public void menu_signOut() {
        performSignOut();
    }

    @Override
    public Fragment menu_getCurrentFragment() {
        return getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    /**
     * A drawer entry starts a new history: the screens opened so far are dropped.
     */
    @Override
    public void menu_switchFragment(Fragment fragment) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        fragmentManager.beginTransaction()
                .replace(R.id.content_frame, fragment)
                .commit();
    }

    @Override
    public void menu_invite() {
        drawerLayout.closeDrawer(GravityCompat.START);
        switchFragment(InviteFragment_.builder().build(), TransitionType_Slide);
    }

    //endregion
}
