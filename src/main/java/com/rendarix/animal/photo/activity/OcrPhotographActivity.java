/*
 * Camera screen that captures or picks a photo of a document and sends it to OCR, with the
 * document kind given by the "type" extra (0 to 4), which selects the tips, the page tabs and the
 * service call. initViews reads the type and either sets up the camera or shows a permission
 * prompt; onResume sets it up later once both permissions are held. The shutter and gallery clicks
 * store a code in pendingAction and show an entry ad, and onAdComplete then takes the picture or
 * opens the picker. Either image path goes through showPreviewImage into recognize, which checks a
 * usage counter, calls the OcrService method for the type and, on non-empty text, opens
 * OcrResultActivity and finishes. cameraSide, set from the tab list, chooses the front or back
 * page for the tips, the overlays and recognition.
 */
package com.rendarix.animal.photo.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.identification.everything.photo.R.id;
import com.rendarix.animal.photo.data.PrefsHelper;
import com.rendarix.animal.photo.data.callback.OcrCallback;
import com.rendarix.animal.photo.data.callback.OcrService;
import com.rendarix.animal.photo.ad.AdActivity;
import com.rendarix.animal.photo.ad.AdConfig;
import com.rendarix.animal.photo.adapter.CameraTypeAdapter;
import com.rendarix.animal.photo.entity.PickerMediaParameter;
import com.rendarix.animal.photo.entity.PickerMediaResult;
import com.rendarix.animal.photo.view.PickerMediaContract;
import com.rendarix.animal.photo.view.camera2.AutoFitTextureView;
import com.rendarix.animal.photo.view.camera2.Camera2HelperFace;
import com.identification.everything.photo.R;
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton;
import com.qmuiteam.qmui.widget.QMUIEmptyView;
import com.qmuiteam.qmui.widget.QMUIRadiusImageView2;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;

import lib.permission.util.PermissionUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

public final class OcrPhotographActivity extends AdActivity implements Camera2HelperFace.FaceDetectListener,
        Camera2HelperFace.SavePictureListner {

    /**
     * Static holder, so callers write OcrPhotographActivity.Companion.start(context, type).
     */
    public static final Companion Companion = new Companion();

    public static final class Companion {
        private Companion() {
        }

        /**
         * The type extra is read back in initViews with default 0, so a caller that omits it gets
         * the ID-card mode.
         */
        public final void start(Context context, int type) {
            Intent intent = new Intent(context, OcrPhotographActivity.class);
            intent.putExtra("type", type);
            context.startActivity(intent);
        }
    }

    /**
     * Lazily created map from view id to the looked-up view, filled only by findCachedViewById.
     */
    private HashMap<Integer, View> viewCache;

    private Camera2HelperFace camera2Helper;
    /**
     * Page side, either "front" or "back"; it is set from the tab position, decides which tips and
     * ID-card overlay appear, and is passed to the ID-card and vehicle-license OCR calls.
     */
    private String cameraSide = "front";
    /**
     * Tab labels; updateTips(true) replaces them for types 0, 2 and 3 before initTabs hands them
     * to the adapter, so these defaults reach the adapter only for types 1 and 4, where the tab
     * bar stays hidden.
     */
    private ArrayList<String> tabTitles = new ArrayList<>(Arrays.asList("正面", "反面"));

    private int cameraType;

    private ActivityResultLauncher<PickerMediaParameter> pickerMedia;

    /**
     * Action to run once the entry ad completes: 444 takes a picture, 333 opens the media picker,
     * and the initial -1 runs nothing.
     */
    private int pendingAction = -1;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_ocr_photograph;
    }

    @Override
    protected void initViews() {
        ((QMUITopBarLayout) findCachedViewById(id.topBarLayout)).addLeftBackImageButton()
                .setOnClickListener(view -> finish());
        cameraType = getIntent().getIntExtra("type", 0);
        pickerMedia = registerForActivityResult(new PickerMediaContract(),
                new ActivityResultCallback<PickerMediaResult>() {
                    @Override
                    public void onActivityResult(PickerMediaResult result) {
                        // Only a completed pick carrying the request code 101 used in onAdComplete
                        // is handled, and only its first selected item is previewed.
                        if (result.isPicker() && result.getRequestCode() == 101) {
                            showPreviewImage(result.getResultData().get(0).getPath());
                        }
                    }
                });

        // With both permissions held the camera is set up now; otherwise the empty view offers a
        // button whose dialog requests them, and onResume sets the camera up once they are
        // granted, its null check keeping setup from running twice.
        if (PermissionUtils.isGranted(this, Manifest.permission.CAMERA)
                && PermissionUtils.isGranted(this, Manifest.permission.MANAGE_EXTERNAL_STORAGE)) {
            initCamera();
        } else {
            //申请相机权限
            ((QMUIEmptyView) findCachedViewById(id.photographEmptyView)).show(false, "",
                    "未授予相机权限及储存权限，无法使用", "去授权", view ->
                            new QMUIDialog.MessageDialogBuilder(OcrPhotographActivity.this)
                                    .setTitle("使用该功能需要以下权限：")
                                    .setMessage("相机权限：用于调取相机拍摄照片\n存储权限/照片权限说明:用于在添加本地图片场景中读取和写入相册和文件内容")
                                    .addAction("取消", DismissClickListener.INSTANCE)
                                    .addAction(0, "授权", QMUIDialogAction.ACTION_PROP_NEGATIVE,
                                            (dialog, index) -> {
                                                PermissionUtils.requestPermissions(activity,
                                                        Manifest.permission.CAMERA,
                                                        Manifest.permission.MANAGE_EXTERNAL_STORAGE);
                                                dialog.dismiss();
                                            })
                                    .show());
        }
    }

    @Override
    protected boolean isStatusBarLight() {
        return false;
    }

    @Override
    protected void onAdComplete() {
        super.onAdComplete();
        // Posted to the top bar's message queue, so the capture or picker launch runs on the UI
        // thread after the current ad callback has returned.
        findCachedViewById(id.topBarLayout).post(() -> {
            if (pendingAction == 444) {
                //拍照
                camera2Helper.takePic();
            } else if (pendingAction == 333) {
                pickerMedia.launch(new PickerMediaParameter().requestCode(101));
            }
        });
    }

    private void recognize(String imagePath) {
        // An empty path means no image was obtained; the live view and overlays are restored so
        // the user can try again.
        if (imagePath.length() == 0) {
            //出现错误，未成功获取图片
            Toast.makeText(this, "识别失败，请重新选择图片", Toast.LENGTH_SHORT).show();
            showOverlayHints();
            return;
        }
        String customCodeId = AdConfig.getCustomCodeId();
        PrefsHelper spUtil = new PrefsHelper(activity, "sp");
        // Quota check: the stored "times" counter, read with 1 as its default, must stay below 20,
        // or below the integer value of customCodeId when that is non-empty. Example with the
        // limit of 20: counts 1 to 19 pass, each successful response adds 1, so after 19 successes
        // the count is 20 and every later attempt only shows the busy toast.
        if (TextUtils.isEmpty(customCodeId)) {
            //默认上限是20次
            if (spUtil.getInt("times", 1) >= 20) {
                spUtil.showBusyToast();
                return;
            }
        } else {
            int times = spUtil.getInt("times", 1);
            if (times >= Integer.parseInt(customCodeId)) {
                spUtil.showBusyToast();
                return;
            }
        }

        showLoading("正在识别...");
        // Both callbacks first close the loading dialog shown just above; failures and empty
        // results restore the camera overlays.
        OcrCallback callback = new OcrCallback() {
            @Override
            public void onError(String msg) {
                hideLoading();
                Toast.makeText(OcrPhotographActivity.this, msg, Toast.LENGTH_SHORT).show();
                showOverlayHints();
            }

            @Override
            public void onSuccess(String result) {
                hideLoading();
                // The counter grows on every successful response, even when no text was found.
                spUtil.putInt("times", spUtil.getInt("times", 1) + 1);
                if (result.length() == 0) {
                    Toast.makeText(OcrPhotographActivity.this, "未识别到内容！", Toast.LENGTH_SHORT).show();
                    showOverlayHints();
                } else {
                    OcrResultActivity.Companion.start(activity, imagePath, result); //将识别结果传递至另一个页面

                    // Finishing removes the camera screen from the back stack, so going back from
                    // the result does not return here.
                    finish();
                }
            }
        };
        // Types 2 and 3 make the same call and differ only in the cameraType argument; the ID-card
        // and vehicle calls also get the page side.
        switch (cameraType) {
            case 0:
                OcrService.recognizeIdCard(this, imagePath, callback, cameraSide);
                break;
            case 1:
                OcrService.recognizeBankCard(this, imagePath, callback);
                break;
            case 2:
                OcrService.recognizeVehicleLicense(this, imagePath, callback, cameraSide, cameraType);
                break;
            case 3:
                OcrService.recognizeVehicleLicense(this, imagePath, callback, cameraSide, cameraType);
                break;
            case 4:
                OcrService.recognizeBusinessLicense(this, imagePath, callback);
                break;
        }
    }

    private void initListeners() {
        ((QMUIAlphaImageButton) findCachedViewById(id.ivBack)).setOnClickListener(view -> finish());

        ((QMUIRadiusImageView2) findCachedViewById(id.ivPicture)).setOnClickListener(view -> {
            // The gallery pick waits for the entry ad; onAdComplete reads this code and launches
            // the picker.
            pendingAction = 333;
            showEntryAd();
        });
    }

    private void initTabs() {
        RecyclerView rvTab = (RecyclerView) findCachedViewById(id.rvTab);
        rvTab.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        CameraTypeAdapter cameraTypeAdapter = new CameraTypeAdapter();
        cameraTypeAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                // Position 0 is the front page and any other position the back; tips and overlays
                // are then refreshed with false, so the tab bar's visibility is left alone.
                cameraTypeAdapter.selectPosition(position);
                cameraSide = position == 0 ? "front" : "back";
                updateTips(false);
            }
        });
        rvTab.setAdapter(cameraTypeAdapter);
        cameraTypeAdapter.setList(tabTitles);
    }

    private void showPreviewImage(String path) {
        // Shows the chosen or captured image in place of the live view: tips and overlays are
        // hidden and the texture view is made INVISIBLE so it keeps its layout space, then
        // recognition starts on the same path.
        findCachedViewById(id.ivPhotoPreview).setVisibility(View.VISIBLE);
        Glide.with(activity).load(path).into((ImageView) findCachedViewById(id.ivPhotoPreview));
        findCachedViewById(id.tvTips).setVisibility(View.GONE);
        findCachedViewById(id.ivForeground).setVisibility(View.GONE);

        findCachedViewById(id.ivPortrait).setVisibility(View.GONE);
        findCachedViewById(id.ivNationalEmblem).setVisibility(View.GONE);

        findCachedViewById(id.autoFitTextureView).setVisibility(View.INVISIBLE);
        recognize(path);
    }

    private void initCamera() {
        ((QMUIEmptyView) findCachedViewById(id.photographEmptyView)).hide();
        // updateTips(true) must run before initTabs, since it replaces tabTitles with the page
        // labels for two-page types and shows the tab bar for them.
        updateTips(true);

        initTabs();

        //相机初始化
        camera2Helper = new Camera2HelperFace(this, (AutoFitTextureView) findCachedViewById(id.autoFitTextureView), false);
        // This activity receives both kinds of callback; only the picture-save ones act, and a
        // saved path goes on to showPreviewImage.
        camera2Helper.setFaceDetectListener(this);
        camera2Helper.setSavePictureListner(this);
        initListeners();
    }

    /**
     * 展示叠层隐藏预览
     */
    private void showOverlayHints() {
        // Reverses showPreviewImage after a failed or empty recognition; unlike updateTips it
        // hides the unused ID-card overlay with GONE rather than INVISIBLE.
        findCachedViewById(id.ivPhotoPreview).setVisibility(View.GONE);
        findCachedViewById(id.tvTips).setVisibility(View.VISIBLE);
        findCachedViewById(id.ivForeground).setVisibility(View.VISIBLE);

        // Only ID cards have a per-side overlay; every other type hides both images.
        if (cameraType == 0) {
            if ("front".equals(cameraSide)) {
                //身份证正面
                findCachedViewById(id.ivPortrait).setVisibility(View.VISIBLE);
                findCachedViewById(id.ivNationalEmblem).setVisibility(View.GONE);
            } else {
                //身份证反面
                findCachedViewById(id.ivPortrait).setVisibility(View.GONE);
                findCachedViewById(id.ivNationalEmblem).setVisibility(View.VISIBLE);
            }
        } else {
            findCachedViewById(id.ivPortrait).setVisibility(View.GONE);
            findCachedViewById(id.ivNationalEmblem).setVisibility(View.GONE);
        }
        findCachedViewById(id.autoFitTextureView).setVisibility(View.VISIBLE);
    }

    private void updateTips(boolean isInitData) {
        //底部提示显隐设置
        findCachedViewById(id.ivPortrait).setVisibility(View.INVISIBLE);
        findCachedViewById(id.ivNationalEmblem).setVisibility(View.INVISIBLE);
        // The tab bar is hidden only on initial setup; cases 0, 2 and 3 show it again, so types 1
        // and 4 keep it hidden, and a tab click leaves it as it is.
        if (isInitData) {
            findCachedViewById(id.rvTab).setVisibility(View.GONE);
        }

        switch (cameraType) {
            case 0:
                if (isInitData) {
                    findCachedViewById(id.rvTab).setVisibility(View.VISIBLE);
                    tabTitles = new ArrayList<>(Arrays.asList("身份证正面识别", "身份证反面识别"));
                }
                // cameraSide starts as "front", so initial setup shows the front-page tips and
                // portrait overlay.
                if ("front".equals(cameraSide)) {
                    ((TextView) findCachedViewById(id.tvTips)).setText(getString(R.string.text_ocr_id_card_front));
                    //身份证正面
                    findCachedViewById(id.ivPortrait).setVisibility(View.VISIBLE);
                    findCachedViewById(id.ivNationalEmblem).setVisibility(View.INVISIBLE);
                } else {
                    ((TextView) findCachedViewById(id.tvTips)).setText(getString(R.string.text_ocr_id_card_back));

                    //身份证反面
                    findCachedViewById(id.ivPortrait).setVisibility(View.INVISIBLE);
                    findCachedViewById(id.ivNationalEmblem).setVisibility(View.VISIBLE);
                }
                break;
            case 1:
                ((TextView) findCachedViewById(id.tvTips)).setText(getString(R.string.text_ocr_bank_card));
                break;
            case 2:
                if (isInitData) {
                    findCachedViewById(id.rvTab).setVisibility(View.VISIBLE);
                    tabTitles = new ArrayList<>(Arrays.asList("行驶证主页识别", "行驶证副页识别"));
                }
                // Vehicle and driving licence types have no overlay image; the two INVISIBLE calls
                // at the top of this method keep both ID-card images hidden.
                if ("front".equals(cameraSide)) {
                    ((TextView) findCachedViewById(id.tvTips)).setText(getString(R.string.text_ocr_vehicle_license_front));
                } else {
                    ((TextView) findCachedViewById(id.tvTips)).setText(getString(R.string.text_ocr_vehicle_license_back));
                }
                break;
            case 3:
                if (isInitData) {
                    findCachedViewById(id.rvTab).setVisibility(View.VISIBLE);
                    tabTitles = new ArrayList<>(Arrays.asList("驾驶证主页识别", "驾驶证副页识别"));
                }
                if ("front".equals(cameraSide)) {
                    ((TextView) findCachedViewById(id.tvTips)).setText(getString(R.string.text_ocr_driving_license_front));
                } else {
                    ((TextView) findCachedViewById(id.tvTips)).setText(getString(R.string.text_ocr_driving_license_back));
                }
                break;
            case 4:
                ((TextView) findCachedViewById(id.tvTips)).setText(getString(R.string.text_ocr_business_license));
                break;
        }
    }

    /**
     * Looks each id up once and then serves it from viewCache; a null result is stored, but since
     * get then returns null it is looked up again on the next call.
     */
    public View findCachedViewById(int viewId) {
        if (viewCache == null) {
            viewCache = new HashMap<>();
        }
        View view = viewCache.get(viewId);
        if (view == null) {
            view = findViewById(viewId);
            viewCache.put(viewId, view);
        }
        return view;
    }

    @Override
    public void onFaceDetect(boolean detected, int count) {
    }

    @Override
    public void onSavePictureFail() {
        showTip(findCachedViewById(id.topBarLayout), "拍摄异常！");
    }

    @Override
    public void onSavePictureSuccess(String path) {
        // A captured photo follows the same preview-and-recognize path as a picked one.
        showPreviewImage(path);
    }

    /**
     * Only the shutter view starts the ad-then-capture sequence; any other view passed in is
     * ignored, and the capture itself waits for onAdComplete.
     */
    public final void photographBtnClick(View v) {
        if (v.equals(findCachedViewById(id.ivPhotograph))) {
            pendingAction = 444;
            showEntryAd();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Sets camera, tabs and listeners up once, on the first resume with both permissions held.
        if (camera2Helper == null && PermissionUtils.isGranted(this, Manifest.permission.CAMERA)
                && PermissionUtils.isGranted(this, Manifest.permission.MANAGE_EXTERNAL_STORAGE)) {
            initCamera();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Camera and thread are released only when both permissions are held, the same condition
        // under which initCamera runs and creates camera2Helper.
        if (PermissionUtils.isGranted(activity, Manifest.permission.MANAGE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)) {
            camera2Helper.releaseCamera(); //释放相机连接
            camera2Helper.releaseThread(); //释放线程
        }
    }

}
