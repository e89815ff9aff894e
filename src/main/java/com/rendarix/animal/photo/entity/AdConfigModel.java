/*
 * Holds one server response with a status code, a message, a string-to-string map and two integer
 * values, all read and written through plain getters and setters. The three constants hold the
 * code values 200, 0 and 1, but nothing in the class sets or checks code against them.
 */
package com.rendarix.animal.photo.entity;

import java.util.Map;

public class AdConfigModel {
    public static final int SUCCESSCODE = 200;//接口返回成功后的状态码
    public static final int ERRORCODE = 0;//接口返回异常后的状态码
    public static final int USEREXISTCODE = 1;//用户已存在code

    private int closeAd;
    private int code;
    private String msg;
    /**
     * Null until setObj is called. getObj returns this same map instance, so changes a caller
     * makes to it are visible here.
     */
    private Map<String,String> obj;
    private int vacation;

    public int getCloseAd() {
        return closeAd;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public Map<String,String> getObj() {
        return obj;
    }

    public int getVacation() {
        return vacation;
    }

    public void setCloseAd(int closeAd) {
        this.closeAd = closeAd;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setObj(Map<String,String> obj) {
        this.obj = obj;
    }

    public void setVacation(int vacation) {
        this.vacation = vacation;
    }
}
