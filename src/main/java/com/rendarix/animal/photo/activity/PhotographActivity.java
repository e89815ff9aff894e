/*
 * A camera screen that shows a live preview, focuses where the preview is touched, switches
 * cameras, takes a picture or picks one from the album, then hands the image path to
 * RecognitionActivity and closes itself. The Camera2Helper exists only after both camera and
 * storage permissions are granted, either when initViews runs or when onPermissionChecked finds
 * them granted. Until then every camera and album control only shows a tip, and the permission
 * text opens a dialog that requests the permissions. Captured pictures come back through the
 * SavePictureListner callbacks. All view lookups go through an id-keyed cache.
 */
package com.rendarix.animal.photo.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.graphics.Typeface;
import android.view.MotionEvent;
import android.view.TextureView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;

import com.identification.everything.photo.R;
import com.rendarix.animal.photo.ad.AdActivity;
import com.rendarix.animal.photo.entity.PickerMediaParameter;
import com.rendarix.animal.photo.entity.PickerMediaResult;
import com.rendarix.animal.photo.view.PickerMediaContract;
import com.rendarix.animal.photo.view.camera.Camera2Helper;
import com.rendarix.animal.photo.view.camera.CameraFocusView;
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;

import com.hjq.permissions.XXPermissions;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import java.util.HashMap;

@SuppressLint("all")
public final class PhotographActivity extends AdActivity implements
        Camera2Helper.SavePictureListner {
    /**
     * Stays null until both permissions are granted, and every control handler checks it first, so
     * on this screen its presence also stands for the permission state.
     */
    private Camera2Helper cameraHelper;
    /**
     * Registered in initViews and launched only by the album button.
     */
    private ActivityResultLauncher<PickerMediaParameter> pickerLauncher;
    /**
     * Raw map from view id to View, created on the first findCachedView call.
     */
    private HashMap viewCache;

    /**
     * Both permissions are required. If either is missing this returns false and the preview stays
     * hidden.
     */
    private final boolean hasCameraPermissions() {
        return XXPermissions.isGranted(activity, Manifest.permission.CAMERA) && XXPermissions.isGranted(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * Wires the switch, focus and shutter controls. Each one reads cameraHelper when it fires
     * rather than when it is wired, so a helper created later by onPermissionChecked is picked up
     * without rewiring.
     */
    @SuppressLint({"ClickableViewAccessibility"})
    private final void setupClickListeners() {
        ((QMUIAlphaImageButton) this.findCachedView(R.id.ib_camera))
                .setOnClickListener(new View.OnClickListener() {
                    public final void onClick(View view) {
                        Camera2Helper currentHelper = PhotographActivity.this.cameraHelper;
                        if (currentHelper == null) {
                            // With no helper the tap only shows a tip anchored on the tapped view.
                            PhotographActivity.this.showTip(view, "请先授权");
                        } else {
                            Camera2Helper helper = PhotographActivity.this.cameraHelper;
                            if (helper != null) {
                                helper.switchCamera();
                            }
                        }

                    }
                });
        ((CameraFocusView) this.findCachedView(R.id.camera_focus_view))
                .setOnTouchListener(new View.OnTouchListener() {
                    public final boolean onTouch(View view, MotionEvent event) {
                        // Only ACTION_DOWN sets focus, so focus is set once per touch rather than
                        // on every move.
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            Camera2Helper currentHelper = PhotographActivity.this.cameraHelper;
                            if (currentHelper == null) {
                                PhotographActivity.this.showTip(view, "请先授权");
                            } else {
                                ((CameraFocusView) PhotographActivity.this
                                        .findCachedView(R.id.camera_focus_view))
                                        .setTouchFoucusRect(event.getX(), event.getY());
                                // The rectangle is drawn at the touch point first. The helper then
                                // receives the view's width and height together with the touch
                                // coordinates, plus a callback that erases the rectangle.
                                Camera2Helper helper = PhotographActivity.this.cameraHelper;
                                if (helper != null) {
                                    helper.clickFocus(
                                            ((CameraFocusView) PhotographActivity.this
                                                    .findCachedView(R.id.camera_focus_view))
                                                    .getWidth(),
                                            ((CameraFocusView) PhotographActivity.this
                                                    .findCachedView(R.id.camera_focus_view))
                                                    .getHeight(),
                                            event.getX(),
                                            event.getY(),
                                            new Function0() {
                                                // Function0 is Kotlin's no-argument function type,
                                                // so invoke must return Unit.INSTANCE after clearing
                                                // the rectangle.
                                                public Object invoke() {
                                                    this.clearFocusRect();
                                                    return Unit.INSTANCE;
                                                }

                                                public final void clearFocusRect() {
                                                    ((CameraFocusView) PhotographActivity.this
                                                            .findCachedView(R.id.camera_focus_view))
                                                            .disDrawTouchFocusRect();
                                                }
                                            });
                                }
                            }
                        }

                        // Returns true for every event, so the view consumes moves and ups too,
                        // even though only ACTION_DOWN does anything.
                        return true;
                    }
                });
        ((QMUIAlphaImageButton) this.findCachedView(R.id.ib_takePic))
                .setOnClickListener(new View.OnClickListener() {
                    public final void onClick(View view) {
                        Camera2Helper currentHelper = PhotographActivity.this.cameraHelper;
                        if (currentHelper == null) {
                            PhotographActivity.this.showTip(view, "请先授权");
                        } else {
                            Camera2Helper helper = PhotographActivity.this.cameraHelper;
                            if (helper != null) {
                                // This activity is registered as the helper's save listener. A
                                // saved or failed picture is handled in onSavePictureSuccess and
                                // onSavePictureFail below.
                                helper.takePic();
                            }
                        }

                    }
                });
    }

    /**
     * A checked button gets 16 bold and an unchecked one gets 12 regular. setTextSize(float) reads
     * these values as sp.
     */
    private final void updateButtonStyle(RadioButton button) {
        Typeface typeface;
        if (button.isChecked()) {
            button.setTextSize(16.0F);
            typeface = Typeface.DEFAULT_BOLD;
        } else {
            button.setTextSize(12.0F);
            typeface = Typeface.DEFAULT;
        }

        button.setTypeface(typeface);
    }

    @Override
    protected int getLayoutId() {
        return com.identification.everything.photo.R.layout.activity_photograph;
    }

    @Override
    protected void initViews() {
        ((QMUITopBarLayout) this.findCachedView(R.id.topbar)).setTitle("拍照识别");
        ((QMUITopBarLayout) this.findCachedView(R.id.topbar)).addLeftBackImageButton().
                setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                PhotographActivity.this.finish();
            }
        });
        ((RadioGroup) this.findCachedView(R.id.rg_type))
                .setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    public final void onCheckedChanged(RadioGroup group, int checkedId) {
                        // Any of the three ids restyles all three buttons, so the button that was
                        // checked before shrinks back. Other ids change nothing.
                        switch (checkedId) {
                            case com.identification.everything.photo.R.id.rb_type1:
                            case com.identification.everything.photo.R.id.rb_type2:
                            case com.identification.everything.photo.R.id.rb_type3:
                                PhotographActivity.this.updateButtonStyle((RadioButton) PhotographActivity.this
                                        .findCachedView(R.id.rb_type1));
                                PhotographActivity.this.updateButtonStyle((RadioButton) PhotographActivity.this
                                        .findCachedView(R.id.rb_type2));
                                PhotographActivity.this.updateButtonStyle((RadioButton) PhotographActivity.this
                                        .findCachedView(R.id.rb_type3));
                        }

                    }
                });
        byte defaultType = 1;
        // The group listener is attached before this point, so checking a button here also runs
        // the restyle. With no "TYPE" extra the default 1 checks rb_type2. A value outside 0–2
        // checks nothing and leaves the group as the layout defined it.
        int type = this.getIntent().getIntExtra("TYPE", defaultType);
        switch (type) {
            case 0:
                RadioButton rbType1 = (RadioButton) this.findCachedView(R.id.rb_type1);
                rbType1.setChecked(true);
                break;
            case 1:
                RadioButton rbType2 = (RadioButton) this.findCachedView(R.id.rb_type2);
                rbType2.setChecked(true);
                break;
            case 2:
                RadioButton rbType3 = (RadioButton) this.findCachedView(R.id.rb_type3);
                rbType3.setChecked(true);
        }
        FrameLayout bannerContainer = (FrameLayout) this.findCachedView(R.id.ad_container_banner);
        FrameLayout feedContainer = (FrameLayout) this.findCachedView(R.id.ad_container_feed);
        // Both ad containers are passed to the inherited ad method in one call.
        this.showBannerAndNativeAdsThrottled(bannerContainer, feedContainer);


        this.pickerLauncher =
                this.registerForActivityResult(new PickerMediaContract(),
                        new ActivityResultCallback<PickerMediaResult>() {
                            // Only a result flagged as picked is handled: the first item's path
                            // goes to RecognitionActivity and this screen finishes. Any other
                            // result leaves the camera screen open.
                            public final void onActivityResult(PickerMediaResult result) {
                                if (result.isPicker()) {
                                    RecognitionActivity.Companion.start(PhotographActivity.this,
                                            result.getResultData().get(0).getPath());
                                    PhotographActivity.this.finish();
                                }

                            }
                        });

        ((QMUIAlphaImageButton) this.findCachedView(R.id.ib_album))
                .setOnClickListener(new View.OnClickListener() {
                    public final void onClick(View view) {
                        Camera2Helper currentHelper = PhotographActivity.this.cameraHelper;
                        // Picking from the album is also gated on the camera helper, so it needs
                        // the same permissions as the camera.
                        if (currentHelper == null) {
                            PhotographActivity.this.showTip(view, "请先授权");
                        } else {
                            ActivityResultLauncher launcher = PhotographActivity.this.pickerLauncher;
                            if (launcher != null) {
                                launcher.launch(new PickerMediaParameter().picture());
                            }
                        }

                    }
                });
        this.setupClickListeners();
        // With permissions, the preview is shown and the helper is bound to it. Without them, only
        // the permission prompt is visible.
        if (this.hasCameraPermissions()) {
            TextureView textureView = (TextureView) this.findCachedView(R.id.texture_view);
            textureView.setVisibility(View.VISIBLE);
            TextView permissionView = (TextView) this.findCachedView(R.id.tv_permission);
            permissionView.setVisibility(View.GONE);
            TextureView previewView = (TextureView) this.findCachedView(R.id.texture_view);
            this.cameraHelper = new Camera2Helper(this, previewView);
            Camera2Helper helper = this.cameraHelper;
            if (helper != null) {
                // The helper is bound to the preview, and this activity becomes its save listener,
                // in the same step that makes the preview visible.
                helper.setSavePictureListner(this);
            }
        } else {
            TextView permissionView = (TextView) this.findCachedView(R.id.tv_permission);
            permissionView.setVisibility(View.VISIBLE);
        }

        ((TextView) this.findCachedView(R.id.tv_permission))
                .setOnClickListener(new View.OnClickListener() {
                    // The dialog's cancel action only dismisses it. The authorize action requests
                    // both permissions and then dismisses. The request result is not handled here:
                    // the preview appears only when onPermissionChecked later finds both
                    // permissions granted.
                    public final void onClick(View it) {
                        QMUIDialog.MessageDialogBuilder builder = new QMUIDialog.MessageDialogBuilder(PhotographActivity.this);
                        builder.setTitle("使用该功能需要以下权限：");
                        builder.setMessage("相机权限：用于调取相机拍摄照片\n" +
                                "存储权限/照片权限说明:用于在识别场景中读取和写入相册和文件内容");

                        builder.addAction("取消", new QMUIDialogAction.ActionListener() {
                            @Override
                            public final void onClick(QMUIDialog dialog, int index) {
                                dialog.dismiss();
                            }
                        });

                        builder.addAction(0, "授权", QMUIDialogAction.ACTION_PROP_NEGATIVE, new QMUIDialogAction.ActionListener() {
                            @Override
                            public final void onClick(QMUIDialog dialog, int index) {
                                XXPermissions.requestPermissions(activity, Manifest.permission.CAMERA
                                        , Manifest.permission.WRITE_EXTERNAL_STORAGE);
                                dialog.dismiss();
                            }
                        });

                        builder.show();
                    }
                });
    }

    @Override
    protected void onPermissionChecked() {
        super.onPermissionChecked();
        if (this.hasCameraPermissions()) {
            TextureView textureView = (TextureView) this.findCachedView(R.id.texture_view);
            textureView.setVisibility(View.VISIBLE);
            TextView permissionView = (TextView) this.findCachedView(R.id.tv_permission);
            permissionView.setVisibility(View.GONE);
            TextureView previewView = (TextureView) this.findCachedView(R.id.texture_view);
            this.cameraHelper = new Camera2Helper(this, previewView);
            Camera2Helper helper = this.cameraHelper;
            if (helper != null) {
                helper.setSavePictureListner(this);
            }
        }

    }

    /**
     * The map is created lazily and each id is looked up once. A null from findViewById is stored,
     * but get then returns null and counts as a miss, so a missing view is searched again on every
     * call. Callers cast the result and so assume the view's type.
     */
    public View findCachedView(int id) {
        View view;
        if (this.viewCache == null) {
            this.viewCache = new HashMap<>();
        }

        Object cached = viewCache.get(id);
        if (cached == null) {
            view = this.findViewById(id);
            this.viewCache.put(id, view);
        } else {
            view = (View) cached;
        }
        return view;
    }

    @Override
    protected void onDestroy() {
        // The camera is released before its thread. When permissions were never granted the helper
        // is null and both steps are skipped.
        super.onDestroy();
        Camera2Helper helper = this.cameraHelper;
        if (helper != null) {
            helper.releaseCamera();
        }

        helper = this.cameraHelper;
        if (helper != null) {
            helper.releaseThread();
        }

    }

    /**
     * This static accessor takes the activity explicitly and reads its field directly.
     */
    public static final Camera2Helper getCameraHelper(PhotographActivity activity) {
        return activity.cameraHelper;
    }

    @Override
    public void onSavePictureSuccess(String path) {
        // The path of the saved picture is handed on. finish() then removes this screen, so going
        // back from recognition does not return to the camera.
        RecognitionActivity.Companion.start(PhotographActivity.this, path);
        this.finish();
    }

    @Override
    public void onSavePictureFail() {
        // No tapped view exists here, so the failure tip is anchored on the top bar.
        this.showTip(this.findCachedView(R.id.topbar), "拍摄异常！");
    }
}
