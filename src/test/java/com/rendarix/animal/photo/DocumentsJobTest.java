/*
 * Robolectric tests for turning local documents into images: files are written into the public
 * Documents folder, a content provider answers the media queries with them, and SelectWordActivity
 * lists them in tabbed WordFragment pages. setUp resets EventBus, empties Media.files, opens the
 * gate and registers the provider under the media authority, so each test adds its own files
 * through write before opening a screen. page selects a pager position and waits for the fragment
 * and its adapter's empty layout, after which row reads bound rows. Converted images are read
 * back, sorted by name, from the app's folder under Pictures.
 */
package com.rendarix.animal.photo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.identification.everything.photo.R;
import com.qmuiteam.qmui.widget.QMUIEmptyView;
import com.qmuiteam.qmui.widget.tab.QMUITabSegment;
import com.rendarix.animal.photo.activity.SelectWordActivity;
import com.rendarix.animal.photo.data.FileUtil;
import com.rendarix.animal.photo.entity.FileBean;
import com.rendarix.animal.photo.fragment.PdfFragment;
import com.rendarix.animal.photo.fragment.WordFragment;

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
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Documents to images, from the PdfFragment tiles through SelectWordActivity and WordFragment.
 */
@RunWith(RobolectricTestRunner.class)
public class DocumentsJobTest {

    /** The media store: answers MediaStore.Files queries with the files in the list, once the gate opens. */
    public static class Media extends ContentProvider {
        /**
         * Static because Robolectric creates the provider instance; tests fill the list through
         * write and setUp clears it.
         */
        static final List<File> files = new ArrayList<>();
        /**
         * A count of 0 lets queries through at once; a test sets a count of 1 to hold a query
         * until it calls countDown.
         */
        static CountDownLatch gate = new CountDownLatch(0);

        @Override public boolean onCreate() { return true; }
        /**
         * Returns one row per file as id, path and size, which fills the cursor correctly only if
         * the caller's projection names those three columns in that order; the id is the file's
         * index in the list.
         */
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // query cannot throw checked exceptions, so an interrupt while waiting is rethrown
            // unchecked.
            try { gate.await(); } catch (InterruptedException e) { throw new IllegalStateException(e); }
            MatrixCursor cursor = new MatrixCursor(projection);
            for (File f : files) cursor.addRow(new Object[]{files.indexOf(f), f.getPath(), f.length()});
            return cursor;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    private final Application app = RuntimeEnvironment.getApplication();
    private final File docs = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS);
    /**
     * Converted images land in a folder named after the app under the public Pictures directory.
     */
    private final File pictures = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), app.getString(R.string.app_name));

    @Before
    public void setUp() throws Exception {
        TestSupport.freshEventBus();
        Media.files.clear();
        Media.gate = new CountDownLatch(0);
        // MediaStore uris use the media authority, so registering under it routes the app's
        // MediaStore.Files queries to this provider.
        Robolectric.buildContentProvider(Media.class).create("media");
        docs.mkdirs();
    }

    /**
     * The file is registered with Media as well as written, so the next query lists it; the lists
     * expected in these tests follow the order of write calls.
     */
    private File write(String name, byte[] bytes) throws Exception {
        File file = new File(docs, name);
        try (FileOutputStream out = new FileOutputStream(file)) { out.write(bytes); }
        Media.files.add(file);
        return file;
    }

    private File longText() throws Exception {
        StringBuilder text = new StringBuilder();
        // Eighty lines of the form 第i行 line i, enough text to need more than one image page.
        for (int i = 1; i <= 80; i++) text.append("第").append(i).append("行 line ").append(i).append('\n');
        return write("notes.txt", text.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** A Word document of one paragraph. */
    private void docx() throws Exception {
        // write registers an empty file first; it is then reopened as a zip holding only
        // word/document.xml with one paragraph whose text is Report.
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(write("report.docx", new byte[0])))) {
            zip.putNextEntry(new ZipEntry("word/document.xml"));
            zip.write("<w:document xmlns:w=\"w\"><w:body><w:p><w:r><w:t>Report</w:t></w:r></w:p></w:body></w:document>".getBytes(StandardCharsets.UTF_8));
        }
    }

    private SelectWordActivity open(String format) {
        // The Type extra names the output image format, e.g. png, jpg or BMP.
        Intent intent = new Intent(app, SelectWordActivity.class).putExtra("Type", format);
        return Robolectric.buildActivity(SelectWordActivity.class, intent).setup().get();
    }

    /** The page the pager shows at position, once its list has loaded. */
    private WordFragment page(SelectWordActivity activity, int position) throws Exception {
        ((ViewPager) activity.findViewById(R.id.page)).setCurrentItem(position, false);
        // FragmentPagerAdapter tags each page android:switcher:<pager id>:<position>, which finds
        // the page the pager created for that position.
        String tag = "android:switcher:" + R.id.page + ":" + position;
        TestSupport.waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag(tag) != null);
        WordFragment fragment = (WordFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
        TestSupport.waitFor(() -> fragment.getAdapter().getEmptyLayout() != null);
        return fragment;
    }

    /**
     * Throws NullPointerException if that position has no bound holder yet, so callers read only
     * rows that are laid out.
     */
    private static View row(WordFragment page, int position, int id) {
        RecyclerView rv = page.requireView().findViewById(R.id.rv);
        return rv.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    private static int resId(View imageView) {
        return shadowOf(((ImageView) imageView).getDrawable()).getCreatedFromResId();
    }

    /**
     * Collects every view under root whose text contains the given string, ignoring case.
     */
    private static ArrayList<View> find(View root, String text) {
        ArrayList<View> found = new ArrayList<>();
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return found;
    }

    /**
     * list() gives no order, so names are sorted; with <stamp>_<page> names one conversion sorts
     * in page order while pages stay below ten. If the folder does not exist list returns null and
     * sort throws, so call this only after a conversion.
     */
    private String[] pictures() {
        String[] names = pictures.list();
        Arrays.sort(names);
        return names;
    }

    @Test
    public void tileToImages() throws Exception {
        TestSupport.server();
        File txt = longText();
        docx();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        PdfFragment pdf = null;
        // The PdfFragment is picked out by type; if none is attached pdf stays null and the click
        // below throws.
        for (Object f : main.getSupportFragmentManager().getFragments()) if (f instanceof PdfFragment) pdf = (PdfFragment) f;
        pdf.requireView().findViewById(R.id.qib1).performClick();
        Intent[] started = new Intent[1];
        // The assignment inside the condition keeps the intent, since getNextStartedActivity
        // consumes it.
        TestSupport.waitFor(() -> (started[0] = shadowOf(main).getNextStartedActivity()) != null);
        assertEquals(SelectWordActivity.class.getName(), started[0].getComponent().getClassName());
        assertEquals("png", started[0].getStringExtra("Type"));

        // A PDF is listed (tabsListTheirKinds) but not converted here: Robolectric's PdfRenderer is native
        // and renders no pages.
        SelectWordActivity activity = Robolectric.buildActivity(SelectWordActivity.class, started[0]).setup().get();
        WordFragment all = page(activity, 0);
        // Only the txt and the docx are listed, with name, formatted size and time and the txt
        // icon in row 0.
        assertEquals(2, all.getAdapter().getData().size());
        String[] shown = {"notes.txt", FileUtil.formatSize(txt.length()), FileUtil.getFileTime(txt.getPath())};
        int[] ids = {R.id.tv_name, R.id.tv_size, R.id.tv_time};
        for (int i = 0; i < ids.length; i++) assertEquals(shown[i], ((TextView) row(all, 0, ids[i])).getText().toString());
        assertEquals(R.mipmap.icon_txt, resId(row(all, 0, R.id.iv_icon)));

        // Row 0 is notes.txt, so the conversion works on the eighty-line text.
        row(all, 0, R.id.check).performClick();
        all.requireView().findViewById(R.id.tv_convert).performClick();
        TestSupport.waitFor(() -> "转化图片完成".equals(ShadowToast.getTextOfLatestToast()));
        // 80 lines of text fill more than one page; each page is a PNG named <stamp>_<page>.png.
        String[] names = pictures();
        assertTrue(names.length >= 2);
        for (int i = 0; i < names.length; i++) {
            // Sorted names put page i+1 at index i: eight digits, underscore, six digits,
            // underscore and the page number, and each file begins with the PNG signature.
            assertTrue(names[i], names[i].matches("\\d{8}_\\d{6}_" + (i + 1) + "\\.png"));
            assertArrayEquals(new byte[]{(byte) 0x89, 'P', 'N', 'G'}, head(new File(pictures, names[i]), 4));
        }
    }

    /** Each tab lists its own kind; 全部 lists every document; a kind with none shows the empty view. */
    @Test
    public void tabsListTheirKinds() throws Exception {
        longText();
        docx();
        // photo.jpg and blank.doc are written as well, yet the expected lists below leave both
        // out, and the upper-case XLSX extension still lands on the Excel tab.
        write("sheet.XLSX", new byte[]{1});
        write("scan.pdf", new byte[]{1});
        write("photo.jpg", new byte[]{1});
        write("blank.doc", new byte[0]);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        SelectWordActivity activity = open("jpg");

        QMUITabSegment tabs = activity.findViewById(R.id.tabSegment);
        String[] titles = {"全部", "Word", "Excel", "PPT", "PDF", "TXT"};
        String[][] lists = {{"notes.txt", "report.docx", "sheet.XLSX", "scan.pdf"}, {"report.docx"}, {"sheet.XLSX"}, {}, {"scan.pdf"}, {"notes.txt"}};
        assertEquals(titles.length, tabs.getTabCount());
        for (int i = 0; i < titles.length; i++) {
            assertEquals(titles[i], tabs.getTab(i).getText().toString());
            WordFragment page = page(activity, i);
            List<String> names = new ArrayList<>();
            for (FileBean bean : page.getAdapter().getData()) names.add(bean.getName());
            assertEquals(titles[i], Arrays.asList(lists[i]), names);
            // Only a kind with no files shows the empty view, here the PPT tab.
            assertEquals(lists[i].length == 0, page.getAdapter().hasEmptyView());
        }

        // Re-created by the system, each page keeps its kind and format.
        SelectWordActivity again = Robolectric.buildActivity(SelectWordActivity.class, activity.getIntent()).setup().recreate().get();
        WordFragment word = page(again, 1);
        assertEquals("report.docx", word.getAdapter().getData().get(0).getName());
        assertEquals("jpg", word.getType());

        // Left before the query answers: the late answer is dropped and the query's thread ends quietly.
        Media.gate = new CountDownLatch(1);
        assertEquals(Collections.emptyList(), TestSupport.uncaught(() -> {
            // The activity is destroyed while its query is held at the gate, then the gate opens
            // so the query returns to a destroyed screen; the empty list asserted means the helper
            // saw no uncaught exception.
            Robolectric.buildActivity(SelectWordActivity.class, activity.getIntent()).setup().pause().stop().destroy();
            Media.gate.countDown();
            return null;
        }, 500));

        String[] paths = {"a.doc", "a.xls", "a.pptx", "a.PPT", "a.png", "/sdcard/pdf", "/x.pdf/a"};
        int[] kinds = {3, 4, 5, 5, -1, -1, -1};
        // Traced through getFileType: a.doc gives 3, a.xls 4, a.pptx and a.PPT both 5 so case is
        // ignored, and a.png, a path with no extension and one whose .pdf is in a folder name all
        // give -1.
        for (int i = 0; i < paths.length; i++) assertEquals(paths[i], kinds[i], FileUtil.getFileType(paths[i]));
        assertEquals(R.mipmap.icon_ppt, FileUtil.getFileIcon("a.pptx"));
    }

    /** Without storage permission the empty view offers the grant dialog; granting builds the pager. */
    @Test
    public void grantBuildsThePager() throws Exception {
        longText();
        // No storage permission is granted here, so the screen opens on its empty view with no
        // pager adapter.
        SelectWordActivity activity = open("png");
        QMUIEmptyView empty = activity.findViewById(R.id.empty_view);
        ViewPager pager = activity.findViewById(R.id.page);
        assertTrue(empty.isShowing());
        assertNull(pager.getAdapter());
        assertEquals(1, find(empty, "未授予访问存储权限，无法访问本地文档").size());
        find(empty, "去授权").get(0).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Searching only the dialog's decor view matters, because 去授权 in the empty view also
        // contains 授权.
        find(dialog.getWindow().getDecorView(), "授权").get(0).performClick();
        assertFalse(dialog.isShowing());
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // The request asks for MANAGE_EXTERNAL_STORAGE only.
        assertArrayEquals(new String[]{Manifest.permission.MANAGE_EXTERNAL_STORAGE}, request.requestedPermissions);
        // The permission is granted on the application before the result is delivered, so any
        // check made while handling the result also sees it.
        shadowOf(app).grantPermissions(Manifest.permission.MANAGE_EXTERNAL_STORAGE);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(empty.isShowing());
        // Granting builds all six tabs, and the first page then lists the text file.
        assertEquals(6, pager.getAdapter().getCount());
        assertEquals("notes.txt", page(activity, 0).getAdapter().getData().get(0).getName());
    }

    /** Convert without a pick asks for one; a new pick moves the check; a docx becomes one BMP page. */
    @Test
    public void pickAndConvert() throws Exception {
        longText();
        docx();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        SelectWordActivity activity = open("BMP");
        WordFragment all = page(activity, 0);
        View convert = all.requireView().findViewById(R.id.tv_convert);
        convert.performClick();
        assertEquals("请选择文件", ShadowToast.getTextOfLatestToast());
        // Without a pick nothing is written, and the Pictures folder is not even created.
        assertNull(pictures.list());

        row(all, 0, R.id.check).performClick();
        // Picking row 1 after row 0 moves the check rather than adding a second one.
        row(all, 1, R.id.check).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.mipmap.word_check_nor, resId(row(all, 0, R.id.check)));
        assertEquals(R.mipmap.word_check_sel, resId(row(all, 1, R.id.check)));
        convert.performClick();
        TestSupport.waitFor(() -> "转化图片完成".equals(ShadowToast.getTextOfLatestToast()));
        String[] names = pictures();
        assertEquals(1, names.length);
        // One paragraph fits on one page, so the upper-case BMP type gives a single file ending
        // _1.bmp.
        assertTrue(names[0], names[0].endsWith("_1.bmp"));
        byte[] bmp = head(new File(pictures, names[0]), 26);
        assertArrayEquals(new byte[]{'B', 'M'}, Arrays.copyOf(bmp, 2));
        // Bytes 18 to 21 of a BMP header hold the image width, little-endian, so the page is 1240
        // pixels wide.
        assertEquals(1240, ByteBuffer.wrap(bmp, 18, 4).order(ByteOrder.LITTLE_ENDIAN).getInt());

        // jpg and jpeg are written as JPEG.
        FileUtil.saveBitmaps(app, Collections.singletonList(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)), "jpeg");
        names = pictures();
        // Both names share the stamp prefix; with an equal stamp _1.bmp sorts before _1.jpeg and a
        // later stamp sorts after, so index 1 is the new JPEG, which begins with the JPEG start
        // marker.
        assertTrue(names[1], names[1].endsWith("_1.jpeg"));
        assertArrayEquals(new byte[]{(byte) 0xFF, (byte) 0xD8}, head(new File(pictures, names[1]), 2));
    }

    /**
     * Reads the whole file and keeps the first n bytes; copyOf pads with zeros when the file is
     * shorter than n.
     */
    private static byte[] head(File file, int n) throws Exception {
        return Arrays.copyOf(FileUtil.readBytes(file.getPath()), n);
    }
}
