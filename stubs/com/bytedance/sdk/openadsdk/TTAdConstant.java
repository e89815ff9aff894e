// Stand-in for the ad SDK's constants (not served by any registry).
package com.bytedance.sdk.openadsdk;

public final class TTAdConstant {
    public static final int VERTICAL = 1;
    /** Interaction type of an ad that opens a page in a browser, the kind of the placeholder ads. */
    public static final int INTERACTION_TYPE_BROWSER = 2;

    private TTAdConstant() {
    }
}
