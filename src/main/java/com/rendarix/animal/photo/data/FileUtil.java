/*
 * Helpers for local documents: name, time and size text, sorting a path by extension into the kind
 * codes that also pick its icon, reading and writing bytes, and turning a document into one bitmap
 * per page. fileToBitmaps picks a route from getFileType. PDFs go through PdfRenderer, while text
 * files and the text of Office Open XML files go through addTextPages, which lays the text onto
 * A4-sized bitmaps. saveBitmaps then writes such pages to App's pictures folder as PNG, JPEG or a
 * BMP built by hand, and hands them to the media scanner.
 */
package com.rendarix.animal.photo.data;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.pdf.PdfRenderer;
import android.media.MediaScannerConnection;
import android.os.ParcelFileDescriptor;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.Xml;

import com.identification.everything.photo.R;
import com.rendarix.animal.photo.App;

import org.xmlpull.v1.XmlPullParser;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * File helpers: names, times, sizes, document kinds and icons, reading and writing, and turning
 * documents into page images.
 */
public class FileUtil {

    // Document kinds, the codes SelectWordActivity gives WordFragment.
    private static final int PDF = 0, WORD = 3, EXCEL = 4, PPT = 5, TXT = 7;

    // Text pages: A4 at 150 dpi.
    private static final int PAGE_WIDTH = 1240, PAGE_HEIGHT = 1754, PAGE_MARGIN = 100;

    /**
     * The path followed by getFileInfo.
     */
    public static String describe(String path) {
        // For a missing path such as "/sdcard/x" this gives "/sdcard/x (does not exist)".
        return path + getFileInfo(path);
    }

    /**
     * Whether the path exists and what it is, e.g. " (directory, 3 entries)".
     */
    public static String getFileInfo(String path) {
        File file = new File(path);
        if (!file.exists()) {
            return " (does not exist)";
        }
        if (file.isDirectory()) {
            String[] names = file.list();
            // list() returns null when the folder cannot be read, and that is shown as 0 entries.
            return " (directory, " + (names == null ? 0 : names.length) + " entries)";
        }
        return " (file, " + formatSize(file.length()) + ", " + getFileTime(path) + ")";
    }

    /**
     * The current time as yyyyMMdd_HHmmss, for file names.
     */
    public static String getTimeStamp() {
        // A new formatter is made on each call, so callers on different threads never share one
        // SimpleDateFormat, which is not thread-safe.
        return new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
    }

    public static String getFileName(String path) {
        // With no slash, lastIndexOf gives -1 and the whole path comes back.
        return path.substring(path.lastIndexOf('/') + 1);
    }

    /**
     * Last modified time as yyyy-MM-dd HH:mm.
     */
    public static String getFileTime(String path) {
        // A missing file has lastModified 0, so it shows the epoch in local time.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date(new File(path).lastModified()));
    }

    /**
     * Byte count as display text: B, KB, MB or GB.
     */
    public static String formatSize(long size) {
        // Below 1024 bytes the count is shown whole, e.g. 512 gives "512B".
        if (size < 1024) {
            return size + "B";
        }
        String[] units = {"KB", "MB", "GB"};
        double value = size / 1024.0;
        int unit = 0;
        // Divides by 1024 while the value is still at least 1024, stopping at GB. For example,
        // 1536 gives 1.50KB, 1048576 gives 1.00MB, and 2 TiB stays 2048.00GB.
        while (value >= 1024 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }
        // Locale.US keeps the decimal separator a dot whatever the device locale.
        return String.format(Locale.US, "%.2f%s", value, units[unit]);
    }

    /**
     * Document kind by extension: 0 pdf, 3 word, 4 excel, 5 ppt, 7 txt, -1 anything else.
     */
    public static int getFileType(String path) {
        // No extension (no dot in the name) is no document.
        if (path == null || path.lastIndexOf('.') <= path.lastIndexOf('/')) {
            // For example, "/a.b/readme" has its last dot before its last slash, so it counts as
            // having no extension.
            return -1;
        }
        // Matching ignores case, so "Report.PDF" gives 0.
        switch (path.substring(path.lastIndexOf('.') + 1).toLowerCase(Locale.US)) {
            case "pdf":
                return PDF;
            case "doc":
            case "docx":
                return WORD;
            case "xls":
            case "xlsx":
                return EXCEL;
            case "ppt":
            case "pptx":
                return PPT;
            case "txt":
                return TXT;
            default:
                return -1;
        }
    }

    /**
     * A file that exists and is not empty.
     */
    public static boolean isValidFile(String path) {
        File file = new File(path);
        // Directories and zero-length files both fail.
        return file.isFile() && file.length() > 0;
    }

    public static int getFileIcon(String path) {
        // Uses getFileType's rules, so a null path or an unknown extension gets the placeholder
        // icon.
        switch (getFileType(path)) {
            case PDF:
                return R.mipmap.icon_pdf;
            case WORD:
                return R.mipmap.icon_word;
            case EXCEL:
                return R.mipmap.icon_excel;
            case PPT:
                return R.mipmap.icon_ppt;
            case TXT:
                return R.mipmap.icon_txt;
            default:
                return R.mipmap.icon_placeholder;
        }
    }

    /**
     * The file's bytes, or null when it cannot be read.
     */
    public static byte[] readBytes(String path) {
        File file = new File(path);
        // A missing file has length 0, and opening it then throws FileNotFoundException, so the
        // result is null.
        byte[] bytes = new byte[(int) file.length()];
        try (FileInputStream in = new FileInputStream(file)) {
            int read = 0;
            while (read < bytes.length) {
                // read may return fewer bytes than asked, so the loop continues until the buffer
                // is full or the stream ends.
                int n = in.read(bytes, read, bytes.length - read);
                if (n < 0) break;
                read += n;
            }
            return bytes;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Writes the text as UTF-8, creating the folders; false when it fails.
     */
    public static boolean saveText(String path, String content) {
        File file = new File(path);
        // If the folders cannot be made, opening the stream fails and false is returned.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(content.getBytes(StandardCharsets.UTF_8));
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * One bitmap per page: a PDF rendered page by page, a text file laid out on A4 pages, a
     * docx/xlsx/pptx by its text. Other files (old binary Office formats) give no pages.
     */
    public static ArrayList<Bitmap> fileToBitmaps(File file) {
        ArrayList<Bitmap> pages = new ArrayList<>();
        // Any exception is caught below, so a failing document returns the pages made before the
        // failure, possibly none.
        try {
            switch (getFileType(file.getPath())) {
                case PDF:
                    addPdfPages(file, pages);
                    break;
                case TXT:
                    byte[] bytes = readBytes(file.getPath());
                    if (bytes != null) {
                        // Bytes that are not valid UTF-8 become replacement characters instead of
                        // failing.
                        addTextPages(new String(bytes, StandardCharsets.UTF_8), pages);
                    }
                    break;
                case WORD:
                case EXCEL:
                case PPT:
                    // A file that is not a zip, such as an old binary .doc, makes ZipFile throw,
                    // which is caught below and gives no pages.
                    addTextPages(officeText(file), pages);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return pages;
    }

    private static void addPdfPages(File file, ArrayList<Bitmap> pages) throws IOException {
        try (ParcelFileDescriptor fd = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
             PdfRenderer renderer = new PdfRenderer(fd)) {
            // Each page is closed before the next is opened, because PdfRenderer allows only one
            // open page at a time.
            for (int i = 0; i < renderer.getPageCount(); i++) {
                try (PdfRenderer.Page page = renderer.openPage(i)) {
                    // Twice the page's point size, on white.
                    Bitmap bitmap = Bitmap.createBitmap(page.getWidth() * 2, page.getHeight() * 2, Bitmap.Config.ARGB_8888);
                    // Rendering leaves undrawn pixels transparent, so the bitmap is filled white
                    // first. At twice the point size, a 612×792-point page becomes 1224×1584
                    // pixels.
                    bitmap.eraseColor(Color.WHITE);
                    page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
                    pages.add(bitmap);
                }
            }
        }
    }

    private static void addTextPages(String text, ArrayList<Bitmap> pages) {
        // Text that is blank or only whitespace adds no page.
        if (text.trim().isEmpty()) {
            return;
        }
        TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.BLACK);
        paint.setTextSize(36);
        // This leaves a text area of 1040×1554 pixels inside the 100-pixel margins.
        int width = PAGE_WIDTH - 2 * PAGE_MARGIN;
        int height = PAGE_HEIGHT - 2 * PAGE_MARGIN;
        // The text is 36 pixels high with 1.2 line spacing and is wrapped at the text width. One
        // layout holds the whole text, and pages are cut from it line by line.
        StaticLayout layout = new StaticLayout(text, paint, width, Layout.Alignment.ALIGN_NORMAL, 1.2f, 0, false);
        int line = 0;
        while (line < layout.getLineCount()) {
            int top = layout.getLineTop(line);
            // end starts one past line, so every page gets at least one line, even a line taller
            // than the page, and the loop always moves on.
            int end = line + 1;
            // Adds lines while the block from this page's first line to line end still fits in
            // 1554 pixels. If every line were 52 pixels tall, 29 lines (1508) would fit and a 30th
            // (1560) would not.
            while (end < layout.getLineCount() && layout.getLineBottom(end) - top <= height) {
                end++;
            }
            Bitmap page = Bitmap.createBitmap(PAGE_WIDTH, PAGE_HEIGHT, Bitmap.Config.ARGB_8888);
            page.eraseColor(Color.WHITE);
            Canvas canvas = new Canvas(page);
            canvas.translate(PAGE_MARGIN, PAGE_MARGIN);
            // The clip ends at the bottom of the last whole line, so the top of the next line is
            // not drawn at the foot of the page.
            canvas.clipRect(0, 0, width, layout.getLineBottom(end - 1) - top);
            // Shifts the layout up so this page's first line sits at the top margin.
            canvas.translate(0, -top);
            layout.draw(canvas);
            pages.add(page);
            // The next page starts at the first line that did not fit.
            line = end;
        }
    }

    /**
     * The text of an Office Open XML file: Word paragraphs, Excel shared strings, PowerPoint slides
     * in order.
     */
    private static String officeText(File file) throws Exception {
        StringBuilder text = new StringBuilder();
        try (ZipFile zip = new ZipFile(file)) {
            // Matching entry names are collected first, so they can be sorted before any is read.
            List<String> parts = new ArrayList<>();
            for (Enumeration<? extends ZipEntry> e = zip.entries(); e.hasMoreElements(); ) {
                String name = e.nextElement().getName();
                // Only three kinds of part are read: the Word body, Excel's shared-string table,
                // and each numbered slide.
                if (name.equals("word/document.xml") || name.equals("xl/sharedStrings.xml")
                        || name.matches("ppt/slides/slide\\d+\\.xml")) {
                    parts.add(name);
                }
            }
            // slide2 before slide10
            Collections.sort(parts, (a, b) -> a.length() != b.length() ? a.length() - b.length() : a.compareTo(b));
            for (String part : parts) {
                XmlPullParser parser = Xml.newPullParser();
                // Each chosen part is parsed as UTF-8 in the sorted order.
                parser.setInput(zip.getInputStream(zip.getEntry(part)), "UTF-8");
                boolean inText = false;
                for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                    if (event == XmlPullParser.START_TAG) {
                        // Text is taken only inside elements named t with or without a prefix,
                        // such as w:t or a:t. Any other start tag clears the flag, so text in
                        // other elements is skipped.
                        inText = parser.getName().matches("(\\w+:)?t");
                    } else if (event == XmlPullParser.TEXT && inText) {
                        text.append(parser.getText());
                    } else if (event == XmlPullParser.END_TAG) {
                        // Closing any element ends the current text run.
                        inText = false;
                        // End of a paragraph or a shared string.
                        if (parser.getName().matches("(\\w+:)?(p|si)")) {
                            text.append('\n');
                        }
                    }
                }
            }
        }
        return text.toString();
    }

    /**
     * Saves the pages under App's pictures folder as &lt;timestamp&gt;_&lt;page&gt;.&lt;type&gt;
     * (type png, jpg, jpeg or bmp, any case) and has the media scanner add them.
     */
    public static void saveBitmaps(Context context, List<Bitmap> bitmaps, String type) {
        // If the folder cannot be made, each file write throws, and the error is logged below.
        File dir = new File(App.getInstance().getPicturesPath());
        dir.mkdirs();
        // For example, "PNG" becomes png. Any type other than png or bmp, including jpg and jpeg,
        // is compressed as JPEG.
        String extension = type.toLowerCase(Locale.US);
        // One stamp is used for the whole batch, so the pages of one save share a prefix and
        // differ by a 1-based index: _1, _2 and so on.
        String stamp = getTimeStamp();
        String[] paths = new String[bitmaps.size()];
        for (int i = 0; i < bitmaps.size(); i++) {
            File file = new File(dir, stamp + "_" + (i + 1) + "." + extension);
            paths[i] = file.getAbsolutePath();
            try (OutputStream out = new BufferedOutputStream(new FileOutputStream(file))) {
                if (extension.equals("bmp")) {
                    writeBmp(bitmaps.get(i), out);
                } else {
                    // Quality 100 is the highest JPEG quality. PNG is lossless and ignores this
                    // value.
                    bitmaps.get(i).compress(extension.equals("png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 100, out);
                }
            } catch (IOException e) {
                // A page that fails is logged and the rest are still written. Its path is still
                // passed to the scanner.
                e.printStackTrace();
            }
        }
        // The null mime types let the scanner infer each type from the extension, and no callback
        // is wanted.
        MediaScannerConnection.scanFile(context, paths, null, null);
    }

    /**
     * A 24-bit uncompressed BMP: 14-byte file header, 40-byte info header, rows bottom-up in BGR,
     * each padded to 4 bytes.
     */
    private static void writeBmp(Bitmap bitmap, OutputStream out) throws IOException {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // Each row of 3 bytes per pixel is rounded up to a multiple of 4, e.g. width 5 gives 15
        // bytes, padded to 16.
        int rowSize = (width * 3 + 3) & ~3;
        ByteBuffer header = ByteBuffer.allocate(54).order(ByteOrder.LITTLE_ENDIAN);
        // File header: the signature, the total file size, a zero int covering both reserved
        // shorts, and the pixel data offset of 54.
        header.put((byte) 'B').put((byte) 'M').putInt(54 + rowSize * height).putInt(0).putInt(54);
        // Info header: its size 40, width, a positive height (so rows are stored bottom-up), 1
        // plane, 24 bits per pixel, compression 0 (none), the image size, 2835 pixels per metre
        // (about 72 dpi) both ways, and no palette.
        header.putInt(40).putInt(width).putInt(height).putShort((short) 1).putShort((short) 24)
                .putInt(0).putInt(rowSize * height).putInt(2835).putInt(2835).putInt(0).putInt(0);
        out.write(header.array());
        int[] pixels = new int[width];
        byte[] row = new byte[rowSize];
        // Rows go from last to first to match the bottom-up order.
        for (int y = height - 1; y >= 0; y--) {
            bitmap.getPixels(pixels, 0, width, 0, y, width, 1);
            for (int x = 0; x < width; x++) {
                // Alpha is dropped and each pixel is written blue, green, red. The padding bytes
                // after width*3 are never written, so they stay zero.
                row[x * 3] = (byte) Color.blue(pixels[x]);
                row[x * 3 + 1] = (byte) Color.green(pixels[x]);
                row[x * 3 + 2] = (byte) Color.red(pixels[x]);
            }
            out.write(row);
        }
    }
}
