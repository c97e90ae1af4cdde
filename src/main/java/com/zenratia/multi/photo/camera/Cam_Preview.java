/*
 * Shows a live camera preview on a surface and turns its latest frame into an upright bitmap. The
 * surface callbacks drive the camera: surfaceCreated opens it through StartCamera,
 * surfaceDestroyed releases it through StopCamera, and switchCamera runs the same pair with the
 * facing flipped. Each preview frame overwrites the shared frame field. returnBitmap reads that
 * field with the size and display_orientation that StartCamera recorded, so it needs a frame
 * delivered since the last start.
 */
package com.zenratia.multi.photo.camera;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.WindowManager;

import com.zenratia.multi.photo.camera.utils.MultiCameraHelper;

/**
 * The live camera preview. The camera opens when the surface is ready and is released when it
 * goes; the latest preview frame is kept so that returnBitmap() can hand it over as shown.
 */
public class Cam_Preview extends SurfaceView implements SurfaceHolder.Callback, Camera.PreviewCallback {

    private Camera camera;
    private boolean front = false;
    /**
     * Degrees the preview is turned by, reused by returnBitmap so a captured frame matches what
     * was shown.
     */
    private int display_orientation;
    /**
     * Raw NV21 bytes of the newest frame; null until the current camera delivers one.
     */
    private byte[] frame;
    private int frame_width, frame_height;

    public Cam_Preview(Context context) {
        super(context);
        getHolder().addCallback(this);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        StartCamera();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        StopCamera();
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        frame = data;
    }

    /**
     * Opens the back or the front camera and turns its preview upright for the screen's rotation,
     * as the Camera documentation computes it (the front preview is also mirrored).
     */
    private void StartCamera() {
        int camera_id = MultiCameraHelper.getCameraId(front ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK);
        try {
            camera = Camera.open(camera_id);
            Camera.CameraInfo info = new Camera.CameraInfo();
            Camera.getCameraInfo(camera_id, info);
            int degrees = ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRotation() * 90;
            if (front) {
                // Example: a front sensor at 270 with the screen at 0 gives (360 - 270) % 360 =
                // 90.
                display_orientation = (360 - (info.orientation + degrees) % 360) % 360;
            } else {
                // Example: a back sensor at 90 with the screen turned 90 gives (90 - 90 + 360) %
                // 360 = 0; the added 360 keeps the value from going negative.
                display_orientation = (info.orientation - degrees + 360) % 360;
            }
            camera.setDisplayOrientation(display_orientation);
            Camera.Size size = camera.getParameters().getPreviewSize();
            // Cleared so a frame from the previous camera is never read with this camera's preview
            // size.
            frame = null;
            frame_width = size.width;
            frame_height = size.height;
            camera.setPreviewDisplay(getHolder());
            camera.setPreviewCallback(this);
            camera.startPreview();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void StopCamera() {
        if (camera != null) {
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    public void switchCamera(Activity activity) {
        // The current camera is released before the flag flips, so StartCamera opens the other
        // facing on a free surface.
        StopCamera();
        front = !front;
        StartCamera();
    }

    /**
     * The latest preview frame (NV21) as an ARGB bitmap, turned and mirrored as the preview shows
     * it.
     */
    public Bitmap returnBitmap() {
        int[] pixels = new int[frame_width * frame_height];
        for (int y = 0; y < frame_height; y++) {
            for (int x = 0; x < frame_width; x++) {
                int luma = frame[y * frame_width + x] & 0xff;
                // After the luma plane, NV21 keeps one interleaved V,U pair per 2x2 block. For
                // pixel (3,5) of a 640x480 frame, luma is byte 5*640+3 = 3203 and the pair starts
                // at 307200 + 2*640 + 2 = 308482.
                int chroma = frame_width * frame_height + (y / 2) * frame_width + (x & ~1);
                int v = (frame[chroma] & 0xff) - 128;
                int u = (frame[chroma + 1] & 0xff) - 128;
                // When both chroma bytes are 128, u and v are 0 and r, g and b all equal luma,
                // which gives grey.
                int r = Clamp(luma + 1.402f * v);
                int g = Clamp(luma - 0.344f * u - 0.714f * v);
                int b = Clamp(luma + 1.772f * u);
                pixels[y * frame_width + x] = 0xff000000 | (r << 16) | (g << 8) | b;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(pixels, frame_width, frame_height, Bitmap.Config.ARGB_8888);
        Matrix matrix = new Matrix();
        if (front) {
            matrix.postScale(-1, 1);
        }
        matrix.postRotate(display_orientation);
        // A 90 degree turn swaps the sides, so a 640x480 frame comes back 480x640.
        return Bitmap.createBitmap(bitmap, 0, 0, frame_width, frame_height, matrix, true);
    }

    private static int Clamp(float value) {
        // Rounds, then pins the value to 0..255; for example 235 + 1.402*127 = 413.05 becomes 255.
        return Math.max(0, Math.min(255, Math.round(value)));
    }
}
