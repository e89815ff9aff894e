package com.rendarix.animal.photo.base;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * Base of every screen: sets the content view from getLayoutId(), binds the views and calls initViews().
 * Also offers the loading and tip dialogs and reports permission results to onPermissionChecked().
 */
public abstract class BaseActivity extends AppCompatActivity {

    /**
     * This screen, for code that needs it as a context.
     */
    protected BaseActivity activity;

    private Unbinder unbinder;

    private QMUITipDialog loadingDialog;

    protected abstract int getLayoutId();

    protected abstract void initViews();

    /**
     * Dark status bar icons on a light bar unless a screen overrides this.
     */
    protected boolean isStatusBarLight() {
        return true;
    }

    /**
     * Whether the screen shows ads; screens without ads override this.
     */
    protected boolean isAdEnabled() {
        return true;
    }

    /**
     * Called once a permission request has been answered.
     */
    protected void onPermissionChecked() {
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        if (isStatusBarLight()) {
            QMUIStatusBarHelper.setStatusBarLightMode(this);
        } else {
            QMUIStatusBarHelper.setStatusBarDarkMode(this);
        }
        setContentView(getLayoutId());
        unbinder = ButterKnife.bind(this);
        initViews();
    }

    public void showLoading(String message) {
        hideLoading();
        loadingDialog = new QMUITipDialog.Builder(this)
                .setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
                .setTipWord(message)
                .create();
        loadingDialog.show();
    }

    public void hideLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    /**
     * Shows a short tip that the anchor view dismisses after 1.5 s.
     */
    private void showTip(View anchor, String message, int iconType) {
        if (isFinishing()) return;
        QMUITipDialog dialog = new QMUITipDialog.Builder(this)
                .setIconType(iconType)
                .setTipWord(message)
                .create();
        dialog.show();
        anchor.postDelayed(dialog::dismiss, 1500);
    }

    public void showTip(View anchor, String message) {
        showTip(anchor, message, QMUITipDialog.Builder.ICON_TYPE_INFO);
    }

    public void showEmptyTip(View anchor, String message) {
        showTip(anchor, message, QMUITipDialog.Builder.ICON_TYPE_NOTHING);
    }

    public void showSuccessTip(View anchor, String message) {
        showTip(anchor, message, QMUITipDialog.Builder.ICON_TYPE_SUCCESS);
    }

    public void showErrorTip(View anchor, String message) {
        showTip(anchor, message, QMUITipDialog.Builder.ICON_TYPE_FAIL);
    }

    public void showFailTip(View anchor, String message) {
        showTip(anchor, message, QMUITipDialog.Builder.ICON_TYPE_FAIL);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        onPermissionChecked();
    }

    @Override
    protected void onDestroy() {
        hideLoading();
        if (unbinder != null) {
            unbinder.unbind();
        }
        super.onDestroy();
    }
}
