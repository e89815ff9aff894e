/*
 * Settings page that fills the top bar, shows the personalized-ads switch in its current state,
 * shows or hides a provider text line and a native ad, and turns taps into navigation or a toggle.
 * initViews sets the switch icon from AdSdkInitializer's flag. Each tap on the icon flips the flag
 * and the icon together, so the two agree.
 */
package com.rendarix.animal.photo.fragment;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.rendarix.animal.photo.activity.FeedbackActivity;
import com.rendarix.animal.photo.activity.PrivacyActivity;
import com.rendarix.animal.photo.ad.AdFragment;
import com.rendarix.animal.photo.ad.AdSdkInitializer;
import com.identification.everything.photo.R;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

public class SettingFragment extends AdFragment {
    @BindView(R.id.topBar)
    QMUITopBarLayout topBar;
    @BindView(R.id.qib_user_notice)
    ImageView qib_user_notice;
    @BindView(R.id.fl_feed)
    FrameLayout flFeed;

    @BindView(R.id.tv_provider)
    TextView tvProvider;
    /**
     * An empty or null text hides tvProvider in initViews. Any other text is shown as it is.
     */
    private String providerText = "粤ICP备0000000000号-1A";

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_setting_ui;
    }

    @Override
    protected void initViews() {
        topBar.setTitle("个人中心");

        // The icon is read from the stored flag each time the views are built, so a reopened page
        // shows the current state.
        if (AdSdkInitializer.isPersonalAdsEnabled()) {
            qib_user_notice.setImageResource(R.mipmap.icon_set_notice_open);
        } else {
            qib_user_notice.setImageResource(R.mipmap.icon_set_notice_close);
        }
        if (TextUtils.isEmpty(providerText)) {
            tvProvider.setVisibility(View.GONE);
        } else {
            tvProvider.setVisibility(View.VISIBLE);
            tvProvider.setText(providerText);
        }
        showNativeAd(flFeed);
    }


    @OnClick({R.id.feedback,R.id.policy,R.id.layoutPrivacy,R.id.qib_user_notice})
    public void viewClick(View view) {
        switch (view.getId()) {
            case R.id.layoutPrivacy:
                // PrivacyActivity gets 0 from the privacy row and 1 from the policy row.
                PrivacyActivity.start(getContext(), 0);
                break;
            case R.id.policy:
                PrivacyActivity.start(getContext(), 1);
                break;
            case R.id.feedback:
                startActivity(new Intent(getActivity(), FeedbackActivity.class));
                break;
            case R.id.qib_user_notice:
                // Toggles personalized recommendations
                if (AdSdkInitializer.isPersonalAdsEnabled()) {
                    // When the flag is on, it goes off: the close icon, the cleared flag and the
                    // toast all report the new state. The else branch mirrors this for turning it
                    // on.
                    qib_user_notice.setImageResource(R.mipmap.icon_set_notice_close);
                    AdSdkInitializer.setPersonalAdsEnabled(false);
                    Toast.makeText(getActivity(), "个性化推荐已关闭", Toast.LENGTH_SHORT).show();
                } else {
                    qib_user_notice.setImageResource(R.mipmap.icon_set_notice_open);
                    AdSdkInitializer.setPersonalAdsEnabled(true);
                    Toast.makeText(getActivity(), "个性化推荐已开启", Toast.LENGTH_SHORT).show();
                }
                break;

        }
    }
}
