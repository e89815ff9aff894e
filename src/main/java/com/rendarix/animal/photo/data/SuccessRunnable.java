/*
 * Posted to the UI thread once a download has been written and passed to the gallery; it gives the
 * listener the saved file's path.
 */
package com.rendarix.animal.photo.data;

final class SuccessRunnable implements Runnable {
    final DownloadCallback downloadCallback;

    SuccessRunnable(DownloadCallback downloadCallback) {
        this.downloadCallback = downloadCallback;
    }

    @Override
    public final void run() {
        downloadCallback.permissionCallback.listener.onDownloaded(downloadCallback.path);
    }
}
