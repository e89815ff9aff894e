/*
 * Response shape with public mutable fields and a nested holder for a single content string.
 * Nothing here fills the fields, and obj stays null until it is assigned.
 */
package com.rendarix.animal.photo.entity;

/**
 * description :政策模型
 */
public class PolicyModel {

    public int code;
    public String msg;
    public Obj obj;

    public static class Obj{
        public String privContent;
    }

    public static final int SUCCESSCODE = 200; //接口返回成功后的状态码
    public static final int ERRORCODE = 0;//接口返回异常后的状态码
    public static final int USEREXISTCODE = 1; //用户已存在code

}
