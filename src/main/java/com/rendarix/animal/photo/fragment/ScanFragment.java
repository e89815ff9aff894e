/*
 * Shows a native ad and turns a tap on one of two buttons into an entry ad followed by the OCR
 * photo screen. onClick stores the button's index and asks for the ad; onAdComplete posts
 * launchOcr, which starts the screen with that index and then resets it.
 */
package com.rendarix.animal.photo.fragment;

import android.view.View;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.rendarix.animal.photo.activity.OcrPhotographActivity;
import com.rendarix.animal.photo.ad.AdFragment;
import com.identification.everything.photo.R;

public class ScanFragment extends AdFragment {

    @BindView(R.id.fl_feed)
    FrameLayout flFeed;

    /**
     * -1 means no tap is pending, so an ad that finishes without a tap opens nothing.
     */
    private int selectedIndex = -1;

    private void launchOcr() {
        if (selectedIndex != -1) {
            OcrPhotographActivity.Companion.start(getContext(), selectedIndex);
        }
        selectedIndex = -1;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_scan;
    }

    @Override
    protected void initViews() {
        showNativeAd(flFeed);
    }

    @Override
    protected void onAdComplete() {
        flFeed.post(() -> {
            launchOcr();
        });
    }

    @OnClick({R.id.qib1, R.id.qib2})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.qib1: {
                this.selectedIndex = 0;
                break;
            }
            case R.id.qib2: {
                this.selectedIndex = 1;
                break;
            }
        }
        this.showEntryAd();
    }
}
