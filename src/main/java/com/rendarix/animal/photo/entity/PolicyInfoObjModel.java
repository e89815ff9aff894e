/*
 * Holds one policy record: an int id and seven strings, with every string starting as an empty
 * string so getters never return null. Each string setter passes its argument to
 * Intrinsics.checkNotNullParameter, which throws on null, and this keeps that invariant. setId
 * accepts any int. toString exposes only pageUrl, so a logged PolicyInfoModel shows none of the
 * other fields.
 */
package com.rendarix.animal.photo.entity;

import kotlin.jvm.internal.Intrinsics;

/**
 * 平台商 策略信息 obj模型
 */
public final class PolicyInfoObjModel {
    /**
     * Stays 0 until setId is called.
     */
    private int id;
    private String privUid = "";
    private String privContent = "";
    private String channelId = "";
    private String channelName = "";
    private String channelType = "";
    private String pageUrl = "";
    private String createDate = "";

    public final String getChannelId() {
        return channelId;
    }

    public final String getChannelName() {
        return channelName;
    }

    public final String getChannelType() {
        return channelType;
    }

    public final String getCreateDate() {
        return createDate;
    }

    public final int getId() {
        return id;
    }

    public final String getPageUrl() {
        return pageUrl;
    }

    public final String getPrivContent() {
        return privContent;
    }

    public final String getPrivUid() {
        return privUid;
    }

    public final void setChannelId(String str) {
        // The check throws before the assignment, so a rejected null leaves the previous value in
        // place; the other string setters work the same way.
        Intrinsics.checkNotNullParameter(str, "<set-?>");
        channelId = str;
    }

    public final void setChannelName(String str) {
        Intrinsics.checkNotNullParameter(str, "<set-?>");
        channelName = str;
    }

    public final void setChannelType(String str) {
        Intrinsics.checkNotNullParameter(str, "<set-?>");
        channelType = str;
    }

    public final void setCreateDate(String str) {
        Intrinsics.checkNotNullParameter(str, "<set-?>");
        createDate = str;
    }

    public final void setId(int i) {
        id = i;
    }

    public final void setPageUrl(String str) {
        Intrinsics.checkNotNullParameter(str, "<set-?>");
        pageUrl = str;
    }

    public final void setPrivContent(String str) {
        Intrinsics.checkNotNullParameter(str, "<set-?>");
        privContent = str;
    }

    public final void setPrivUid(String str) {
        Intrinsics.checkNotNullParameter(str, "<set-?>");
        privUid = str;
    }

    @Override  // java.lang.Object
    public String toString() {
        return "PolicyInfoObjModel(pageUrl='" + pageUrl + "')";
    }
}
