package com.rendarix.animal.photo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;
import androidx.viewpager.widget.ViewPager;

import com.identification.everything.photo.R;
import com.qmuiteam.qmui.widget.tab.QMUITabSegment;
import com.rendarix.animal.photo.activity.SelectWordActivity;
import com.rendarix.animal.photo.fragment.PdfFragment;
import com.rendarix.animal.photo.fragment.WordFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * J7: documents to images, from the PdfFragment tiles through SelectWordActivity and WordFragment.
 */
@RunWith(RobolectricTestRunner.class)
public class DocumentsJobTest {

    /** The media store: answers MediaStore.Files queries with the files in the list. */
    public static class Media extends ContentProvider {
        static final List<File> files = new ArrayList<>();

        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            for (File f : files) cursor.addRow(new Object[]{files.indexOf(f), f.getPath(), f.length()});
            return cursor;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    private final Application app = ApplicationProvider.getApplicationContext();
    private final File docs = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS);
    private final File pictures = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), app.getString(R.string.app_name));

    @Before
    public void setUp() throws Exception {
        Media.files.clear();
        Robolectric.buildContentProvider(Media.class).create("media");
        docs.mkdirs();
    }

    private File write(String name, byte[] bytes) throws Exception {
        File file = new File(docs, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
        }
        Media.files.add(file);
        return file;
    }

    private File longText() throws Exception {
        StringBuilder text = new StringBuilder();
        for (int i = 1; i <= 80; i++) text.append("第").append(i).append("行 line ").append(i).append('\n');
        return write("notes.txt", text.toString().getBytes(StandardCharsets.UTF_8));
    }

    private File docx() throws Exception {
        File file = write("report.docx", new byte[0]);
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file))) {
            zip.putNextEntry(new ZipEntry("word/document.xml"));
            zip.write("<w:document xmlns:w=\"w\"><w:body><w:p><w:r><w:t>Report</w:t></w:r></w:p></w:body></w:document>".getBytes(StandardCharsets.UTF_8));
        }
        return file;
    }

    private SelectWordActivity open(String format) {
        Intent intent = new Intent(app, SelectWordActivity.class).putExtra("Type", format);
        return Robolectric.buildActivity(SelectWordActivity.class, intent).setup().get();
    }

    /** The page the pager shows at position, once its list has loaded. */
    private WordFragment page(SelectWordActivity activity, int position) throws Exception {
        ViewPager pager = activity.findViewById(R.id.page);
        pager.setCurrentItem(position, false);
        WordFragment fragment = (WordFragment) pager.getAdapter().instantiateItem(pager, position);
        TestSupport.waitFor(() -> fragment.getAdapter().hasEmptyView());
        return fragment;
    }

    @Test
    public void tileToImages() throws Exception {
        TestSupport.server();
        File txt = longText();
        docx();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        PdfFragment pdf = null;
        for (Object f : main.getSupportFragmentManager().getFragments()) if (f instanceof PdfFragment) pdf = (PdfFragment) f;
        pdf.requireView().findViewById(R.id.qib1).performClick();
        Intent[] started = new Intent[1];
        TestSupport.waitFor(() -> (started[0] = shadowOf(main).getNextStartedActivity()) != null);
        assertEquals(SelectWordActivity.class.getName(), started[0].getComponent().getClassName());
        assertEquals("png", started[0].getStringExtra("Type"));

        SelectWordActivity activity = Robolectric.buildActivity(SelectWordActivity.class, started[0]).setup().get();
        QMUITabSegment tabs = activity.findViewById(R.id.tabSegment);
        assertEquals(6, tabs.getTabCount());
        WordFragment all = page(activity, 0);
        assertEquals(2, all.getAdapter().getData().size());
        RecyclerView rv = all.requireView().findViewById(R.id.rv);
        rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.check).performClick();
        all.requireView().findViewById(R.id.tv_convert).performClick();
        TestSupport.waitFor(() -> "转化图片完成".equals(ShadowToast.getTextOfLatestToast()));
        String[] names = pictures.list();
        assertTrue(names != null && names.length == 2);
    }
}
