/*
 * Holds one recognition hit: a keyword, a root string and an optional BaikeInfo. keyword and root
 * start as empty strings. The setters do no null check, so any of the three getters can return
 * null once null has been set, and baike_info is null until setBaike_info is called.
 */
package com.rendarix.animal.photo.entity;

/**
 * Description: 图像识别结果items
 **/
public final class RecognitionResultItem {
    private BaikeInfo baike_info;
    private String keyword="";
    private String root="";

    public final BaikeInfo getBaike_info() {
        return baike_info;
    }

    public final String getKeyword() {
        return keyword;
    }

    public final String getRoot() {
        return root;
    }

    public final void setBaike_info(BaikeInfo baikeInfo) {
        baike_info = baikeInfo;
    }

    public final void setKeyword(String str) {
        keyword = str;
    }

    public final void setRoot(String str) {
        root = str;
    }
}
