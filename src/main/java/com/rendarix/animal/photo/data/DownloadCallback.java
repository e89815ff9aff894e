/*
 * OkHttp callback created by PermissionCallback for one download, holding the target file path and
 * the display name. Both outcomes are sent back to the UI thread through the activity held by
 * permissionCallback. FailureRunnable and SuccessRunnable read the listener and the path back
 * through this object's fields.
 */
package com.rendarix.animal.photo.data;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Writes the response body to path, registers the file with the gallery, then reports on the UI
 * thread. An HTTP error status reports failure and writes no file.
 */
public final class DownloadCallback implements Callback {
    /**
     * Supplies the activity used for the thread switch and the gallery insert, and the listener
     * that the runnables report to.
     */
    final PermissionCallback permissionCallback;
    final String path;
    final String fileName;

    DownloadCallback(PermissionCallback permissionCallback, String path, String fileName) {
        this.permissionCallback = permissionCallback;
        this.path = path;
        this.fileName = fileName;
    }

    /**
     * Called on a network failure, before any response arrives. No output file has been opened at
     * that point.
     */
    @Override
    public void onFailure(Call call, IOException e) {
        // 回调在后台线程，切换回主线程处理失败
        permissionCallback.activity.runOnUiThread(new FailureRunnable(this));
    }

    @Override
    public void onResponse(Call call, Response response) {
        InputStream inputStream = null;
        // Copies the body in 2048-byte chunks; a 5000-byte body is written as 2048, 2048 and 904
        // bytes.
        byte[] buf = new byte[2048];
        File file = new File(path);
        FileOutputStream output=null;
        try {
            // A non-success status throws here, before the output file is opened, so it takes the
            // same failure path as an I/O error.
            if (!response.isSuccessful()) throw new IOException("HTTP " + response.code());
            ResponseBody body = response.body();
            inputStream  = body!=null? body.byteStream():null;
            output = new FileOutputStream(file);
            while (true) {
                int read = inputStream!=null? inputStream.read(buf):0;
                if (read == -1) {
                    break;
                }
                output.write(buf, 0, read);
            }
            output.flush();
            // The file is registered with the gallery only after it has been flushed, and success
            // is reported only after that. An exception from this step still leads to the failure
            // report.
            MediaScanHelper.saveImageToGallery(permissionCallback.activity,file,fileName);
            permissionCallback.activity.runOnUiThread(new SuccessRunnable(this));
        } catch (Exception e) {
            e.printStackTrace();
            permissionCallback.activity.runOnUiThread(new FailureRunnable(this));
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (output != null) {
                try {
                    output.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
