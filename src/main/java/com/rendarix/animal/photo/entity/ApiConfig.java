/*
 * Holds a base URL and two relative endpoint paths as constants. baseUrl ends in a slash and the
 * paths begin without one, so plain concatenation yields a full URL.
 */
package com.rendarix.animal.photo.entity;

public class ApiConfig {
    public static final String baseUrl = "http://ads.example/m/";

    public static final String queryConfigByKey = "api/queryConfigByKey";
    public static final String getPolicyInfo = "api/getPolicyInfo";

}
