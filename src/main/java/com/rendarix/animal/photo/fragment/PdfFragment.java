/*
 * Offers four image formats as tiles. A tap stores the chosen format string and shows the entry
 * ad; when the ad completes, submitFormat opens SelectWordActivity with that format. flFeed is
 * assigned by PdfFragment_ViewBinding and also hosts the native ad.
 */
package com.rendarix.animal.photo.fragment;

import android.view.View;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.rendarix.animal.photo.activity.SelectWordActivity;
import com.rendarix.animal.photo.ad.AdFragment;
import com.identification.everything.photo.R;

public class PdfFragment extends AdFragment{
    private String selectedFormat;
    @BindView(R.id.fl_feed)
    FrameLayout flFeed;

    /**
     * Runs after the entry ad. Afterwards selectedFormat is null again, so an ad completion without
     * a new tile click opens nothing.
     */
    private void submitFormat() {
        if(selectedFormat!=null){
            SelectWordActivity.Companion.start(getContext(),selectedFormat);
        }
        selectedFormat=null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_pdf;
    }

    @Override
    protected void initViews() {
        showNativeAd(flFeed);
    }

    @OnClick({R.id.qib1, R.id.qib2, R.id.qib3, R.id.qib4})
    public void onClick(View v) {
        // The tiles map to png, jpg, jpeg and BMP, keeping that exact case. An unknown id leaves
        // any earlier choice in place but still shows the ad.
        switch(v.getId()){
            case R.id.qib1:
                selectedFormat = "png";
                break;
            case R.id.qib2:
                selectedFormat = "jpg";
                break;
            case R.id.qib3:
                selectedFormat = "jpeg";
                break;
            case R.id.qib4:
                selectedFormat = "BMP";
                break;
            default:
                break;
        }
        showEntryAd();
    }

    @Override
    protected void onAdComplete() {
        // Posting onto flFeed runs submitFormat later on the main thread, after the ad callback
        // has returned.
        flFeed.post(() -> submitFormat());
    }
}
