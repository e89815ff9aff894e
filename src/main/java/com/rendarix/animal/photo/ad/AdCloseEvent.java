/*
 * Empty EventBus event posted when a full-screen video closes, fails to load for direct showing,
 * or is refused.
 */
package com.rendarix.animal.photo.ad;

public class AdCloseEvent {
    //广告关闭事件
}
