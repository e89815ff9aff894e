/*
 * Posted to the UI thread for a failed download. It calls the listener's onFailed first, then
 * shows a long toast through the Application instance.
 */
package com.rendarix.animal.photo.data;

import android.widget.Toast;

import com.rendarix.animal.photo.App;

final class FailureRunnable implements Runnable {
    final DownloadCallback downloadCallback;

    FailureRunnable(DownloadCallback downloadCallback) {
        this.downloadCallback = downloadCallback;
    }

    @Override
    public final void run() {
        downloadCallback.permissionCallback.listener.onFailed();
        Toast.makeText(App.getInstance(), "下载失败", Toast.LENGTH_LONG).show();

    }
}
