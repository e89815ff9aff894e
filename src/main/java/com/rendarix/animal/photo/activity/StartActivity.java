/*
 * Gates the move to LauncherActivity on PrivacyDialog. When showPrivacy returns false,
 * LauncherActivity starts and this screen finishes at once. When it returns true, the listener
 * decides: the negative choice only finishes, and the positive one launches LauncherActivity
 * first.
 */
package com.rendarix.animal.photo.activity;

import android.content.Intent;

import com.rendarix.animal.photo.base.BaseActivity;
import com.rendarix.animal.photo.view.PrivacyDialog;
import com.identification.everything.photo.R;

public class StartActivity extends BaseActivity {
    @Override
    protected int getLayoutId() {
        return R.layout.activity_start;
    }

    @Override
    protected void initViews() {

        if (!PrivacyDialog.showPrivacy(this, new PrivacyDialog.OnClickBottomListener() {
            @Override
            public void onNegtiveClick() {
                finish();
            }

            @Override
            public void onPositiveClick() {
                startActivity(new Intent(StartActivity.this, LauncherActivity.class));
                finish();
            }
        })) {
            startActivity(new Intent(this, LauncherActivity.class));
            finish();
        }
    }
}
