/*
 * Tests the account popup of the main screen's side menu: logging out, and replacing the avatar
 * through the gallery or the camera followed by a crop. loggedIn registers a user, saves that
 * session and builds MainActivity, so the menu shows the user from its first layout. upload()
 * plays the part of the outside apps. It reads the intent the screen started for a result, writes
 * the test picture where that intent asks, and answers RESULT_OK. It then does the same for the
 * crop intent and waits for the success toast. MediaScanner is registered under the MediaStore
 * authority before the camera run, and pictures are fetched over HTTP from the test host.
 */
package com.fenvarex.fm.main.activity;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.os.Bundle;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fenvarex.fm.AppHost;
import com.fenvarex.fm.R;
import com.fenvarex.fm.entity.User;
import com.fenvarex.fm.login.activity.Accounts;
import com.fenvarex.fm.login.activity.LoginActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityAccountTest {

    /**
     * Set by loggedIn; the uploaded avatar URLs are expected to contain this id.
     */
    private int userId;

    @Before
    public void setUp() {
        AppHost.start();
    }

    private MainActivity loggedIn(String phone, String nick) {
        // The registered session is saved before MainActivity is built, so the menu reads the
        // nickname when it is created.
        User.saveUserInfo(RuntimeEnvironment.getApplication(), AppHost.register(phone, "secret6", nick));
        userId = User.getUserInfo(RuntimeEnvironment.getApplication()).getSession().getUserId();
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static PopupWindow popup() {
        // This is the application's latest popup: the account popup after a head click, and the
        // avatar-source popup after btn_uphead.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    @Test
    public void logsOutFromTheAccountPopup() {
        MainActivity main = loggedIn("13900000601", "要走了");
        ImageView head = main.getResideMenu().ivUserHead;
        TextView name = main.getResideMenu().tvUserName;
        assertEquals("要走了", name.getText().toString());
        head.performClick();
        PopupWindow account = popup();
        assertTrue(account.isShowing());
        assertEquals("要走了", ((TextView) account.getContentView().findViewById(R.id.textView)).getText().toString());

        // Logging out closes the popup, clears the stored user, and resets the name text and head
        // drawable to their logged-out values.
        account.getContentView().findViewById(R.id.btn_loginOut).performClick();
        assertFalse(account.isShowing());
        assertNull(User.getUserInfo(main));
        assertEquals(main.getString(R.string.login_text), name.getText().toString());
        assertEquals(R.drawable.head, shadowOf(head.getDrawable()).getCreatedFromResId());
        name.performClick();
        // Tapping the name while logged out opens the login screen and finishes the main screen.
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.isFinishing());
    }

    @Test
    public void uploadsTheCroppedPictureFromGalleryOrCameraAsTheAvatar() throws Exception {
        MainActivity main = loggedIn("13900000701", "换头像");
        File picture = fetch("http://www.audio.example/media/img/gallery/1.png", new File(main.getCacheDir(), "gallery.png"));

        String first = upload(main, R.id.btn_pick_photo, Intent.ACTION_GET_CONTENT, new Intent().setData(Uri.fromFile(picture)), picture);
        // The URL has the form .../head/<userId>_..., and the bytes served there must equal the
        // local copy saved as <userId>.png.
        assertTrue(first, first.startsWith("http://www.audio.example/media/head/" + userId + "_"));
        assertArrayEquals(Files.readAllBytes(new File(main.getFilesDir(), userId + ".png").toPath()),
                Files.readAllBytes(fetch(first, new File(main.getCacheDir(), "uploaded.png")).toPath()));
        AppHost.waitFor(() -> Accounts.shows(main.getResideMenu().ivUserHead, first));

        // With external storage removed, the camera choice ends in a toast. Storage is mounted
        // again before the real camera run.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        main.getResideMenu().ivUserHead.performClick();
        popup().getContentView().findViewById(R.id.btn_uphead).performClick();
        popup().getContentView().findViewById(R.id.btn_take_photo).performClick();
        assertEquals("没有SD卡", ShadowToast.getTextOfLatestToast());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The camera request's file output goes through the media store, so a provider is
        // registered under its authority first.
        Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
        String second = upload(main, R.id.btn_take_photo, MediaStore.ACTION_IMAGE_CAPTURE, null, picture);
        // The second upload must produce a URL that differs from the first.
        assertTrue(second, second.startsWith("http://www.audio.example/media/head/" + userId + "_") && !second.equals(first));
        AppHost.waitFor(() -> Accounts.shows(main.getResideMenu().ivUserHead, second));
    }

    /** Account popup, avatar, then the source; the outside app and the crop answer; returns the saved picture URL. */
    private String upload(MainActivity main, int source, String action, Intent answer, File picture) throws Exception {
        // The toast is reset so that the wait below sees only this upload's toast.
        ShadowToast.reset();
        main.getResideMenu().ivUserHead.performClick();
        popup().getContentView().findViewById(R.id.btn_uphead).performClick();
        popup().getContentView().findViewById(source).performClick();
        Intent request = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(action, request.getAction());
        // The gallery answers with a data URI. The camera answers with no data and instead writes
        // the picture to the file named in EXTRA_OUTPUT.
        if (answer == null) {
            write(picture, request.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        }
        shadowOf(main).receiveResult(request, Activity.RESULT_OK, answer);
        Intent crop = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // The crop's result is the file at its EXTRA_OUTPUT, so writing the picture there supplies
        // what is uploaded.
        write(picture, crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        shadowOf(main).receiveResult(crop, Activity.RESULT_OK, new Intent());
        AppHost.waitFor(() -> "上传成功".equals(ShadowToast.getTextOfLatestToast()));
        // The URL now stored for the user is returned.
        return User.getUserInfo(main).getUser().getMowuserPersonImg();
    }

    /** The system's media scanner, which a camera request with a file:// output goes through; it keeps the file. */
    public static class MediaScanner extends ContentProvider {
        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            // Whatever the method, call() puts a file URI built from arg under EXTRA_STREAM. The
            // other members do nothing and return null or 0.
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
            return out;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    private static void write(File picture, Uri to) throws Exception {
        File out = new File(to.getPath());
        // Parent folders are created because the requested output folder may not exist yet.
        out.getParentFile().mkdirs();
        Files.copy(picture.toPath(), out.toPath(), StandardCopyOption.REPLACE_EXISTING);
    }

    private static File fetch(String url, File to) throws Exception {
        // try-with-resources closes the HTTP stream even if the copy fails.
        try (InputStream in = new URL(url).openStream()) {
            Files.copy(in, to.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        return to;
    }

    @Test
    public void aCropWithNoPictureFailsTheUploadAndKeepsTheAvatar() throws Exception {
        MainActivity main = loggedIn("13900000801", "没裁好");
        File picture = fetch("http://www.audio.example/media/img/gallery/1.png", new File(main.getCacheDir(), "gallery.png"));
        String before = User.getUserInfo(main).getUser().getMowuserPersonImg();
        main.getResideMenu().ivUserHead.performClick();
        popup().getContentView().findViewById(R.id.btn_uphead).performClick();
        popup().getContentView().findViewById(R.id.btn_pick_photo).performClick();
        Intent request = shadowOf(main).getNextStartedActivityForResult().intent;
        shadowOf(main).receiveResult(request, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        Intent crop = shadowOf(main).getNextStartedActivityForResult().intent;
        // Deleting the crop's output leaves nothing to upload. The screen then reports failure and
        // the stored avatar URL stays as it was.
        new File(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()).delete();
        shadowOf(main).receiveResult(crop, Activity.RESULT_OK, new Intent());
        AppHost.settle();
        assertEquals("上传失败", ShadowToast.getTextOfLatestToast());
        assertEquals(before, User.getUserInfo(main).getUser().getMowuserPersonImg());
    }
}
