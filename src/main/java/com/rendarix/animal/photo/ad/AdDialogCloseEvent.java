package com.rendarix.animal.photo.ad;

/**
 * Posted when the interstitial is refused up front, fails to load or closes. It only clears
 * adShowing.
 */
public class AdDialogCloseEvent {
    //插屏广告未展示事件
}
