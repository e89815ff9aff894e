/*
 * Holds a response with a code, a message and a nested PolicyInfoObjModel. It starts with an empty
 * message and a fresh obj, so neither getter returns null on a new instance. The string and object
 * setters reject null through Intrinsics.checkNotNullParameter, which throws instead of storing
 * the value.
 */
package com.rendarix.animal.photo.entity;

import kotlin.jvm.internal.Intrinsics;

/**
 * 平台商策略信息实体
 */
public final class PolicyInfoModel {
    private int code;
    private String msg = "";
    private PolicyInfoObjModel obj = new PolicyInfoObjModel();

    public final int getCode() {
        return code;
    }

    public final String getMsg() {
        return msg;
    }

    public final PolicyInfoObjModel getObj() {
        return obj;
    }

    public final void setCode(int i) {
        code = i;
    }

    public final void setMsg(String str) {
        Intrinsics.checkNotNullParameter(str, "<set-?>");
        msg = str;
    }

    public final void setObj(PolicyInfoObjModel policyInfoObjModel) {
        Intrinsics.checkNotNullParameter(policyInfoObjModel, "<set-?>");
        obj = policyInfoObjModel;
    }

    @Override  // java.lang.Object
    public String toString() {
        // obj is printed through PolicyInfoObjModel.toString, which shows only its pageUrl.
        return "PolicyInfoModel(code=" + code + ", msg='" + msg + "', obj=" + obj + ')';
    }
}
