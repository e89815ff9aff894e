/*
 * Checks the wallpaper tab and the details screen using small view-tree helpers. Host shows a
 * fragment in a themed AppCompat activity. The first test reads the banner's three pictures and
 * the grid's nine from the tab, and checks the banner's timing and the list and position that each
 * tap passes to ImageDetailsActivity. The other tests build that screen directly from URLs on the
 * loopback server: one scrolls it, saves a picture through the permission dialog and checks the
 * file, the media store insert, the scan and the view intent. The last test covers an existing
 * file, a failed download and an empty list.
 */
package com.rendarix.animal.photo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.identification.everything.photo.R;
import com.rendarix.animal.photo.activity.ImageDetailsActivity;
import com.rendarix.animal.photo.adapter.ImageDetailsAdapter;
import com.rendarix.animal.photo.fragment.Tab4Fragment;
import com.rendarix.animal.photo.view.MyBanner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;

/**
 * The wallpaper tab (banner and grid from the asset lists) and the details screen that pages,
 * previews and saves a picture from the loopback server.
 */
@RunWith(RobolectricTestRunner.class)
public class WallpaperJobTest {

    /** Shows one fragment, as the app's screens would, in an activity with the app theme. */
    public static class Host extends AppCompatActivity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            // The theme is set before super.onCreate so it is in place when AppCompat builds its
            // decor; AppCompat throws if the theme is not an AppCompat one.
            setTheme(R.style.AppTheme);
            super.onCreate(savedInstanceState);
        }

        /**
         * commitNow adds the fragment synchronously, and the idle then runs what its views posted,
         * so the returned host is laid out and loaded.
         */
        public static Host show(Fragment fragment) {
            Host host = Robolectric.buildActivity(Host.class).setup().get();
            host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
            shadowOf(Looper.getMainLooper()).idle();
            return host;
        }
    }

    /** All the texts under a view. */
    static String texts(View view) {
        // Each text ends with a bar so neighbouring texts stay apart; unlike the version in
        // RunApp, hidden views are included.
        if (view instanceof TextView) return ((TextView) view).getText() + "|";
        StringBuilder all = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) all.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return all.toString();
    }

    /**
     * Returns an empty string when no dialog was shown, so callers can use contains without a null
     * check.
     */
    static String latestDialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog == null ? "" : texts(dialog.getWindow().getDecorView());
    }

    /** Clicks the first view whose text is text (or that holds it) under root. */
    static boolean click(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            // A matching label may have no listener of its own, so the click climbs to the nearest
            // ancestor that has one, stopping at the root, whose parent is not a View. A false
            // result lets the search go on with later siblings.
            View target = view;
            while (!target.hasOnClickListeners() && target.getParent() instanceof View) target = (View) target.getParent();
            return target.performClick();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (click(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    /** The user grants the activity's latest permission request. */
    static void grantRequest(Activity activity) {
        // A request must already have been made; with none, request is null and reading its fields
        // throws.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        // A new int array is all zeros, which is PackageManager.PERMISSION_GRANTED for every
        // entry.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[request.requestedPermissions.length]);
    }

    @Test
    public void tapsOpenTheDetailsAtThatPosition() throws Exception {
        Host host = Host.show(new Tab4Fragment());
        MyBanner banner = host.findViewById(R.id.banner);
        // The idle in show has already loaded the banner's three pictures.
        assertEquals(3, banner.getRealCount());
        int first = banner.getCurrentItem();
        // These checks pin the autoplay timing: there is no move after 2400 ms and one page after
        // 2600 ms, so the interval lies between the two.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2400));
        assertEquals(first, banner.getCurrentItem());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(first + 1, banner.getCurrentItem());

        RecyclerView grid = host.findViewById(R.id.recycler_tab4);
        assertEquals(9, grid.getAdapter().getItemCount());
        // Position 4 is the fifth grid item, so the list entry at index 4 names wallpaper5.png.
        grid.findViewHolderForAdapterPosition(4).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent details = shadowOf(host).getNextStartedActivity();
        assertEquals(ImageDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals(4, details.getIntExtra("position", -1));
        assertEquals("http://127.0.0.1:8089/img/wallpaper5.png", details.getStringArrayListExtra("data").get(4));

        // ViewPager2's only child is its internal RecyclerView, which holds the page views; the
        // page at the current item is the one on screen.
        RecyclerView pages = (RecyclerView) banner.getViewPager2().getChildAt(0);
        View current = pages.getLayoutManager().findViewByPosition(banner.getCurrentItem());
        current.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        details = shadowOf(host).getNextStartedActivity();
        assertEquals(3, details.getStringArrayListExtra("data").size());
        // The details screen gets the banner's three pictures and the index of the page shown,
        // which is 1 here after the single move.
        assertEquals(1, details.getIntExtra("position", -1));
    }

    /**
     * Names become URLs on the running server's actual port; passing no names gives an empty list.
     */
    private static ImageDetailsActivity details(int position, String... names) throws Exception {
        String base = "http://127.0.0.1:" + TestSupport.server().getPort() + "/img/";
        ArrayList<String> list = new ArrayList<>();
        for (String name : names) list.add(base + name);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImageDetailsActivity.class);
        intent.putStringArrayListExtra("data", list).putExtra("position", position);
        return Robolectric.buildActivity(ImageDetailsActivity.class, intent).setup().get();
    }

    /** The host's ImageDecoder reads no files: decode as BitmapFactory does; the rest is MediaStore's own. */
    @Implements(MediaStore.Images.Media.class)
    public static class ShadowMedia {
        /**
         * Only the path overload is replaced. The call inside it runs the Bitmap overload
         * unshadowed, and a file that BitmapFactory cannot read passes a null bitmap on.
         */
        @Implementation
        protected static String insertImage(ContentResolver resolver, String path, String name, String description) {
            return MediaStore.Images.Media.insertImage(resolver, BitmapFactory.decodeFile(path), name, description);
        }
    }

    @Test
    @Config(shadows = ShadowMedia.class)
    public void detailsPagePreviewAndSave() throws Exception {
        // As on a device, the public folders lie in the external storage that FileProvider serves.
        ShadowEnvironment.setExternalStorageDirectory(Environment.getExternalStoragePublicDirectory("").toPath());
        ImageDetailsActivity activity = details(1, "wallpaper1.png", "wallpaper2.png", "wallpaper3.png");
        ImageView preview = activity.findViewById(R.id.mImagePreview);
        RecyclerView pages = activity.findViewById(R.id.mImageList);
        // The preview loads from the server on another thread, so it is polled.
        TestSupport.waitFor(() -> preview.getDrawable() != null);
        // The square picture is cut to the screen's (portrait) shape.
        Bitmap shown = ((BitmapDrawable) preview.getDrawable()).getBitmap();
        // The source is square, so a result taller than it is wide proves the cut to portrait.
        assertTrue(shown.getWidth() < shown.getHeight());
        ImageDetailsAdapter adapter = (ImageDetailsAdapter) pages.getAdapter();
        assertTrue(adapter.getSelectedItem().endsWith("/img/wallpaper2.png"));
        // Scrolling to index 2 moves the selection, so the save below applies to wallpaper3.png.
        pages.scrollToPosition(2);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(adapter.getSelectedItem().endsWith("/img/wallpaper3.png"));

        // Without permission the save button explains, then asks; granted, it downloads.
        activity.findViewById(R.id.mSave).performClick();
        assertTrue(latestDialogText().contains("授权"));
        // A true result proves that a view with the grant text was found and its listener ran.
        assertTrue(click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "授权"));
        // The idle lets the click's permission request be issued before grantRequest reads it.
        shadowOf(Looper.getMainLooper()).idle();
        grantRequest(activity);
        TestSupport.waitFor(() -> latestDialogText().contains("下载成功~"));
        File saved = new File(App.getInstance().getDownloadsPath() + "/wallpaper3.png");
        // The saved file must match the server's stub byte for byte.
        assertArrayEquals(Files.readAllBytes(new File("stubs/com/rendarix/animal/photo/server/img/wallpaper3.png").toPath()),
                Files.readAllBytes(saved.toPath()));
        // The first insert recorded on the resolver is the save's, and it is named after the file.
        assertEquals("wallpaper3.png", shadowOf(activity.getContentResolver()).getInsertStatements().get(0)
                .getContentValues().getAsString(MediaStore.MediaColumns.DISPLAY_NAME));
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(saved.getAbsolutePath()));
        // After saving, the screen opens the file with ACTION_VIEW.
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertTrue(view.getData().toString().endsWith("/wallpaper3.png"));
    }

    @Test
    public void savedFailedAndEmptyLists() throws Exception {
        // Granted up front, so the saves below skip the permission dialog.
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.MANAGE_EXTERNAL_STORAGE);
        File saved = new File(App.getInstance().getDownloadsPath() + "/w1.png");
        saved.getParentFile().mkdirs();
        // createNewFile returning true proves that the empty file did not exist before this test.
        assertTrue(saved.createNewFile());
        ImageDetailsActivity activity = details(0, "w1.png");
        activity.findViewById(R.id.mSave).performClick();
        assertTrue(latestDialogText().contains("已下载！"));
        // A length still at 0 shows that the existing file was kept and not downloaded over.
        assertEquals(0, saved.length());

        // The server has no file by this name, so the download fails.
        activity = details(0, "missing-w.png");
        activity.findViewById(R.id.mSave).performClick();
        TestSupport.waitFor(() -> latestDialogText().contains("下载失败！"));
        assertEquals("下载失败", ShadowToast.getTextOfLatestToast());
        // A failed download leaves no partial file and opens nothing.
        assertFalse(new File(App.getInstance().getDownloadsPath() + "/missing-w.png").exists());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // An empty list makes the screen finish during setup.
        assertTrue(details(0).isFinishing());
    }
}
