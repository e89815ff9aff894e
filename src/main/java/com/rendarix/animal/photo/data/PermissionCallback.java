/*
 * Receives the XXPermissions result for a download started by ImageSaver. If every requested
 * permission was granted, it resolves the target as "<downloads path>/<last URL segment>". When
 * that file already exists, it reports it at once; otherwise it starts an asynchronous OkHttp
 * request handled by DownloadCallback. A partial grant reports failure and shows a toast. Its
 * fields are read later by DownloadCallback and the two runnables.
 */
package com.rendarix.animal.photo.data;

import android.app.Activity;
import android.widget.Toast;

import com.rendarix.animal.photo.App;

import com.hjq.permissions.OnPermissionCallback;

import java.io.File;
import java.util.List;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;

final class PermissionCallback implements OnPermissionCallback {
    final Activity activity;
    final DownloadListener listener;
    final String sourceUrl;

    PermissionCallback(Activity activity, DownloadListener listener, String sourceUrl) {
        this.activity = activity;
        this.listener = listener;
        this.sourceUrl = sourceUrl;
    }

    // 权限被拒绝
    @Override
    public void onDenied(List deniedList, boolean isDeniedSpecialAlways) {
        // Falls back to the interface's default handling; the listener is not called on this path.
        OnPermissionCallback.super.onDenied(deniedList, isDeniedSpecialAlways);
    }

    // 权限已授予
    @Override
    public final void onGranted(List<String> permissions, boolean isAll) {
        // isAll is true only when every requested permission was granted.
        if (isAll) {
            // 如果文件已经存在，无需下载
            String fileName = sourceUrl.substring(sourceUrl.lastIndexOf('/') + 1);
            File file = new File(App.getInstance().getDownloadsPath());
            if (!file.exists()) {
                // The folder has to exist before DownloadCallback opens its output stream in it;
                // the result of mkdirs is not checked.
                file.mkdirs();
            }
            String filePath = App.getInstance().getDownloadsPath() + "/" + fileName;
            File existFile = new File(filePath);
            // Any existing file with this name is reported as downloaded, and no request is made.
            if (existFile.exists()) {
                // 使用 runOnUiThread 切换回主线程并回调
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public final void run() {
                        listener.onDownloaded(filePath);
                    }
                });

            } else {
                Request request = new Request.Builder()
                        .url(sourceUrl)
                        .build();
                // A new client is created for each download.
                OkHttpClient client = new OkHttpClient();
                Call call = client.newCall(request);
                // 此处使用enqueue异步调用
                call.enqueue(new DownloadCallback(this, filePath, fileName));
            }
        } else {
            // 使用 runOnUiThread 切换回主线程并回调
            activity.runOnUiThread(new Runnable() {
                @Override
                public final void run() {
                    listener.onFailed();
                    Toast.makeText(App.getInstance(), "无法访问本地文件夹", Toast.LENGTH_LONG).show();
                }
            });
        }
    }
}
