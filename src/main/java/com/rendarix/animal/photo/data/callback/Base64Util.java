package com.rendarix.animal.photo.data.callback;

import android.util.Base64;

/**
 * Base64 for the image field of the recognition requests.
 */
public class Base64Util {

    /**
     * Standard Base64 on one line, no line breaks.
     */
    public static String encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }
}
