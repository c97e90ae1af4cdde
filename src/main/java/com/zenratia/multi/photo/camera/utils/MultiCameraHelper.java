package com.zenratia.multi.photo.camera.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.media.MediaScannerConnection;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Camera lookup and the MultiCamera folder where the finished photos are kept.
 */
public class MultiCameraHelper {

    /**
     * The id of the first front-facing camera, or -1 when the device has none.
     */
    public static int getFrontCameraId() {
        return getCameraId(Camera.CameraInfo.CAMERA_FACING_FRONT);
    }

    /**
     * The id of the first camera facing that way, or -1 when the device has none.
     */
    public static int getCameraId(int facing) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int id = 0; id < Camera.getNumberOfCameras(); id++) {
            Camera.getCameraInfo(id, info);
            if (info.facing == facing) {
                return id;
            }
        }
        return -1;
    }

    public static File getSaveDir() {
        return new File(Environment.getExternalStorageDirectory().toString() + "/MultiCamera/");
    }

    /**
     * Writes the bitmap as a PNG named by the time into the MultiCamera folder and asks the media
     * scanner to add it to the gallery.
     */
    public static void saveImageBitmap(Context context, Bitmap bitmap) {
        File dir = getSaveDir();
        dir.mkdirs();
        File file = new File(dir, "MultiCamera_" + System.currentTimeMillis() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        MediaScannerConnection.scanFile(context, new String[]{file.getAbsolutePath()}, new String[]{"image/png"}, null);
    }
}
