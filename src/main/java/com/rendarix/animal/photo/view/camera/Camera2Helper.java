/*
 * Construction starts the camera HandlerThread and opens the camera once the TextureView's surface
 * exists. openCamera picks the sizes and the ImageReader; the device and session then come up
 * asynchronously through startSession and repeatPreview, each step checking that it still belongs
 * to the current camera. releaseCamera clears cameraId, device and session before closing, so late
 * callbacks of an old camera close what they get. clickFocus and takePic each read the volatile
 * session once, and saved images flow through saveImage into report. Subclasses adjust the preview
 * through onPreviewSize, onPreviewRequest and previewCallback.
 */
package com.rendarix.animal.photo.view.camera;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CaptureFailure;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.params.MeteringRectangle;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.media.Image;
import android.media.ImageReader;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.util.Size;
import android.view.Surface;
import android.view.TextureView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

import kotlin.jvm.functions.Function0;

/**
 * Camera2 preview on a TextureView: switch front/back, tap to focus, and JPEG capture saved to a
 * file whose path goes to the listener on the main thread. Camera callbacks run on a HandlerThread.
 */
public class Camera2Helper {

    public interface SavePictureListner {
        void onSavePictureSuccess(String path);
        void onSavePictureFail();
    }

    private final Activity activity;
    protected final TextureView textureView;
    /**
     * Posts listener calls and focus callbacks to the main thread; subclasses use it too.
     */
    protected final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Bound to thread; every camera, session and ImageReader callback is delivered here.
     */
    private final Handler handler;
    protected CameraCharacteristics characteristics;
    private final CameraManager manager;
    private final HandlerThread thread = new HandlerThread("camera");
    private int facing;
    /**
     * Id being opened or already open; null after a release, so onOpened closes any device whose
     * id no longer matches.
     */
    private volatile String cameraId;
    /**
     * device and session are volatile because the camera thread writes them and the main thread
     * reads them.
     */
    private volatile CameraDevice device;
    private volatile CameraCaptureSession session;
    /**
     * Built in startSession; clickFocus changes it in place and re-sends it, so its AF mode and
     * region carry into later preview frames and into takePic.
     */
    private CaptureRequest.Builder previewBuilder;
    private ImageReader imageReader;
    /**
     * previewSize is the buffer size in sensor orientation; shownSize is the same size turned to
     * how it appears on the display.
     */
    private Size previewSize;
    private Size shownSize;
    private SavePictureListner listener;

    public Camera2Helper(Activity activity, TextureView textureView) {
        // Defaults to the back camera.
        this(activity, textureView, false);
    }

    /** Opens the first back camera, or the first front one when front is true. */
    protected Camera2Helper(Activity activity, TextureView textureView, boolean front) {
        this.activity = activity;
        this.textureView = textureView;
        facing = front ? CameraCharacteristics.LENS_FACING_FRONT : CameraCharacteristics.LENS_FACING_BACK;
        manager = (CameraManager) activity.getSystemService(Context.CAMERA_SERVICE);
        // The thread must be started before getLooper, which returns null for a thread that is not
        // running.
        thread.start();
        handler = new Handler(thread.getLooper());
        textureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
                openCamera();
            }

            public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
                configureTransform();
            }

            // Returning true lets the TextureView release the SurfaceTexture itself.
            public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
                releaseCamera();
                return true;
            }

            public void onSurfaceTextureUpdated(SurfaceTexture texture) {
            }
        });
        // When the surface already exists, onSurfaceTextureAvailable will not fire for it, so the
        // camera is opened here.
        if (textureView.isAvailable()) {
            openCamera();
        }
    }

    public void setSavePictureListner(SavePictureListner listener) {
        this.listener = listener;
    }

    /** Switches between the back and the front camera; does nothing without the other one. */
    public void switchCamera() {
        // On a device with only a back camera, findCamera returns null for the front, and facing
        // stays as it is.
        int other = facing == CameraCharacteristics.LENS_FACING_BACK
                ? CameraCharacteristics.LENS_FACING_FRONT : CameraCharacteristics.LENS_FACING_BACK;
        if (findCamera(other) == null) {
            return;
        }
        facing = other;
        // Releasing first clears cameraId and closes the old device before the new one is opened.
        releaseCamera();
        // Without a surface, onSurfaceTextureAvailable opens the camera later with the new facing.
        if (textureView.isAvailable()) {
            openCamera();
        }
    }

    /**
     * Focuses on the tapped point (view size w x h) with an AF region and trigger; done runs on the
     * main thread a second later to clear the focus mark.
     */
    public void clickFocus(int w, int h, float x, float y, Function0<?> done) {
        // Posted before any check, so the focus mark clears after one second even when focusing is
        // skipped.
        mainHandler.postDelayed(done::invoke, 1000);
        CameraCaptureSession s = session;
        Integer maxRegions = characteristics == null ? null
                : characteristics.get(CameraCharacteristics.CONTROL_MAX_REGIONS_AF);
        // Skips when there is no session, the camera allows no AF regions, or the view has no
        // size, which would make the normalised point infinite or NaN.
        if (s == null || maxRegions == null || maxRegions == 0 || w == 0 || h == 0) {
            return;
        }
        // Touch point to sensor coordinates: undo the front mirror and the sensor rotation.
        float nx = facing == CameraCharacteristics.LENS_FACING_FRONT ? 1 - x / w : x / w;
        float ny = y / h;
        // Each pass turns the normalised point a quarter turn, (nx, ny) becoming (ny, 1 - nx);
        // with orientation 90, a tap at 0.25 across and 0.1 down becomes (0.1, 0.75).
        for (int o = characteristics.get(CameraCharacteristics.SENSOR_ORIENTATION); o > 0; o -= 90) {
            float t = nx;
            nx = ny;
            ny = 1 - t;
        }
        Rect a = characteristics.get(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE);
        int cx = a.left + (int) (nx * a.width()), cy = a.top + (int) (ny * a.height());
        // The region's half side is a tenth of the array's shorter side, clamped to the array;
        // e.g. a 4000x3000 array gives r = 300, a 600x600 square away from the edges.
        int r = Math.min(a.width(), a.height()) / 10;
        Rect rect = new Rect(Math.max(a.left, cx - r), Math.max(a.top, cy - r),
                Math.min(a.right, cx + r), Math.min(a.bottom, cy + r));
        previewBuilder.set(CaptureRequest.CONTROL_AF_REGIONS,
                new MeteringRectangle[]{new MeteringRectangle(rect, MeteringRectangle.METERING_WEIGHT_MAX)});
        // AUTO replaces continuous focus and stays in the builder, so later preview frames and
        // still captures keep this mode and region.
        previewBuilder.set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_AUTO);
        previewBuilder.set(CaptureRequest.CONTROL_AF_TRIGGER, CaptureRequest.CONTROL_AF_TRIGGER_START);
        try {
            s.capture(previewBuilder.build(), null, handler);
        } catch (CameraAccessException | IllegalStateException e) {
            return;
        } finally {
            // START belongs only in the single capture above; resetting to IDLE keeps the
            // repeating request from restarting the scan on every frame.
            previewBuilder.set(CaptureRequest.CONTROL_AF_TRIGGER, CaptureRequest.CONTROL_AF_TRIGGER_IDLE);
        }
        // Re-sends the repeating preview with AUTO mode and the region, so the lens holds focus
        // there.
        repeatPreview(s);
    }

    /** Captures a JPEG; the listener gets the saved file's path, or a failure. */
    public void takePic() {
        CameraCaptureSession s = session;
        CameraDevice d = device;
        // When the camera is not open yet, or has been released, a failure is reported right away.
        if (s == null || d == null) {
            report(null);
            return;
        }
        try {
            CaptureRequest.Builder b = d.createCaptureRequest(CameraDevice.TEMPLATE_STILL_CAPTURE);
            b.addTarget(imageReader.getSurface());
            // Copies the focus mode and region so the still uses the same focus as the preview.
            b.set(CaptureRequest.CONTROL_AF_MODE, previewBuilder.get(CaptureRequest.CONTROL_AF_MODE));
            b.set(CaptureRequest.CONTROL_AF_REGIONS, previewBuilder.get(CaptureRequest.CONTROL_AF_REGIONS));
            int sensor = characteristics.get(CameraCharacteristics.SENSOR_ORIENTATION);
            // Rotation stored in the JPEG: sensor plus display for the front camera, sensor minus
            // display for the back; e.g. back sensor 90 with display 0 gives 90, and front sensor
            // 270 with display 90 gives 0.
            b.set(CaptureRequest.JPEG_ORIENTATION, facing == CameraCharacteristics.LENS_FACING_FRONT
                    ? (sensor + displayDegrees()) % 360 : (sensor - displayDegrees() + 360) % 360);
            // Success is reported from saveImage once the ImageReader receives the image; this
            // callback only reports a failure.
            s.capture(b.build(), new CameraCaptureSession.CaptureCallback() {
                @Override
                public void onCaptureFailed(CameraCaptureSession session, CaptureRequest request,
                                            CaptureFailure failure) {
                    report(null);
                }
            }, handler);
        } catch (CameraAccessException | IllegalStateException e) {
            report(null);
        }
    }

    /**
     * Can be called repeatedly. Clearing the fields before closing makes any onOpened or
     * onConfigured callback of the old camera that arrives later close what it gets instead of
     * keeping it.
     */
    public void releaseCamera() {
        cameraId = null;
        CameraDevice d = device;
        session = null;
        device = null;
        if (d != null) {
            d.close(); // also closes its session
        }
        if (imageReader != null) {
            imageReader.close();
            imageReader = null;
        }
    }

    /**
     * quitSafely lets messages already queued run, then ends the loop; messages posted after that
     * are dropped.
     */
    public void releaseThread() {
        thread.quitSafely();
    }

    /** Called on the main thread with the preview size as shown (rotated to the display). */
    protected void onPreviewSize(Size size) {
        configureTransform();
    }

    /** Sets up the repeating preview request. */
    protected void onPreviewRequest(CaptureRequest.Builder b) {
        if (has(characteristics.get(CameraCharacteristics.CONTROL_AF_AVAILABLE_MODES),
                CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE)) {
            b.set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE);
        }
    }

    /** Callback for the repeating preview request; none here. */
    protected CameraCaptureSession.CaptureCallback previewCallback() {
        return null;
    }

    /**
     * A null array counts as empty, so a missing characteristic means the mode is unsupported.
     */
    protected static boolean has(int[] modes, int mode) {
        for (int m : modes == null ? new int[0] : modes) {
            if (m == mode) {
                return true;
            }
        }
        return false;
    }

    /** Id of the first camera facing lensFacing, or null. */
    private String findCamera(int lensFacing) {
        // A CameraAccessException counts as not found and gives null.
        try {
            for (String id : manager.getCameraIdList()) {
                Integer f = manager.getCameraCharacteristics(id).get(CameraCharacteristics.LENS_FACING);
                if (f != null && f == lensFacing) {
                    return id;
                }
            }
        } catch (CameraAccessException ignored) {
        }
        return null;
    }

    /**
     * Display rotations 0 to 3 map to 0, 90, 180 or 270 degrees.
     */
    private int displayDegrees() {
        return activity.getWindowManager().getDefaultDisplay().getRotation() * 90;
    }

    @SuppressLint("MissingPermission")
    private void openCamera() {
        try {
            String id = findCamera(facing);
            if (id == null) {
                return;
            }
            characteristics = manager.getCameraCharacteristics(id);
            StreamConfigurationMap map =
                    characteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
            // Largest JPEG size, with no area limit and any aspect ratio.
            Size jpeg = choose(map.getOutputSizes(ImageFormat.JPEG), Long.MAX_VALUE, null);
            // Largest preview size up to the 1920x1080 area with the JPEG's aspect ratio; e.g. a
            // 4000x3000 JPEG gives 1440x1080 if the camera lists that size.
            previewSize = choose(map.getOutputSizes(SurfaceTexture.class), 1920 * 1080, jpeg);
            // maxImages 2 lets up to two captures wait before saveImage acquires them.
            imageReader = ImageReader.newInstance(jpeg.getWidth(), jpeg.getHeight(), ImageFormat.JPEG, 2);
            imageReader.setOnImageAvailableListener(this::saveImage, handler);
            // Shown size: the buffer turned by the sensor orientation relative to the display.
            int turn = characteristics.get(CameraCharacteristics.SENSOR_ORIENTATION) - displayDegrees();
            shownSize = turn % 180 == 0 ? previewSize
                    : new Size(previewSize.getHeight(), previewSize.getWidth());
            onPreviewSize(shownSize);
            // Set before openCamera so that onOpened can recognise a stale device.
            cameraId = id;
            manager.openCamera(id, new CameraDevice.StateCallback() {
                public void onOpened(CameraDevice camera) {
                    // A device opened for an earlier request, released or switched since, is
                    // closed instead of kept.
                    if (!camera.getId().equals(cameraId)) {
                        camera.close();
                        return;
                    }
                    device = camera;
                    startSession(camera);
                }

                public void onDisconnected(CameraDevice camera) {
                    camera.close();
                    // Clears device only when it is this camera, so a newer device is kept.
                    device = device == camera ? null : device;
                }

                public void onError(CameraDevice camera, int error) {
                    onDisconnected(camera);
                }
            }, handler);
        } catch (CameraAccessException | SecurityException e) {
            // After a failure nothing is being opened, and the preview stays blank.
            cameraId = null;
        }
    }

    private void startSession(CameraDevice camera) {
        SurfaceTexture texture = textureView.getSurfaceTexture();
        ImageReader reader = imageReader;
        // The surface or the reader may be gone after a release that came while the camera was
        // opening.
        if (texture == null || reader == null) {
            camera.close();
            return;
        }
        // The buffer gets the chosen preview size; configureTransform then scales it to the view.
        texture.setDefaultBufferSize(previewSize.getWidth(), previewSize.getHeight());
        Surface surface = new Surface(texture);
        try {
            previewBuilder = camera.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW);
            previewBuilder.addTarget(surface);
            onPreviewRequest(previewBuilder);
            // The session needs both the preview surface and the JPEG surface so that takePic can
            // target the reader.
            camera.createCaptureSession(Arrays.asList(surface, reader.getSurface()),
                    new CameraCaptureSession.StateCallback() {
                        public void onConfigured(CameraCaptureSession s) {
                            // Drops a session whose camera was released or replaced during
                            // configuration.
                            if (device != camera) {
                                s.close();
                                return;
                            }
                            session = s;
                            repeatPreview(s);
                        }

                        public void onConfigureFailed(CameraCaptureSession s) {
                            s.close();
                        }
                    }, handler);
        } catch (CameraAccessException | IllegalStateException e) {
            camera.close();
        }
    }

    private void repeatPreview(CameraCaptureSession s) {
        try {
            s.setRepeatingRequest(previewBuilder.build(), previewCallback(), handler);
        } catch (CameraAccessException | IllegalStateException e) {
            // Clearing session makes clickFocus and takePic skip a camera that is closed or gone.
            session = null;
        }
    }

    /**
     * Runs on the camera thread for each image. The file name carries the current time down to
     * milliseconds, and the file goes in the app's external pictures directory, or the cache
     * directory when that is unavailable.
     */
    private void saveImage(ImageReader reader) {
        File dir = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File file = new File(dir != null ? dir : activity.getCacheDir(),
                "IMG_" + new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(new Date()) + ".jpg");
        // try-with-resources closes the Image, which frees its slot among the reader's two.
        try (Image image = reader.acquireNextImage(); FileOutputStream out = new FileOutputStream(file)) {
            // A JPEG image has a single plane holding the whole compressed file.
            ByteBuffer buffer = image.getPlanes()[0].getBuffer();
            byte[] bytes = new byte[buffer.remaining()];
            buffer.get(bytes);
            out.write(bytes);
            report(file.getPath());
        } catch (IOException | IllegalStateException e) {
            report(null);
        }
    }

    /** Tells the listener, on the main thread, the saved path, or a failure when path is null. */
    private void report(String path) {
        // The listener field is read when the post runs on the main thread; with no listener set,
        // the result is dropped.
        mainHandler.post(() -> {
            if (listener != null && path != null) {
                listener.onSavePictureSuccess(path);
            } else if (listener != null) {
                listener.onSavePictureFail();
            }
        });
    }

    /** Scales the preview to fill the view without distortion (centre crop). */
    private void configureTransform() {
        int vw = textureView.getWidth(), vh = textureView.getHeight();
        if (shownSize == null || vw == 0 || vh == 0) {
            return;
        }
        float scale = Math.max((float) vw / shownSize.getWidth(), (float) vh / shownSize.getHeight());
        Matrix matrix = new Matrix();
        matrix.setScale(shownSize.getWidth() * scale / vw, shownSize.getHeight() * scale / vh,
                vw / 2f, vh / 2f);
        textureView.setTransform(matrix);
    }

    /** Largest size up to maxArea, preferring the aspect ratio of ratio. */
    private static Size choose(Size[] sizes, long maxArea, Size ratio) {
        Size best = null;
        for (Size s : sizes) {
            long area = (long) s.getWidth() * s.getHeight();
            boolean fits = area <= maxArea && (ratio == null
                    || (long) s.getWidth() * ratio.getHeight() == (long) s.getHeight() * ratio.getWidth());
            if (fits && (best == null || area > (long) best.getWidth() * best.getHeight())) {
                best = s;
            }
        }
        return best != null ? best : ratio != null ? choose(sizes, maxArea, null) : sizes[0];
    }
}
