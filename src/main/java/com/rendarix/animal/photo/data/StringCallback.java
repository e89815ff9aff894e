/*
 * Single-method callback that receives one string result.
 */
package com.rendarix.animal.photo.data;

public interface StringCallback {
    void onResult(String result);
}
