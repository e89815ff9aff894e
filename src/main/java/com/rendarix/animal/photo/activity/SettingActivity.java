/*
 * Shows a feed ad, an optional provider text and a toggle for personalized ads, and sends four
 * clickable views to feedback, two privacy pages and that toggle. The views are injected by
 * SettingActivity_ViewBinding and must be bound before initViews runs, because initViews uses them
 * directly.
 */
package com.rendarix.animal.photo.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.rendarix.animal.photo.ad.AdActivity;
import com.rendarix.animal.photo.ad.AdSdkInitializer;
import com.identification.everything.photo.R;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

public class SettingActivity extends AdActivity {

    @BindView(R.id.fl_feed)
    FrameLayout flFeed;
    @BindView(R.id.topBar)
    QMUITopBarLayout topBar;
    @BindView(R.id.qib_user_notice)
    ImageView qib_user_notice;
    @BindView(R.id.tv_provider)
    TextView tvProvider;
    /**
     * When non-empty this text is shown in tvProvider; an empty value hides that view instead.
     */
    private String icpNumber = "粤ICP备0000000000号-00A";

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_setting_ui;
    }

    @Override
    protected void initViews() {
        topBar.setTitle("个人中心");
        topBar.addLeftBackImageButton().setOnClickListener(
                this::onBackClick);
        // The icon shows the current AdSdkInitializer flag each time the screen opens.
        qib_user_notice.setImageResource(AdSdkInitializer.isPersonalAdsEnabled() ? R.mipmap.icon_set_notice_open : R.mipmap.icon_set_notice_close);

        if (TextUtils.isEmpty(icpNumber)) {
            tvProvider.setVisibility(View.GONE);
        } else {
            tvProvider.setVisibility(View.VISIBLE);
            tvProvider.setText(icpNumber);
        }
        showNativeAd(flFeed);
    }

    private void onBackClick(View view) {
        finish();
    }

    /**
     * SettingActivity_ViewBinding wires all four ids to this method, which dispatches on the
     * clicked view's id.
     */
    @OnClick({R.id.feedback, R.id.layoutPrivacy, R.id.policy, R.id.qib_user_notice})
    public void viewClick(View view) {
        switch (view.getId()) {

            case R.id.feedback: {
                startActivity(new Intent(activity, FeedbackActivity.class));
                break;
            }
            case R.id.policy: {
                // Uses the same PrivacyActivity entry as layoutPrivacy below; the two differ only
                // in the second argument, 1 here and 0 there.
                PrivacyActivity.start(activity, 1);
                break;
            }
            case R.id.layoutPrivacy: {
                PrivacyActivity.start(activity, 0);
                break;
            }
            case R.id.qib_user_notice: {
                // Flips the flag and the icon together so they stay in step, and the toast reports
                // the new state.
                if (AdSdkInitializer.isPersonalAdsEnabled()) {
                    qib_user_notice.setImageResource(R.mipmap.icon_set_notice_close);
                    AdSdkInitializer.setPersonalAdsEnabled(false);
                    Toast.makeText(activity, "个性化推荐已关闭", Toast.LENGTH_SHORT).show();
                } else {
                    qib_user_notice.setImageResource(R.mipmap.icon_set_notice_open);
                    AdSdkInitializer.setPersonalAdsEnabled(true);
                    Toast.makeText(activity, "个性化推荐已开启", Toast.LENGTH_SHORT).show();
                }
                break;
            }
        }
    }

}
