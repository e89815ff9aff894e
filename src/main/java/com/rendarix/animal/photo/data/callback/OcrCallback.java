/*
 * Callback with two outcomes: result text on success, message on error.
 */
package com.rendarix.animal.photo.data.callback;

public interface OcrCallback {
    void onSuccess(String result);

    void onError(String errorMsg);
}
