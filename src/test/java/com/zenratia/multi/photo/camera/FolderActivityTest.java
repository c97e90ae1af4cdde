/*
 * Checks the folder screen against real files written by MultiCameraHelper: empty at first, then
 * two saved photos listed with the newer one at position 0.
 */
package com.zenratia.multi.photo.camera;

import android.Manifest;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.zenratia.multi.photo.camera.utils.MultiCameraHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaScannerConnection;

import java.io.File;
import java.time.Duration;

import static com.zenratia.multi.photo.camera.Screens.app;
import static com.zenratia.multi.photo.camera.Screens.follow;
import static com.zenratia.multi.photo.camera.Screens.launch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FolderActivityTest {

    private ViewGroup openFolder() {
        // Opens the folder through the start screen's button and returns the root, so the test can
        // see which view was set.
        launch().findViewById(R.id.folder_btn).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        return follow(FolderActivity.class).findViewById(android.R.id.content);
    }

    @Test
    public void listsTheSavedPhotosNewestFirstAndATapOpensOne() throws Exception {
        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        // With nothing saved yet, the screen shows the text view.
        assertTrue(openFolder().getChildAt(0) instanceof TextView);

        Bitmap photo = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        MultiCameraHelper.saveImageBitmap(app(), photo);
        // The wait makes the two time-based names differ.
        Thread.sleep(5);
        MultiCameraHelper.saveImageBitmap(app(), photo);
        File[] saved = MultiCameraHelper.getSaveDir().listFiles();
        assertEquals(2, saved.length);
        // Names hold the save time, so the larger name is the newer file.
        File newest = saved[0].getName().compareTo(saved[1].getName()) > 0 ? saved[0] : saved[1];

        GridView grid = (GridView) openFolder().getChildAt(0);
        assertEquals(2, grid.getAdapter().getCount());
        // Cleared so that only the scan started by the tap is recorded.
        ShadowMediaScannerConnection.reset();
        // Position 0 must be the newest file, given the reverse sort.
        grid.performItemClick(null, 0, 0);
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(newest.getAbsolutePath()));
    }
}
