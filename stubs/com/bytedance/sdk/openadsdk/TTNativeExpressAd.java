// Stand-in for the ad SDK's express (native and banner) ad (not served by any registry): a placeholder view that renders on request.
package com.bytedance.sdk.openadsdk;

import android.view.View;

import java.util.Arrays;

public class TTNativeExpressAd {

    public interface ExpressAdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onRenderFail(View view, String msg, int code);

        void onRenderSuccess(View view, float width, float height);
    }

    private final View view;
    private final AdSlot slot;
    private ExpressAdInteractionListener listener;
    private TTDislikeDialogAbstract dislikeDialog;

    TTNativeExpressAd(View view, AdSlot slot) {
        this.view = view;
        this.slot = slot;
        // A tap reports the click and offers the dislike dialog, if one is set.
        view.setOnClickListener(v -> {
            if (listener != null) {
                listener.onAdClicked(v, TTAdConstant.INTERACTION_TYPE_BROWSER);
            }
            if (dislikeDialog != null) {
                dislikeDialog.show();
            }
        });
    }

    public void setExpressInteractionListener(ExpressAdInteractionListener listener) {
        this.listener = listener;
    }

    public void setDislikeDialog(TTDislikeDialogAbstract dialog) {
        this.dislikeDialog = dialog;
    }

    public DislikeInfo getDislikeInfo() {
        return new DislikeInfo(Arrays.asList(new FilterWord("不感兴趣"), new FilterWord("内容重复")));
    }

    /** One placeholder per request: there is nothing to rotate. */
    public void setSlideIntervalTime(int millis) {
    }

    /** Reports the render (with the requested size in dp), then the show, on the main looper. */
    public void render() {
        TTAdNative.post(() -> {
            listener.onRenderSuccess(view, slot.getExpressViewAcceptedWidth(), slot.getExpressViewAcceptedHeight());
            listener.onAdShow(view, TTAdConstant.INTERACTION_TYPE_BROWSER);
        });
    }
}
