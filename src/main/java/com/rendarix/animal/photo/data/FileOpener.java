/*
 * Opens a local file in another app by sending ACTION_VIEW with a FileProvider content uri and a
 * mime type guessed from the file's extension.
 */
package com.rendarix.animal.photo.data;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import java.io.File;

/**
 * Opens a local file in a viewer app.
 */
public class FileOpener {

    /**
     * Sends ACTION_VIEW with the file's content uri (the app's FileProvider) and its mime type.
     */
    public static void openFile(Context context, String path) {
        File file = new File(path);
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
        String extension = path.substring(path.lastIndexOf('.') + 1).toLowerCase();
        String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, mimeType != null ? mimeType : "*/*");
        // The read grant lets the receiving app open the uri, and NEW_TASK lets a non-activity
        // context start it.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, "没有可打开该文件的应用", Toast.LENGTH_SHORT).show();
        }
    }
}
