/*
 * Gson target: the reply's words object, each field name mapped to its WordValue.
 */
package com.rendarix.animal.photo.data.callback;

import java.util.HashMap;
import java.util.Map;

/**
 * 词类实体
 *
 **/
public class WordMap {

    private Map<String, WordValue> words = new HashMap<>();

    public Map<String, WordValue> getWords() {
        return words;
    }
}
