/*
 * Gson target for one recognized field; value stays empty when absent.
 */
package com.rendarix.animal.photo.data.callback;

/**
 * 识别结果实体
 *
 **/
public final class WordValue {

    private String value = "";


    public final String getValue() {
        return value;
    }
}
