package com.rendarix.animal.photo.entity;

/**
 * Encyclopedia part of a recognition result item (baike_info in the server's answer).
 */
public final class BaikeInfo {
    private String description = "";

    public final String getDescription() {
        return description;
    }
}
