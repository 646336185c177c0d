package com.almenia.viralvet.post;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaRecorder;
import android.os.Parcel;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.almenia.viralvet.AppTestBase;
import com.almenia.viralvet.Host;
import com.almenia.viralvet.R;
import com.almenia.viralvet.activities.NavigationActivity_;
import com.almenia.viralvet.activities.post.EditPostActivity_;
import com.almenia.viralvet.activities.post.TakePhotoActivity_;
import com.almenia.viralvet.adapters.recycler.PostViewAdapter;
import com.almenia.viralvet.fragments.PostViewFragment;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowCamcorderProfile;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaCodecList;

import java.io.File;
import java.util.function.Predicate;

/**
 * Shared part of the post-editing job tests: a device with a camera, a microphone and a gallery
 * (CreateDevice), a signed-up user whose e-mail is confirmed, and ways to reach the post editor
 * from the feed, to answer dialogs and to hand a finished screen's result to the screen below.
 */
@Config(shadows = {CreateDevice.HostCamera.class, CreateDevice.HostRecorder.class, CreateDevice.HostRetriever.class})
public abstract class CreatePostBase extends AppTestBase {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    protected File hostDir;

    @Before
    public void setUpDevice() throws Exception {
        hostDir = folder.newFolder("host");
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        back.orientation = 90;
        ShadowCamera.addCameraInfo(0, back);
        ShadowCamcorderProfile.addProfile(0, CamcorderProfile.QUALITY_HIGH, ShadowCamcorderProfile.createProfile(
                15, CamcorderProfile.QUALITY_HIGH, MediaRecorder.OutputFormat.MPEG_4, MediaRecorder.VideoEncoder.H264, 2000000, 15, 640, 360,
                MediaRecorder.AudioEncoder.AAC, 64000, 44100, 1));
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName("device.h264.decoder")
                .setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder()
                        .setMediaFormat(MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, 1920, 1080))
                        .setProfileLevels(new MediaCodecInfo.CodecProfileLevel[0]).setColorFormats(new int[0]).build())
                .build());
        ShadowMediaCodec.addDecoder("device.h264.decoder", new ShadowMediaCodec.CodecConfig(1 << 20, 1 << 20, (in, out) -> out.put(in)));
        Robolectric.setupContentProvider(CreateDevice.Gallery.class, "media");
        CreateDevice.HostRecorder.recording = CreateDevice.video(hostDir, "recording.mp4", 4, "640x360");
        CreateDevice.HostCamera.picture = java.nio.file.Files.readAllBytes(CreateDevice.photo(hostDir, "shot.jpg", "1280x720").toPath());
    }

    /** A user who signed up and chose a species for the home feed; the address is not confirmed yet. */
    protected Host.User signedUp(String username) {
        Host.User user = host.signUp(username);
        host.call("PATCH", "/settings", user, JsonParser.parseString("{\"selectedSpecies\":[{\"id\":11}]}"));
        return user;
    }

    /** As signedUp, with the address confirmed from the mail. */
    protected Host.User confirmedUser(String username) {
        Host.User user = signedUp(username);
        host.call("GET", "/test/confirm?email=" + user.email, null, null);
        return user;
    }

    /** A post the user made before, with a real photo, a species and a specialty as the app sends them; returns its id. */
    protected long earlierPost(Host.User user, String text) {
        return earlierPost(user, text, 13, 53);
    }

    protected long earlierPost(Host.User user, String text, int species, int specialty) {
        File photo = CreateDevice.photo(hostDir, "earlier.jpg", "640x480");
        com.squareup.okhttp.Request upload = new com.squareup.okhttp.Request.Builder().url(server.baseUrl() + "/api/photo")
                .header("userId", String.valueOf(user.id)).header("sessionHash", user.sessionHash)
                .post(new com.squareup.okhttp.MultipartBuilder().type(com.squareup.okhttp.MultipartBuilder.FORM)
                        .addFormDataPart("file", photo.getName(), com.squareup.okhttp.RequestBody.create(
                                com.squareup.okhttp.MediaType.parse("image/jpeg"), photo)).build()).build();
        try {
            String media = new com.squareup.okhttp.OkHttpClient().newCall(upload).execute().body().string();
            JsonObject post = new JsonObject();
            post.addProperty("description", text);
            post.addProperty("species", species);
            post.add("speciality", JsonParser.parseString("[" + specialty + "]"));
            post.add("mediaObjects", JsonParser.parseString("[" + media + "]"));
            JsonObject body = new JsonObject();
            body.add("post", post);
            return host.call("POST", "/posts", user, body).getAsJsonObject().get("postId").getAsLong();
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    /** From the main screen: opens the post showing the text, then "New Post" in its menu. */
    protected EditPostActivity_ openNewPost(NavigationActivity_ main, String postText) {
        openPost(main, postText);
        shadowOf(main).clickMenuItem(R.id.newPost_menuItem);
        return await(EditPostActivity_.class);
    }

    /** Opens the feed's post showing the text by tapping its photo, scrolling the feed down to it as a finger would. */
    protected void openPost(NavigationActivity_ main, String postText) {
        View root = main.getWindow().getDecorView();
        waitUntil("\"" + postText + "\" in the feed", () -> {
            if (findText(root, postText) != null) return true;
            scrollDown(root);
            return false;
        });
        View row = findText(root, postText);
        while (row.findViewById(R.id.feedViewPager) == null) row = (View) row.getParent();
        androidx.viewpager.widget.ViewPager photos = row.findViewById(R.id.feedViewPager);
        waitUntil("the post's photo", () -> photos.getChildCount() > 0);
        photos.getChildAt(photos.getCurrentItem()).performClick();
        waitUntil("the post to open", () -> main.menu_getCurrentFragment() instanceof PostViewFragment
                && main.menu_getCurrentFragment().isResumed());
    }

    private static void scrollDown(View root) {
        View list = first(root, v -> (v instanceof RecyclerView || v instanceof AbsListView) && v.isShown() && v.canScrollVertically(1));
        if (list instanceof RecyclerView) list.scrollBy(0, list.getHeight() / 2);
        else if (list != null) ((AbsListView) list).scrollListBy(list.getHeight() / 2);
    }

    /** The first view under the root, itself included, that matches; or null. */
    protected static View first(View view, Predicate<View> match) {
        if (match.test(view)) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = first(((ViewGroup) view).getChildAt(i), match);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The shown post's row of the given kind (PostViewAdapter item class), scrolled into view as a finger would. */
    protected static View postRow(NavigationActivity_ main, Class<?> kind) {
        waitUntil("the post", () -> main.menu_getCurrentFragment() instanceof PostViewFragment);
        RecyclerView list = main.menu_getCurrentFragment().getView().findViewById(R.id.post_recyclerView);
        java.util.List<Object> items = ((PostViewAdapter) list.getAdapter()).items;
        waitUntil("the post's " + kind.getSimpleName(), () -> items.stream().anyMatch(kind::isInstance));
        int at = items.indexOf(items.stream().filter(kind::isInstance).findFirst().get());
        list.scrollToPosition(at);
        waitUntil("the row laid out", () -> list.findViewHolderForAdapterPosition(at) != null);
        return list.findViewHolderForAdapterPosition(at).itemView;
    }

    /**
     * Waits until the app starts a screen, then opens it, with a copy of the intent as Android
     * hands it over (parcelled, so the screens share no objects); its class must be the one given.
     */
    protected <T extends Activity> T await(Class<T> expected) {
        waitUntil(expected.getSimpleName() + " to start", () -> shadowOf(app).peekNextStartedActivity() != null);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(expected, parcelled(intent)).setup().get();
        waitUntil("the screen to settle", () -> true);
        return activity;
    }

    /** Hands the result of the finished screen to the screen that started it, as Android does. */
    protected static void returnResult(Activity child, Activity parent) {
        waitUntil(child.getClass().getSimpleName() + " to finish", child::isFinishing);
        Intent data = shadowOf(child).getResultIntent();
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), data == null ? null : parcelled(data));
        waitUntil("the result to arrive", () -> true);
    }

    private static Intent parcelled(Intent intent) {
        Parcel parcel = Parcel.obtain();
        try {
            intent.writeToParcel(parcel, 0);
            parcel.setDataPosition(0);
            return Intent.CREATOR.createFromParcel(parcel);
        } finally {
            parcel.recycle();
        }
    }

    /** The title of the dialog shown last. */
    protected static String title() {
        return ((TextView) dialog().findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString();
    }

    /** The message of the dialog shown last. */
    protected static String message() {
        TextView message = dialog().findViewById(android.R.id.message);
        assertNotNull(message);
        return message.getText().toString();
    }

    /** From the editor's media pager: the "add" tile, then the choice in the dialog it opens. */
    protected static void addMedia(EditPostActivity_ editor, String choice) {
        androidx.viewpager.widget.ViewPager pager = editor.findViewById(R.id.media_viewPager);
        pager.setCurrentItem(pager.getAdapter().getCount() - 1);
        waitUntil("the add tile", () -> shown(pager, R.id.addPhotoButton_view) != null);
        shown(pager, R.id.addPhotoButton_view).performClick();
        choose(choice);
    }

    /** The shown view with the id under the root, or null. */
    protected static View shown(View root, int id) {
        return first(root, v -> v.getId() == id && v.isShown());
    }

    /** On the camera screen the editor opened: one shot, kept, and back to the editor. */
    protected void shootPhoto(EditPostActivity_ editor) {
        TakePhotoActivity_ camera = await(TakePhotoActivity_.class);
        camera.findViewById(R.id.makePhoto_button).performClick();
        waitUntil("the photo preview", () -> camera.findViewById(R.id.savePhotoBtn) != null);
        camera.findViewById(R.id.savePhotoBtn).performClick();
        shadowOf(camera).clickMenuItem(R.id.submit_menuItem);
        returnResult(camera, editor);
    }

    /** Fills in the rest of a post in the editor and sends it, through the privacy check. */
    protected static void describe(EditPostActivity_ editor, String text, String species, String specialty) {
        pickSpecies(editor, species);
        choose(specialty);
        press("OK");
        type(editor.findViewById(R.id.description_editText), text);
        shadowOf(editor).clickMenuItem(R.id.submit_menuItem);
        press("Submit");
        waitUntil("the post to be sent", editor::isFinishing);
    }

    /** A file the server serves, fetched to the host. */
    protected File download(String url) throws java.io.IOException {
        File file = new File(hostDir, "download" + url.substring(url.lastIndexOf('.')));
        try (java.io.InputStream in = new java.net.URL(url).openStream(); java.io.FileOutputStream out = new java.io.FileOutputStream(file)) {
            in.transferTo(out);
        }
        return file;
    }

    /** Picks the post showing the text in the link screen's shown list. */
    protected static void pickPost(Activity screen, String text) {
        View root = screen.getWindow().getDecorView();
        waitUntil("the posts to link", () -> findText(root, text) != null);
        View item = findText(root, text);
        while (!(item.getParent() instanceof ListView)) item = (View) item.getParent();
        ListView list = (ListView) item.getParent();
        int position = list.getPositionForView(item);
        list.performItemClick(item, position, list.getItemIdAtPosition(position));
        waitUntil("the pick to be handled", () -> true);
    }

    /** Picks the species from the editor's drop-down. */
    protected static void pickSpecies(EditPostActivity_ editor, String species) {
        com.almenia.viralvet.views.MaterialBetterSpinner spinner = editor.findViewById(R.id.species_spinner);
        waitUntil("the species", () -> spinner.getAdapter() != null && spinner.getAdapter().getCount() > 0);
        spinner.requestFocus();
        spinner.showDropDown();
        java.util.List<View> windows = ((org.robolectric.shadows.ShadowWindowManagerImpl)
                org.robolectric.shadow.api.Shadow.extract(editor.getWindowManager())).getViews();
        ListView list = (ListView) first(windows.get(windows.size() - 1), v -> v instanceof ListView);
        waitUntil("the species list", () -> list.getChildCount() == list.getAdapter().getCount());
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (species.equals(list.getAdapter().getItem(i).toString())) {
                list.performItemClick(list.getChildAt(i), i, list.getItemIdAtPosition(i));
                waitUntil("the species to be picked", () -> true);
                return;
            }
        }
        throw new AssertionError("no species " + species);
    }

    /** Picks the user from the mention suggestions under the description. */
    protected static void mention(EditPostActivity_ editor, String username) {
        RecyclerView list = editor.findViewById(R.id.mentions_recyclerView);
        waitUntil("the mention suggestions", () -> list.isShown() && list.getChildCount() > 0 && findText(list, username) != null);
        View item = findText(list, username);
        while (item.getId() != R.id.userInfoLayout_view) item = (View) item.getParent();
        item.performClick();
        waitUntil("the mention to be picked", () -> true);
    }

    /** A finger stroke across the middle of the view. */
    protected static void stroke(View view) {
        float y = view.getHeight() / 2f;
        long t = android.os.SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
        for (int x = 20; x < view.getWidth() - 10; x += 20) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + x, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, view.getWidth() - 10, y, 0));
    }
}
