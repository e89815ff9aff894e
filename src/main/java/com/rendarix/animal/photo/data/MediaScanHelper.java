/*
 * Inserts an image file into the MediaStore images table with picName as its title, then asks the
 * system to scan it. From KitKat on, it scans the file with MediaScannerConnection and, once the
 * scan completes, broadcasts ACTION_MEDIA_SCANNER_SCAN_FILE with the URI that was returned. Below
 * KitKat, it broadcasts ACTION_MEDIA_MOUNTED for the file's parent folder.
 */
package com.rendarix.animal.photo.data;

import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileNotFoundException;

public class MediaScanHelper {
    /**
     * 把图片插入到系统图库
     */
    public static void saveImageToGallery(Context context, File file, String picName) {
        //保存图片到系统相册
        try {
            // If the file does not exist, the exception is printed and the scan below still runs.
            MediaStore.Images.Media.insertImage(context.getContentResolver(),
                    file.getAbsolutePath(), picName, null);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            MediaScannerConnection.scanFile(context, new String[]{file.getAbsolutePath()}, null, new
                    MediaScannerConnection.OnScanCompletedListener() {
                        @Override
                        public void onScanCompleted(String path, Uri uri) {
                            Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                            mediaScanIntent.setData(uri);
                            context.sendBroadcast(mediaScanIntent);
                        }
                    });
        } else {
            // On older versions the whole parent folder is announced instead of the single file.
            String relationDir = file.getParent();
            File file1 = new File(relationDir);
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.fromFile(file1.getAbsoluteFile())));
        }
    }
}
