package com.rendarix.animal.photo.ad;

/**
 * Posted when the interstitial request is refused up front. It only clears adShowing.
 */
public class AdDialogCloseEvent {
    //插屏广告未展示事件
}
