package com.almenia.viralvet.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.almenia.viralvet.AppTestBase;
import com.almenia.viralvet.Host;
import com.almenia.viralvet.R;
import com.almenia.viralvet.activities.ChooseSpecialtyCertActivity_;
import com.almenia.viralvet.activities.EditProfileActivity_;
import com.almenia.viralvet.activities.NavigationActivity_;
import com.almenia.viralvet.fragments.ProfileFragment;

import com.google.gson.JsonObject;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;

import javax.imageio.ImageIO;

/**
 * The host's side of the profile and points jobs: the drawer, dialogs, the camera, gallery and
 * crop apps that answer the app's requests, and the server as another user or the staff sees it.
 */
abstract class ProfileJobsBase extends AppTestBase {

    /** Opens the drawer with the toolbar's button and taps the entry with the title; returns the screen shown. */
    @SuppressWarnings("unchecked")
    protected static <T extends Fragment> T openDrawerEntry(NavigationActivity_ main, String title, Class<T> expected) {
        DrawerLayout drawer = main.findViewById(R.id.drawerLayout);
        find(main.findViewById(R.id.toolbar), ImageButton.class, b -> true).performClick();
        // The drawer's slide moves on only while the screen is drawn, as the display does.
        View root = main.getWindow().getDecorView();
        Canvas display = new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888));
        waitUntil("the drawer open", () -> {
            root.draw(display);
            return drawer.isDrawerOpen(GravityCompat.START);
        });
        ListView menu = main.findViewById(R.id.menu_listView);
        for (int i = 0; find(menu, TextView.class, t -> t.getText().toString().equals(title)) == null; i++) {
            if (i >= menu.getCount()) throw new AssertionError("no drawer entry " + title);
            menu.setSelection(i);
            waitUntil("the drawer laid out", () -> true);
        }
        View row = find(menu, TextView.class, t -> t.getText().toString().equals(title));
        while (row.getId() != R.id.clickable_view) row = (View) row.getParent();
        row.performClick();
        waitUntil(expected.getSimpleName() + " shown and the drawer closed", () -> {
            root.draw(display);
            return expected.isInstance(main.menu_getCurrentFragment()) && main.menu_getCurrentFragment().isResumed()
                    && !drawer.isDrawerOpen(GravityCompat.START);
        });
        return (T) main.menu_getCurrentFragment();
    }

    /** Opens the own profile from the drawer, then its Edit Profile action. */
    protected EditProfileActivity_ openEditProfile(NavigationActivity_ main) {
        openDrawerEntry(main, "Profile", ProfileFragment.class);
        toolbarItem(main, "Edit Profile").performClick();
        return next(EditProfileActivity_.class);
    }

    /** The toolbar's action with exactly the title, once it is shown. */
    protected static View toolbarItem(Activity activity, String title) {
        View toolbar = activity.findViewById(R.id.toolbar);
        waitUntil("the action " + title, () -> find(toolbar, TextView.class, t -> t.getText().toString().equals(title)) != null);
        return find(toolbar, TextView.class, t -> t.getText().toString().equals(title));
    }

    /** The child of the list whose texts include the given one. */
    protected static View rowWithText(ViewGroup list, String text) {
        waitUntil("a row \"" + text + "\"", () -> child(list, text) != null);
        return child(list, text);
    }

    private static View child(ViewGroup list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (findText(list.getChildAt(i), text) != null) return list.getChildAt(i);
        }
        return null;
    }

    /** A finger's tap in the middle of the view: only a clickable view takes it. */
    protected static void touch(View view) {
        long t = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        waitUntil("the tap handled", () -> true);
    }

    protected static void type(Activity activity, int id, String text) {
        EditText field = activity.findViewById(id);
        field.setText(text);
    }

    /** Picks the entry of the shown list dialog with the given text. */
    protected static void chooseInDialog(String title, String item) {
        AlertDialog dialog = (AlertDialog) waitForDialog(title);
        ListView list = dialog.getListView();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (item.equals(String.valueOf(adapter.getItem(i)))) {
                list.performItemClick(null, i, i);
                waitUntil("the choice handled", () -> true);
                return;
            }
        }
        throw new AssertionError("no item " + item + " in dialog " + title);
    }

    protected static void pressDialogButton(Dialog dialog, int which) {
        ((AlertDialog) dialog).getButton(which).performClick();
        waitUntil("the dialog's answer", () -> true);
    }

    protected void grantCameraAndStorage() {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** The request the app started for a result last; also taken off the app's list of started screens. */
    protected ShadowActivity.IntentForResult requestOf(Activity activity) {
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertNotNull("no request for a result", request);
        shadowOf(app).getNextStartedActivity();
        return request;
    }

    /** On the certificates screen that the activity opened: taps the certificate's row, then Done, and returns. */
    protected void toggleCertificate(Activity activity, String abbreviation) {
        ShadowActivity.IntentForResult request = requestOf(activity);
        Activity certs = Robolectric.buildActivity(ChooseSpecialtyCertActivity_.class, request.intent).setup().get();
        ListView list = certs.findViewById(R.id.listView);
        View row = rowWithText(list, abbreviation + " (");
        list.performItemClick(row, list.getPositionForView(row), 0);
        toolbarItem(certs, "Done").performClick();
        assertTrue(certs.isFinishing());
        shadowOf(activity).receiveResult(request.intent, shadowOf(certs).getResultCode(), shadowOf(certs).getResultIntent());
        waitUntil("the certificates' result", () -> true);
    }

    /** The camera app: writes the photo into the file the app named, and returns OK. */
    protected void camera(Activity activity, byte[] photo) throws IOException {
        ShadowActivity.IntentForResult request = requestOf(activity);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, request.intent.getAction());
        write((Uri) request.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT), photo);
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, null);
        waitUntil("the camera's result", () -> true);
    }

    /** The gallery app: the user picks a file holding the photo. */
    protected void gallery(Activity activity, byte[] photo) throws IOException {
        ShadowActivity.IntentForResult request = requestOf(activity);
        assertEquals(Intent.ACTION_GET_CONTENT, request.intent.getAction());
        File picked = File.createTempFile("gallery", ".jpg");
        picked.deleteOnExit();
        Files.write(picked.toPath(), photo);
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        waitUntil("the gallery's result", () -> true);
    }

    /** The crop app: writes the cropped picture into the output the app named. */
    protected void crop(Activity activity, byte[] cropped) throws IOException {
        ShadowActivity.IntentForResult request = requestOf(activity);
        assertEquals("com.android.camera.action.CROP", request.intent.getAction());
        Uri output = request.intent.getParcelableExtra("output");
        write(output, cropped);
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(output));
        waitUntil("the crop's result", () -> true);
    }

    /** Another app writes through the URI it was handed: Android 7 and later refuse file:// URIs. */
    private void write(Uri uri, byte[] content) throws IOException {
        assertEquals("content", uri.getScheme());
        try (OutputStream out = app.getContentResolver().openOutputStream(uri)) {
            out.write(content);
        }
    }

    /** A real JPEG picture of the given size. */
    protected static byte[] jpeg(int width, int height) throws IOException {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        image.setRGB(0, 0, 0x3366CC);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "jpg", out);
        return out.toByteArray();
    }

    /** The user's record as the server gives it to the user. */
    protected JsonObject userOnServer(Host.User user) {
        return host.call("GET", "/users/" + user.id, user, null).getAsJsonObject();
    }
}
