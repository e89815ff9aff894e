/*
 * Receives a download's result; this package calls both methods on the UI thread.
 */
package com.rendarix.animal.photo.data;

/**
 * 下载监听器
 */
public interface DownloadListener {

    void onDownloaded(String absolutePath);
    void onFailed();
}
