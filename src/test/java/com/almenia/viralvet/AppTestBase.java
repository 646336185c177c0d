package com.almenia.viralvet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.almenia.viralvet.activities.NavigationActivity_;
import com.almenia.viralvet.activities.start.TutorialActivity_;
import com.almenia.viralvet.activities.start.splashScreen.SplashScreenActivity_;
import com.almenia.viralvet.app.Application;
import com.almenia.viralvet.data.api.Api;
import com.almenia.viralvet.data.api.AuthType;
import com.almenia.viralvet.data.api.restobjects.auth.AuthResponse;
import com.almenia.viralvet.data.api.restobjects.auth.signin.AppSignInInfo;
import com.almenia.viralvet.data.api.restobjects.auth.signin.AppSignInUserInfo;
import com.almenia.viralvet.managers.auth.AuthManager_;
import com.almenia.viralvet.managers.settings.SettingsManager_;
import com.facebook.internal.FacebookInitProvider;
import com.google.android.exoplayer2.mediacodec.MediaCodecUtil;
import com.google.firebase.provider.FirebaseInitProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import server.StubServer;

/**
 * The host's part of every job test: the server stand-in on the port that the app's serverHost
 * setting names, the content providers that Android creates at the app's start, and ways to let
 * the app's background work and timers run and to follow the screens it opens.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected StubServer server;
    protected Host host;
    protected Application app;
    /** The screens that startApp and next opened and the app has not yet left. */
    private final List<ActivityController<?>> screens = new ArrayList<>();
    /** Every screen that startApp and next opened; those still alive end with the test, as they do when the app's process ends. */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @Before
    public void startHost() throws ReflectiveOperationException {
        if (Boolean.getBoolean("showLog")) ShadowLog.stream = System.out;
        app = (Application) RuntimeEnvironment.getApplication();
        String host = app.getString(R.string.serverHost);
        server = StubServer.start(Integer.parseInt(host.substring(host.indexOf(':') + 1)));
        this.host = new Host(server.baseUrl());
        Robolectric.setupContentProvider(FirebaseInitProvider.class, "com.almenia.viralvet.firebaseinitprovider");
        Robolectric.setupContentProvider(FacebookInitProvider.class, "com.almenia.viralvet.FacebookInitProvider");
        Robolectric.setupContentProvider(FileProvider.class);
        // FileProvider keeps each test's storage folders in a static cache; a new process starts without it.
        Field pathCache = FileProvider.class.getDeclaredField("sCache");
        pathCache.setAccessible(true);
        ((Map<?, ?>) pathCache.get(null)).clear();
        // The player keeps the device's codecs in a static cache; a new process starts without it.
        MediaCodecUtil.clearDecoderInfoCache();
    }

    @After
    public void stopHost() {
        try {
            shadowOf(Looper.getMainLooper()).idle();
            for (int i = opened.size() - 1; i >= 0; i--) {
                if (!opened.get(i).get().isDestroyed()) opened.get(i).close();
            }
        } finally {
            server.stop();
        }
    }

    /** Lets the main looper, the fake clock and the app's background threads run until the condition holds. */
    protected static void waitUntil(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting for " + what);
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The first shown view under root of the given type that matches. */
    @SuppressWarnings("unchecked")
    protected static <T extends View> T find(View root, Class<T> type, Predicate<T> match) {
        if (type.isInstance(root) && root.isShown() && match.test((T) root)) return (T) root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type, match);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Types the text into the field, key by key as far as text watchers see it. */
    protected static void type(EditText field, String text) {
        field.requestFocus();
        field.getText().clear();
        field.append(text);
        waitUntil("the typing handled", () -> true);
    }

    /** Scrolls the list, as a finger would, until an item shows exactly the text; returns that text view. */
    protected static TextView scrollTo(RecyclerView list, String text) {
        for (int i = 0; ; i++) {
            TextView found = find(list, TextView.class, t -> t.getText().toString().equals(text));
            if (found != null) return found;
            if (i >= list.getAdapter().getItemCount()) throw new AssertionError("no item \"" + text + "\"");
            list.scrollToPosition(i);
            waitUntil("the list laid out", () -> true);
        }
    }

    /** Waits for the dialog that shows the text and returns it. */
    protected static Dialog waitForDialog(String text) {
        waitUntil("a dialog with \"" + text + "\"", () -> {
            Dialog dialog = ShadowDialog.getLatestDialog();
            return dialog != null && dialog.isShowing() && findText(dialog.getWindow().getDecorView(), text) != null;
        });
        return ShadowDialog.getLatestDialog();
    }

    /** The message or choice dialog shown last, once it is showing. */
    protected static AlertDialog dialog() {
        waitUntil("a dialog", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** Picks the item with the text in the shown list dialog. */
    protected static void choose(String item) {
        ListView list = dialog().getListView();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (item.equals(list.getAdapter().getItem(i).toString())) {
                shadowOf(list).performItemClick(i);
                waitUntil("the choice to be handled", () -> true);
                return;
            }
        }
        StringBuilder items = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) items.append('[').append(list.getAdapter().getItem(i)).append(']');
        throw new AssertionError("no item " + item + " in " + items);
    }

    /** Presses the dialog button with the text. */
    protected static void press(String button) {
        AlertDialog dialog = dialog();
        for (int which : new int[] {Dialog.BUTTON_POSITIVE, Dialog.BUTTON_NEGATIVE, Dialog.BUTTON_NEUTRAL}) {
            Button view = dialog.getButton(which);
            if (view != null && view.getText().toString().equalsIgnoreCase(button)) {
                view.performClick();
                waitUntil("the button to be handled", () -> true);
                return;
            }
        }
        throw new AssertionError("no button " + button + " on " + texts());
    }

    /** The texts of the dialog shown last. */
    protected static String texts() {
        return shownTexts(dialog().getWindow().getDecorView(), new StringBuilder()).toString();
    }

    /** Opens the main screen's drawer with the toolbar's button. */
    protected static void openDrawer(NavigationActivity_ main) {
        DrawerLayout drawer = main.findViewById(R.id.drawerLayout);
        waitForDrawerClosed(main);
        ImageButton toggle = find(main.findViewById(R.id.toolbar), ImageButton.class, b -> true);
        assertNotNull("the toolbar's drawer button", toggle);
        assertTrue(toggle.performClick());
        waitUntil("the drawer open", () -> frame(drawer) && drawer.isDrawerOpen(GravityCompat.START));
    }

    protected static void waitForDrawerClosed(NavigationActivity_ main) {
        DrawerLayout drawer = main.findViewById(R.id.drawerLayout);
        waitUntil("the drawer closed", () -> frame(drawer) && !drawer.isDrawerVisible(GravityCompat.START));
    }

    /** What drawing a frame does for the drawer's slide (Robolectric draws no frames). */
    private static boolean frame(DrawerLayout drawer) {
        drawer.computeScroll();
        return true;
    }

    /** Waits until the main screen shows a resumed fragment of the class, and returns it. */
    @SuppressWarnings("unchecked")
    protected static <T extends Fragment> T waitForScreen(NavigationActivity_ main, Class<T> screen) {
        waitUntil(screen.getSimpleName() + " shown", () -> screen.isInstance(main.menu_getCurrentFragment())
                && main.menu_getCurrentFragment().isResumed());
        return (T) main.menu_getCurrentFragment();
    }

    /** Signs the app in as the user with its own Api and managers, leaving what a finished sign-in stores. */
    protected void signInApp(Host.User user) throws Exception {
        AuthResponse auth = new Api(app).signIn(new AppSignInInfo(new AppSignInUserInfo(user.email, Host.PASSWORD)), AuthType.App);
        AuthManager_.getInstance_(app).signIn(auth, auth.generalUserInfo, auth.additionalUserInfo, auth.deviceUserInfo);
        SettingsManager_.getInstance_(app).setSettings(auth.settingsInfo);
    }

    /** The shown view whose text contains the given text, or null. */
    protected static TextView findText(View root, String text) {
        if (root instanceof TextView && root.isShown() && ((TextView) root).getText().toString().contains(text)) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = findText(group.getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    protected static TextView waitForText(Activity activity, String text) {
        View root = activity.getWindow().getDecorView();
        try {
            waitUntil("\"" + text + "\" on " + activity.getClass().getSimpleName(), () -> findText(root, text) != null);
        } catch (AssertionError e) {
            throw new AssertionError(e.getMessage() + "; shown: " + shownTexts(root, new StringBuilder()));
        }
        return findText(root, text);
    }

    private static StringBuilder shownTexts(View view, StringBuilder out) {
        if (view instanceof TextView && view.isShown()) out.append('[').append(((TextView) view).getText()).append(']');
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) shownTexts(((ViewGroup) view).getChildAt(i), out);
        }
        return out;
    }

    /** Starts the launcher activity, as Android does, and returns it. */
    protected SplashScreenActivity_ launch() {
        ActivityController<SplashScreenActivity_> splash = Robolectric.buildActivity(SplashScreenActivity_.class).setup();
        screens.add(splash);
        opened.add(splash);
        return splash.get();
    }

    /** Starts the launcher activity and opens the screen that ends on top. */
    protected Activity startApp() {
        SplashScreenActivity_ splash = launch();
        waitUntil("the splash to finish", splash::isFinishing);
        return next(null);
    }

    /** Signs the user in and starts the app; returns its main screen, from under the first-run tutorial. */
    protected NavigationActivity_ startSignedIn(Host.User user) throws Exception {
        signInApp(user);
        assertEquals(TutorialActivity_.class, startApp().getClass());
        return next(NavigationActivity_.class);
    }

    /**
     * Sends the app to the background as the Home key does: every screen opened so far pauses and
     * stops, and those that finished themselves are destroyed, as Android does with them.
     */
    protected void toBackground() {
        for (ActivityController<?> screen : screens) {
            if (screen.get().isDestroyed()) continue;
            screen.pause().stop();
            if (screen.get().isFinishing()) screen.destroy();
        }
        screens.clear();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Comes back to a screen opened earlier, as Android does once the screens over it have
     * finished: it pauses and stops (as when they covered it), then restarts and resumes.
     */
    protected void backTo(Activity activity) {
        for (ActivityController<?> screen : screens) {
            if (screen.get() == activity) {
                screen.pause().stop().restart().resume();
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError(activity.getClass().getSimpleName() + " is not an open screen");
    }

    /** Recreates an open screen as Android does on a configuration change; returns the new instance. */
    @SuppressWarnings("unchecked")
    protected <T extends Activity> T recreate(T activity) {
        for (ActivityController<?> screen : screens) {
            if (screen.get() == activity) return (T) screen.recreate().get();
        }
        throw new AssertionError(activity.getClass().getSimpleName() + " is not an open screen");
    }

    /** Opens the screen that the app started last and no test opened yet; its class must be the one given, if any. */
    @SuppressWarnings("unchecked")
    protected <T extends Activity> T next(Class<T> expected) {
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertNotNull("no screen was started", intent);
        if (expected != null) {
            assertEquals(expected.getName(), intent.getComponent().getClassName());
        }
        try {
            Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
            ActivityController<T> screen = Robolectric.buildActivity(cls, intent).setup();
            screens.add(screen);
            opened.add(screen);
            T activity = screen.get();
            shadowOf(Looper.getMainLooper()).idle();
            return activity;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }
}
