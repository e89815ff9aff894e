/*
 * Wraps the list of recognition items. The list starts empty, so getResult never returns null on a
 * new instance. setResult replaces the list object itself and throws on null.
 */
package com.rendarix.animal.photo.entity;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;

/**
 * 图像识别结果
 */
public final class RecognitionResult {

    private ArrayList<RecognitionResultItem> result= new ArrayList();

    public final ArrayList<RecognitionResultItem> getResult() {
        return result;
    }

    public final void setResult(ArrayList<RecognitionResultItem> list) {
        Intrinsics.checkNotNullParameter(list, "<set-?>");
        result = list;
    }


}
