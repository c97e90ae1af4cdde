package com.zenratia.multi.photo.camera;

import android.app.Application;

import com.appizona.yehiahd.fastsave.FastSave;

/**
 * The app's start: FastSave is set up here, before any screen reads its flags.
 */
public class MultiCameraApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        FastSave.init(getApplicationContext());
    }
}
