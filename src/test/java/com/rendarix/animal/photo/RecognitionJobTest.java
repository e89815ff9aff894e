/*
 * Drives photo recognition end to end through Robolectric activities. A home tile starts the photo
 * screen, which asks for camera and storage permission, lets the user pick an image from the fake
 * media provider and hands its path to the recognition screen. Recognition calls the loopback
 * server set up in setUp and fills a list whose rows can open the encyclopedia page. Each use is
 * counted in the "sp" preferences under "times". The other two tests check that a usage cap stops
 * a start before any request, and that a missing file ends loading without counting a use; the
 * helpers at the end find dialogs and texts by walking view trees.
 */
package com.rendarix.animal.photo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.identification.everything.photo.R;
import com.rendarix.animal.photo.activity.BaikeActivity;
import com.rendarix.animal.photo.activity.PhotographActivity;
import com.rendarix.animal.photo.activity.RecognitionActivity;
import com.rendarix.animal.photo.ad.AdConfig;
import com.rendarix.animal.photo.fragment.HomeFragment;
import com.rendarix.animal.photo.view.PickerMediaActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * Photo recognition: home tile, photo screen (permissions, album picker), recognition against the loopback server, encyclopedia text.
 */
@RunWith(RobolectricTestRunner.class)
public class RecognitionJobTest {

    /** The device's images as the media store lists them: one row per path in {@link #paths}. */
    public static class Media extends ContentProvider {
        /**
         * Read on every query, so it must be set before the picker queries the provider.
         */
        static String[] paths = {};

        @Override public boolean onCreate() { return true; }
        /**
         * Returns one row per path, in the order of paths, and ignores the Uri, selection and
         * sort; each row carries a single value, so MatrixCursor accepts only a projection of
         * exactly one column.
         */
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
            MatrixCursor c = new MatrixCursor(p);
            for (String path : paths) c.addRow(new Object[]{path});
            return c;
        }
        @Override public String getType(Uri u) { return null; }
        @Override public Uri insert(Uri u, ContentValues v) { return null; }
        @Override public int delete(Uri u, String s, String[] a) { return 0; }
        @Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    /**
     * Runs before each test. server() also re-points the app.server property at the running port,
     * the empty code id restores the default usage cap, and the bus reset drops pages registered
     * by earlier tests.
     */
    @Before
    public void setUp() throws Exception {
        TestSupport.server();
        AdConfig.setCustomCodeId("");
        TestSupport.freshEventBus();
    }


    @Test
    public void tileAlbumRecognitionAndEncyclopedia() throws Exception {
        // With ads blocked a tap completes at once; a page removed before its launch runs opens nothing.
        AdConfig.adsBlocked = true;
        // A plain activity hosts the fragment, so the tile can be tapped without the main screen.
        FragmentActivity left = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        HomeFragment removed = new HomeFragment();
        left.getSupportFragmentManager().beginTransaction().add(android.R.id.content, removed).commitNow();
        // The tap happens while the fragment is attached, and commitNow detaches it synchronously
        // before the main looper has run anything the tap posted; the idle afterwards runs that
        // work against a removed fragment.
        left.findViewById(R.id.iv_type_two).performClick();
        left.getSupportFragmentManager().beginTransaction().remove(removed).commitNow();
        // The flag is static, so it is switched back on before the next steps instead of being
        // left blocked.
        AdConfig.adsBlocked = false;
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(left).getNextStartedActivity());

        // Home tile "0" opens the photo screen after the entry ad.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new HomeFragment()).commitNow();
        host.findViewById(R.id.iv_type_zero).performClick();
        Intent[] open = new Intent[1];
        // The holder array lets the lambda keep the intent: getNextStartedActivity hands out each
        // started intent only once, so the poll that sees it must store it.
        TestSupport.waitFor(() -> (open[0] = shadowOf(host).getNextStartedActivity()) != null);
        assertEquals(PhotographActivity.class.getName(), open[0].getComponent().getClassName());
        // The -1 default makes a missing TYPE extra fail the check instead of reading as 0.
        assertEquals(0, open[0].getIntExtra("TYPE", -1));

        // Without permissions: the prompt, and its dialog asks for camera and storage.
        PhotographActivity photo = Robolectric.buildActivity(PhotographActivity.class, open[0]).setup().get();
        // Type 0 from the tile arrives with the first radio button checked.
        assertTrue(photo.<android.widget.RadioButton>findViewById(R.id.rb_type1).isChecked());
        assertEquals(View.VISIBLE, photo.findViewById(R.id.tv_permission).getVisibility());
        assertEquals(View.GONE, photo.findViewById(R.id.texture_view).getVisibility());
        for (int button : new int[]{R.id.ib_takePic, R.id.ib_camera}) {
            // Resetting before each click means tipWith only sees the dialog that this click
            // shows.
            ShadowDialog.reset();
            photo.findViewById(button).performClick();
            assertNotNull(tipWith("请先授权"));
        }
        photo.findViewById(R.id.tv_permission).performClick();
        // The prompt's dialog holds a button with the grant text; clicking it issues the
        // permission request that is read next.
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "授权").performClick();
        ShadowActivity.PermissionsRequest asked = shadowOf(photo).getLastRequestedPermission();
        String[] needed = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        assertArrayEquals(needed, asked.requestedPermissions);
        // Granting on the application first makes later permission checks agree with the result
        // array, whose 0 entries are PackageManager.PERMISSION_GRANTED.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(needed);
        photo.onRequestPermissionsResult(asked.requestCode, needed, new int[]{0, 0});
        assertEquals(View.VISIBLE, photo.findViewById(R.id.texture_view).getVisibility());
        assertEquals(View.GONE, photo.findViewById(R.id.tv_permission).getVisibility());
        assertNotNull(PhotographActivity.getCameraHelper(photo));
        // No camera session here: a shot reports its failure.
        photo.findViewById(R.id.ib_takePic).performClick();
        // The idle lets the failure dialog posted by the shot appear before it is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "拍摄异常！"));

        // The album opens the in-app picker over the device's images; one pick goes on to recognition.
        File animal = image("animal.png");
        // The paths are set before the provider is registered. The second image gets no results
        // from the server, as the second test shows.
        Media.paths = new String[]{animal.getPath(), image("unknown.png").getPath()};
        // "media" is the MediaStore authority, so the picker's media queries reach Media instead
        // of a real store.
        Robolectric.setupContentProvider(Media.class, "media");
        photo.findViewById(R.id.ib_album).performClick();
        // The intent is kept because receiveResult below matches the picker's result to this
        // request.
        Intent pick = shadowOf(photo).getNextStartedActivityForResult().intent;
        PickerMediaActivity picker = Robolectric.buildActivity(PickerMediaActivity.class, pick).setup().get();
        RecyclerView grid = picker.findViewById(R.id.rv_picker_media);
        assertEquals(2, grid.getAdapter().getItemCount());
        // Position 0 is the first cursor row, animal.png, as the PicturePath check further down
        // confirms.
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        picker.findViewById(R.id.tv_picker_media_done).performClick();
        assertTrue(picker.isFinishing());
        // Passes the picker's result code and data back to the photo screen, as if the picker had
        // returned.
        shadowOf(photo).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        Intent recognize = shadowOf(photo).getNextStartedActivity();
        assertEquals(RecognitionActivity.class.getName(), recognize.getComponent().getClassName());
        assertEquals(animal.getPath(), recognize.getStringExtra("PicturePath"));
        assertTrue(photo.isFinishing());

        // Token, classify, then keyword and root per result; the third line only with a description.
        RecognitionActivity rec = Robolectric.buildActivity(RecognitionActivity.class, recognize).setup().get();
        RecyclerView list = rec.findViewById(R.id.recycler_recognition);
        // The token, classify and per-result requests run off the main thread, so the list is
        // polled until both results for animal.png arrive.
        TestSupport.waitFor(() -> list.getAdapter().getItemCount() == 2);
        // A final idle lets the RecyclerView lay out its rows; findViewHolderForAdapterPosition
        // returns null for rows that are not laid out.
        shadowOf(Looper.getMainLooper()).idle();
        View first = list.findViewHolderForAdapterPosition(0).itemView;
        View second = list.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("橘猫", text(first, R.id.tv_item1));
        assertEquals("动物-猫", text(first, R.id.tv_item2));
        assertEquals(View.VISIBLE, first.findViewById(R.id.tv_item3).getVisibility());
        assertEquals("家猫", text(second, R.id.tv_item1));
        // Checked as "not VISIBLE", so either GONE or INVISIBLE passes.
        assertFalse(second.findViewById(R.id.tv_item3).getVisibility() == View.VISIBLE);

        // Only the result with a description opens the encyclopedia page, which shows it.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        // Intents left from earlier steps were cleared just above, so the null check below
        // reflects this click alone.
        second.performClick();
        assertNull(shadowOf(rec).getNextStartedActivity());
        first.performClick();
        Intent baike = shadowOf(rec).getNextStartedActivity();
        BaikeActivity page = Robolectric.buildActivity(BaikeActivity.class, baike).setup().get();
        assertEquals("橘猫是毛色以橘黄色为主的家猫，性情温顺，常见于家庭饲养。", text(page.getWindow().getDecorView(), R.id.tv_content));
        assertFalse(page.isFinishing());
        // An empty text closes it.
        assertTrue(Robolectric.buildActivity(BaikeActivity.class, new Intent().putExtra("Content", "")).setup().get().isFinishing());
    }

    @Test
    public void usageCapBlocksBeforeAnythingIsSent() throws Exception {
        // The same recognisable image is reused for each capped start. It would give results if
        // anything were sent, so the empty list shows that the cap held.
        String path = image("animal.png").getPath();
        // Default cap 20, then a configured cap: at the cap the busy toast shows and nothing is asked.
        for (String cap : new String[]{"", "3"}) {
            // An empty id means the default cap. For example, "" with times 20 and "3" with times
            // 3 both put the count exactly at the cap.
            AdConfig.setCustomCodeId(cap);
            RuntimeEnvironment.getApplication().getSharedPreferences("sp", 0).edit()
                    .putInt("times", cap.isEmpty() ? 20 : 3).commit();
            ShadowToast.reset();
            ShadowDialog.reset();
            RecognitionActivity rec = start(path);
            // The sleep gives any background request time to run, and the idle delivers its
            // main-thread work, so an absent result is not just a slow one.
            Thread.sleep(300);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("网络繁忙，请稍后再试", ShadowToast.getTextOfLatestToast());
            assertNull(tipWith("正在识别..."));
            assertEquals(0, ((RecyclerView) rec.findViewById(R.id.recycler_recognition)).getAdapter().getItemCount());
        }
        // Below the configured cap the image is sent; the unknown one gets no results. That use is
        // counted, so the next start is at the cap.
        RuntimeEnvironment.getApplication().getSharedPreferences("sp", 0).edit().putInt("times", 2).commit();
        // The toast is reset so the null check below proves that this start showed no busy toast.
        ShadowToast.reset();
        start(image("unknown.png").getPath());
        // Times is 2 against a cap of 3, so this start goes through; the no-result dialog marks
        // the end of its request chain.
        TestSupport.waitFor(() -> tipWith("未识别到相关结果") != null);
        assertNull(ShadowToast.getTextOfLatestToast());
        // One counted use takes times from 2 to 3, which is the configured cap.
        assertEquals(3, RuntimeEnvironment.getApplication().getSharedPreferences("sp", 0).getInt("times", 0));
        start(path);
        // No wait is needed here: the refusal already shows during setup, before any request.
        assertEquals("网络繁忙，请稍后再试", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void unreadableFileShowsFileErrorAndEndsLoading() throws Exception {
        // Nothing creates this file in the cache dir, so reading it fails.
        start(new File(RuntimeEnvironment.getApplication().getCacheDir(), "gone.png").getPath());
        TestSupport.waitFor(() -> tipWith("文件错误") != null);
        // tipWith still finds the loading dialog after dismissal because ShadowDialog lists every
        // shown dialog, so this proves it was shown and then closed.
        assertFalse(tipWith("正在识别...").isShowing());
        // The absence of any "times" key means a failed read is not counted, not even as 0.
        assertFalse(RuntimeEnvironment.getApplication().getSharedPreferences("sp", 0).contains("times"));
    }

    /**
     * setup() runs create, start and resume, so the returned activity has already begun
     * recognition or been refused.
     */
    private static RecognitionActivity start(String path) {
        return Robolectric.buildActivity(RecognitionActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), RecognitionActivity.class).putExtra("PicturePath", path)).setup().get();
    }

    /**
     * Returns the first dialog shown since the last ShadowDialog.reset whose view tree holds the
     * exact text, or null if there is none; dismissed dialogs are included.
     */
    private static Dialog tipWith(String text) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (find(d.getWindow().getDecorView(), text) != null) return d;
        }
        return null;
    }

    /**
     * Copies a test resource from /images into the cache dir, replacing earlier copies, so the app
     * reads an ordinary file path. A missing resource gives a null stream, and Files.copy then
     * throws NullPointerException.
     */
    private static File image(String name) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (InputStream in = RecognitionJobTest.class.getResourceAsStream("/images/" + name)) {
            Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        return file;
    }

    /**
     * Throws ClassCastException if the id is not a TextView, and NullPointerException if no view
     * with that id is under root.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Searches depth-first, parent before children, and returns the first TextView whose whole
     * text equals the string; contentEquals compares styled CharSequence text by its characters.
     */
    static TextView find(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return (TextView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView t = find(((ViewGroup) v).getChildAt(i), text);
                if (t != null) return t;
            }
        }
        return null;
    }
}
