/*
 * Drives the camera screen under Robolectric from the launcher's camera button, with shadow
 * cameras instead of hardware and NV21 frames fed straight to the preview. Each test starts from
 * openCameraScreen, which registers a back camera, grants permissions, follows the started
 * activity and fires surfaceCreated so that Cam_Preview opens a camera. capture() taps the shutter
 * and waits for a visible change. The tests then check the slice strip, buttons, toasts, the saved
 * file and the screens started next.
 */
package com.zenratia.multi.photo.camera;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zenratia.multi.photo.camera.utils.MultiCameraHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;

import static com.zenratia.multi.photo.camera.Screens.app;
import static com.zenratia.multi.photo.camera.Screens.follow;
import static com.zenratia.multi.photo.camera.Screens.launch;
import static com.zenratia.multi.photo.camera.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Native graphics keeps real pixel data in bitmaps, which bright() and the size checks read.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CameraScreenTest {

    /**
     * Camera ids as registered with ShadowCamera, not facing constants.
     */
    private static final int BACK = 0, FRONT = 1;

    private multicameramain camera;
    private LinearLayout strip;

    @Before
    public void openCameraScreen() {
        // ShadowCamera keeps camera info statically, so it is cleared first; only a back camera
        // with a 90 degree sensor is present unless a test adds more.
        ShadowCamera.clearCameraInfo();
        addCamera(BACK, Camera.CameraInfo.CAMERA_FACING_BACK, 90);
        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        launch().findViewById(R.id.camera_btn).performClick();
        // Advances the main looper 1.5 s so that delayed work posted by the click has run before
        // the started activity is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        camera = follow(multicameramain.class);
        strip = camera.findViewById(R.id.id_linearlayout);
        ShadowSurfaceView.FakeSurfaceHolder surface = shadowOf(preview()).getFakeSurfaceHolder();
        // The fake holder does not create a surface by itself, so each callback is called by hand;
        // Cam_Preview's callback opens the camera.
        for (SurfaceHolder.Callback callback : surface.getCallbacks()) {
            callback.surfaceCreated(surface);
        }
    }

    private static void addCamera(int id, int facing, int orientation) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = facing;
        info.orientation = orientation;
        ShadowCamera.addCameraInfo(id, info);
    }

    /** A 640x480 NV21 frame whose upper sensor rows are bright, the lower dark, the colour grey. */
    private static byte[] frame() {
        // The array is 460800 bytes: 307200 of luma, then 153600 of chroma. Every chroma byte is
        // 128, so u = v = 0 and each pixel is grey at 235 or 16. With the back sensor at 90 the
        // picture turns 90 degrees, and the bright top rows end up on the right of the 480x640
        // picture.
        byte[] nv21 = new byte[640 * 480 * 3 / 2];
        Arrays.fill(nv21, 0, 640 * 240, (byte) 235);
        Arrays.fill(nv21, 640 * 240, 640 * 480, (byte) 16);
        Arrays.fill(nv21, 640 * 480, nv21.length, (byte) 128);
        return nv21;
    }

    private Cam_Preview preview() {
        return (Cam_Preview) ((FrameLayout) camera.findViewById(R.id.id_framelayout)).getChildAt(0);
    }

    /** Taps capture once the camera has given a frame, and waits for the tap's work to be done. */
    private void capture() throws InterruptedException {
        // The preview gets its frame here rather than from the shadow camera.
        preview().onPreviewFrame(frame(), null);
        final Drawable before = icon(R.id.take_photo).getDrawable();
        final int children = strip.getChildCount();
        final Drawable[] slices = drawables();
        icon(R.id.take_photo).performClick();
        // Capture work may finish off the main thread, so any of these visible changes counts as
        // done.
        waitFor(() -> icon(R.id.take_photo).getDrawable() != before || strip.getChildCount() != children
                || !Arrays.equals(slices, drawables()));
    }

    private Drawable[] drawables() {
        Drawable[] shown = new Drawable[strip.getChildCount()];
        for (int i = 0; i < shown.length; i++) {
            shown[i] = ((ImageView) strip.getChildAt(i)).getDrawable();
        }
        return shown;
    }

    private ImageView icon(int id) {
        return camera.findViewById(id);
    }

    private int resourceOf(int id) {
        return shadowOf(icon(id).getDrawable()).getCreatedFromResId();
    }

    private Bitmap slice(int index) {
        return ((BitmapDrawable) ((ImageView) strip.getChildAt(index)).getDrawable()).getBitmap();
    }

    private boolean bright(Bitmap bitmap) {
        // Reads the low byte, blue, of the centre pixel; on the grey frame that is 235 or 16.
        return (bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2) & 0xff) > 128;
    }

    @Test
    public void previewStartsOnTheBackCamera() {
        assertEquals(BACK, ShadowCamera.getLastOpenedCameraId());
    }

    @Test
    public void frameCountDialogRebuildsTheStripAndIsRefusedWhileCapturing() throws Exception {
        // Dialog item i gives i + 2 slices; the order 1, 2, 0 tries three and four slices and ends
        // back at the default two.
        assertEquals(2, strip.getChildCount());
        for (int choice : new int[]{1, 2, 0}) {
            camera.findViewById(R.id.id_multicamera).performClick();
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(choice);
            assertEquals(choice + 2, strip.getChildCount());
        }
        capture();
        camera.findViewById(R.id.id_multicamera).performClick();
        // After one capture the frame count is locked.
        assertEquals("Can't change when capturing!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void eachTapKeepsTheNextSliceThenSaveShowsAndTheNextTapResets() throws Exception {
        capture();
        // Two slices of the 480-wide turned frame are 240 wide and keep the full 640 height; the
        // first one, from the left, is dark.
        assertEquals(240, slice(0).getWidth());
        assertEquals(640, slice(0).getHeight());
        assertFalse(bright(slice(0)));
        assertEquals(View.GONE, icon(R.id.id_save).getVisibility());

        capture();
        assertEquals(2, strip.getChildCount());
        assertTrue(bright(slice(1)));
        assertEquals(View.VISIBLE, icon(R.id.id_save).getVisibility());
        // The last slice fills the strip: the shutter shows refresh, and the settings and rotate
        // buttons hide.
        assertEquals(R.drawable.ic_menu_refresh, resourceOf(R.id.take_photo));
        assertEquals(View.GONE, camera.findViewById(R.id.id_setting).getVisibility());
        assertEquals(View.GONE, icon(R.id.take_phot).getVisibility());

        // The next tap resets the strip to its placeholder and restores the shutter and settings.
        capture();
        assertEquals(View.GONE, icon(R.id.id_save).getVisibility());
        assertEquals(R.drawable.camera1, resourceOf(R.id.take_photo));
        assertEquals(View.VISIBLE, camera.findViewById(R.id.id_setting).getVisibility());
        assertEquals(R.drawable.firstmodel, shadowOf(((ImageView) strip.getChildAt(0)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void threeAndFourFramesKeepEqualSlicesLeftToRight() throws Exception {
        // Choosing item frames - 2 gives three slices, then four, at 160 and 120 wide.
        for (int frames = 3; frames <= 4; frames++) {
            camera.findViewById(R.id.id_multicamera).performClick();
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(frames - 2);
            for (int shot = 0; shot < frames; shot++) {
                capture();
                assertEquals(480 / frames, slice(shot).getWidth());
                if (shot + 1 < frames) {
                    assertEquals(R.drawable.nextmodel, shadowOf(((ImageView) strip.getChildAt(shot + 1)).getDrawable()).getCreatedFromResId());
                }
            }
            assertFalse(bright(slice(0)));
            assertTrue(bright(slice(frames - 1)));
            assertEquals(View.VISIBLE, icon(R.id.id_save).getVisibility());
            // The extra tap resets the strip before the next pass.
            capture();
        }
    }

    @Test
    public void switchCameraGoesToTheFrontCameraWhenThereIsOne() throws Exception {
        // With only a back camera the switch is refused and the back camera stays open.
        camera.findViewById(R.id.id_switchcamera).performClick();
        assertEquals("Sorry! Your phone don't support front camera.", ShadowToast.getTextOfLatestToast());
        assertEquals(BACK, ShadowCamera.getLastOpenedCameraId());

        // Once a front camera at 270 exists, the switch opens id 1.
        addCamera(FRONT, Camera.CameraInfo.CAMERA_FACING_FRONT, 270);
        camera.findViewById(R.id.id_switchcamera).performClick();
        assertEquals(FRONT, ShadowCamera.getLastOpenedCameraId());

        // Two captures fill the default strip, after which switching is refused.
        capture();
        capture();
        camera.findViewById(R.id.id_switchcamera).performClick();
        assertEquals("Can't change camera when capturing!", ShadowToast.getTextOfLatestToast());
        assertEquals(FRONT, ShadowCamera.getLastOpenedCameraId());
    }

    @Test
    public void rotateToggleTurnsTheIconsAndBack() {
        assertEquals(R.drawable.untitled2, resourceOf(R.id.take_phot));
        icon(R.id.take_phot).performClick();
        assertEquals(R.drawable.untitled1, resourceOf(R.id.take_phot));
        icon(R.id.take_phot).performClick();
        assertEquals(R.drawable.untitled2, resourceOf(R.id.take_phot));
    }

    @Test
    public void saveWritesThePngAndTheResultScreenShowsSharesAndLeaves() throws Exception {
        capture();
        capture();
        icon(R.id.id_save).performClick();
        // Saving finishes off the main thread; the started result screen marks the end.
        waitFor(() -> shadowOf(app()).peekNextStartedActivity() != null);
        File[] saved = MultiCameraHelper.getSaveDir().listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().endsWith(".png"));
        Bitmap png = BitmapFactory.decodeFile(saved[0].getPath());
        // The PNG has the strip's own pixel size.
        assertEquals(strip.getWidth(), png.getWidth());
        assertEquals(strip.getHeight(), png.getHeight());

        doneimage result = follow(doneimage.class);
        Bitmap shown = ((BitmapDrawable) ((ImageView) result.findViewById(R.id.imageViewpano1)).getDrawable()).getBitmap();
        // The result screen shows the picture turned a quarter, so width and height swap.
        assertEquals(png.getHeight(), shown.getWidth());
        assertEquals(png.getWidth(), shown.getHeight());

        result.findViewById(R.id.img_share).performClick();
        // The chooser wraps the send intent in EXTRA_INTENT.
        Intent share = shadowOf(app()).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertNotNull(share.getParcelableExtra(Intent.EXTRA_STREAM));
        result.findViewById(R.id.foldermain).performClick();
        // follow checks that the folder screen was the one started.
        follow(FolderActivity.class);
        result.findViewById(R.id.img_home).performClick();
        assertTrue(result.isFinishing());
    }

    @Test
    public void backClosesTheCameraScreen() {
        camera.onBackPressed();
        assertTrue(camera.isFinishing());
    }

    @Test
    public void galleryButtonOnAnEmptyFolderSaysSo() {
        // No capture has been saved in this test, so the folder has no files.
        camera.onGalleryButton();
        assertEquals("Your Gallery is empty. Please take photo now", ShadowToast.getTextOfLatestToast());
    }
}
