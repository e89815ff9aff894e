/*
 * Builds on the base class's hooks. onPreviewSize sizes the view to the shown ratio before the
 * transform is applied. onPreviewRequest turns on face detection when the camera supports it.
 * previewCallback counts faces on each preview frame and posts only a change in the count to the
 * listener on the main thread, so steady frames cause no calls.
 */
package com.rendarix.animal.photo.view.camera2;

import android.app.Activity;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.CaptureResult;
import android.hardware.camera2.TotalCaptureResult;
import android.hardware.camera2.params.Face;
import android.util.Size;

import com.rendarix.animal.photo.view.camera.Camera2Helper;

/** Camera2Helper on an AutoFitTextureView, plus face detection reported to the listener. */
public class Camera2HelperFace extends Camera2Helper {

    public interface FaceDetectListener {
        void onFaceDetect(boolean detected, int count);
    }

    private FaceDetectListener faceDetectListener;
    /**
     * Starts at -1 so the first frame always reports, even when it has 0 faces.
     */
    private int lastCount = -1;

    public Camera2HelperFace(Activity activity, AutoFitTextureView textureView, boolean front) {
        super(activity, textureView, front);
    }

    public void setFaceDetectListener(FaceDetectListener listener) {
        faceDetectListener = listener;
    }

    @Override
    protected void onPreviewSize(Size size) {
        ((AutoFitTextureView) textureView).setAspectRatio(size.getWidth(), size.getHeight());
        super.onPreviewSize(size);
    }

    @Override
    protected void onPreviewRequest(CaptureRequest.Builder b) {
        super.onPreviewRequest(b);
        int[] modes =
                characteristics.get(CameraCharacteristics.STATISTICS_INFO_AVAILABLE_FACE_DETECT_MODES);
        // Prefers FULL, otherwise SIMPLE; when neither mode is listed, the request is left
        // unchanged.
        int mode = has(modes, CaptureRequest.STATISTICS_FACE_DETECT_MODE_FULL)
                ? CaptureRequest.STATISTICS_FACE_DETECT_MODE_FULL
                : CaptureRequest.STATISTICS_FACE_DETECT_MODE_SIMPLE;
        if (has(modes, mode)) {
            b.set(CaptureRequest.STATISTICS_FACE_DETECT_MODE, mode);
        }
    }

    @Override
    protected CameraCaptureSession.CaptureCallback previewCallback() {
        return new CameraCaptureSession.CaptureCallback() {
            @Override
            public void onCaptureCompleted(CameraCaptureSession session, CaptureRequest request,
                                           TotalCaptureResult result) {
                Face[] faces = result.get(CaptureResult.STATISTICS_FACES);
                int count = faces == null ? 0 : faces.length;
                // lastCount changes only on the camera thread; each post carries the count of the
                // frame it came from.
                if (count != lastCount) {
                    lastCount = count;
                    mainHandler.post(() -> {
                        if (faceDetectListener != null) {
                            faceDetectListener.onFaceDetect(count > 0, count);
                        }
                    });
                }
            }
        };
    }
}
