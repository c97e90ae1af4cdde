/*
 * Builds a single image from 2, 3 or 4 successive camera shots, each contributing one vertical
 * slice placed side by side in a strip of ImageViews over the preview. Each tap of the capture
 * button runs capture(), which crops the next slice out of the bitmap returned by Cam_Preview and
 * shows it in the matching slot. After the last slice, setFullFrame() reveals the save button, and
 * the following tap calls delete() to start a new round. Saving snapshots the drawn strip in
 * SaveImageAsyncTask, hands it to MultiCameraHelper and opens doneimage. A frame-count dialog
 * rebuilds the slots through the configNFrame methods, and resume/back handling drives ad consent,
 * interstitial loading and finishing the screen.
 */
package com.zenratia.multi.photo.camera;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.appizona.yehiahd.fastsave.FastSave;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.zenratia.multi.photo.camera.utils.MultiCameraHelper;

import java.io.File;

@SuppressLint("NewApi")
public class multicameramain extends Activity{
    private static final String FILE_TYPE = "image/png";
    /**
     * Kept in a field because the scanner callbacks in viewImageDir need to reach the same
     * connection to scan, then disconnect it.
     */
    private MediaScannerConnection conn;

    private Cam_Preview mCamera;
    private FrameLayout mFrameLayout;
    private ImageView mCapture, mSwitchCamera, mSave, mMultiCamera,mlandscap;
    private TextView mtvCountdown;


    /**
     * Slices of the current round: bm1 is the leftmost, and entries beyond the current mode stay
     * unused or keep data from an earlier round.
     */
    private Bitmap bm1, bm2, bm3, bm4;
    /**
     * Shared between SaveImageAsyncTask's UI-thread step, which fills it, and its background step,
     * which saves it.
     */
    static Bitmap bitmap, localBitmap;

    public String[] allFiles;

    private LinearLayout mLinearLayout,mSetting;
    private ImageView iv1, iv2, iv3, iv4;
    /**
     * Screen size in pixels, read in onCreate; every configNFrame call divides width by the frame
     * count to size the slots, so they must be set first.
     */
    private int height, width;
    private int countdown = 0;
    private boolean flashOn = false;
    /**
     * Number of capture taps in the current round: 1..mode selects which slice is cut, and mode+1
     * triggers the reset in delete().
     */
    private int index = 0;
    private int lastMode;
    /**
     * True from the first shot of a round until delete(); while set, the frame-count dialog
     * refuses to open.
     */
    private boolean isCapturing = false;
    /**
     * True only between the final slice and the reset; combined with isCapturing it blocks camera
     * switching at that point alone, so switching mid-round is still allowed.
     */
    private boolean isFullFrame = false;
    private boolean isLockBalance = false;
    /**
     * Toggled by the orientation button to choose between quarter-turned and upright icons.
     */
    boolean isDefaultRotation = true;

    private final Handler mHandler = new Handler();

    private ProgressDialog mProgressDialog, mProgessOpenImage;
    /**
     * Number of frames per round (2, 3 or 4); it must match the slots built by the last
     * configNFrame call, because capture() writes into iv3/iv4 only in modes 3 and 4.
     */
    private int mode = 2;
    /**
     * Last item picked in the frame dialog, reused to pre-check that item when the dialog reopens;
     * 0 matches the default mode of 2.
     */
    private int position = 0;
    static String path;
    /**
     * Folder under external storage that onGalleryButton lists and scans.
     */
    String saveDir = "/MultiCamera/";
    private int time = 0;

    AdRequest interstitial_adRequest;
    InterstitialAd admob_interstitial;

    /**
     * Set on every resume and handed to the consent process as the activity to work with.
     */
    public static Activity activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_main1);


        // Views are looked up before initAction(), because that method attaches listeners to these
        // references.
        mFrameLayout = findViewById(R.id.id_framelayout);
        mLinearLayout = findViewById(R.id.id_linearlayout);
        mSetting= findViewById(R.id.id_setting);
        mlandscap = findViewById(R.id.take_phot);
        mCapture = findViewById(R.id.take_photo);
        mMultiCamera = findViewById(R.id.id_multicamera);
        mSave = findViewById(R.id.id_save);
        mSwitchCamera = findViewById(R.id.id_switchcamera);
        mtvCountdown = findViewById(R.id.id_countdown);



        initAction();
        // The live preview fills the frame layout, and the strip of slices is a separate linear
        // layout.
        mCamera = new Cam_Preview(this);
        mFrameLayout.addView(mCamera);

        // Display size must be known before config2Frame(), which would otherwise build zero-width
        // slots.
        DisplayMetrics displayMetrics = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        height = displayMetrics.heightPixels;
        width = displayMetrics.widthPixels;
        Log.i("cam.debug", "H: " + height + " W: " + width);
        config2Frame();
        // Starts in two-frame mode to match the slots just built.
        mode = 2 ;
        lastMode = mode;

        mlandscap.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View view) {
                // Each tap decodes the icons afresh from resources, so rotations never stack. A
                // 270° pre-rotation turns each icon a quarter turn for landscape holding.
                if(isDefaultRotation) {
                    Bitmap bitmapOrg = BitmapFactory.decodeResource(getResources(), R.drawable.frames);
                    Matrix matrix = new Matrix();
                    matrix.preRotate(270);
                    Bitmap rotatedBitmap = Bitmap.createBitmap(bitmapOrg, 0, 0, bitmapOrg.getWidth(), bitmapOrg.getHeight(), matrix, true);
                    mMultiCamera.setImageBitmap(rotatedBitmap);


                    Bitmap bitmapOrg1 = BitmapFactory.decodeResource(getResources(), R.drawable.fant_camera);
                    Matrix matrix1 = new Matrix();
                    matrix1.preRotate(270);
                    Bitmap rotatedBitmapcamera = Bitmap.createBitmap(bitmapOrg1, 0, 0, bitmapOrg1.getWidth(), bitmapOrg1.getHeight(), matrix1, true);
                    mSwitchCamera.setImageBitmap(rotatedBitmapcamera);

                    Bitmap bitmapOrg2 = BitmapFactory.decodeResource(getResources(), R.drawable.camera1);
                    Matrix matrix2 = new Matrix();
                    matrix2.preRotate(270);
                    Bitmap rotatedBitmapcapture = Bitmap.createBitmap(bitmapOrg2, 0, 0, bitmapOrg2.getWidth(), bitmapOrg2.getHeight(), matrix2, true);
                    mCapture.setImageBitmap(rotatedBitmapcapture);

                    isDefaultRotation = false;
                    mlandscap.setImageResource(R.drawable.untitled1);
                } else {
                    // A 360° rotation is a full turn, so this branch redraws the icons in their
                    // resource orientation and puts the toggle back in its default state.
                    Bitmap bitmapOrg = BitmapFactory.decodeResource(getResources(), R.drawable.frames);
                    Matrix matrix = new Matrix();
                    matrix.preRotate(360);
                    Bitmap rotatedBitmap = Bitmap.createBitmap(bitmapOrg, 0, 0, bitmapOrg.getWidth(), bitmapOrg.getHeight(), matrix, true);
                    mMultiCamera.setImageBitmap(rotatedBitmap);

                    Bitmap bitmapOrg1 = BitmapFactory.decodeResource(getResources(), R.drawable.fant_camera);
                    Matrix matrix1 = new Matrix();
                    matrix1.preRotate(360);
                    Bitmap rotatedBitmapcamera = Bitmap.createBitmap(bitmapOrg1, 0, 0, bitmapOrg1.getWidth(), bitmapOrg1.getHeight(), matrix1, true);
                    mSwitchCamera.setImageBitmap(rotatedBitmapcamera);

                    mMultiCamera.setImageBitmap(rotatedBitmap);

                    Bitmap bitmapOrg2 = BitmapFactory.decodeResource(getResources(), R.drawable.camera1);
                    Matrix matrix2 = new Matrix();
                    matrix2.preRotate(360);
                    Bitmap rotatedBitmapTakeCapture = Bitmap.createBitmap(bitmapOrg2, 0, 0, bitmapOrg2.getWidth(), bitmapOrg2.getHeight(), matrix2, true);
                    mCapture.setImageBitmap(rotatedBitmapTakeCapture);

                    mlandscap.setImageResource(R.drawable.untitled2);
                    isDefaultRotation = true;
                }
            }
        });
    }

    // Each shot keeps only its own vertical slice of the preview frame.
    public void capture() {

        // The whole preview frame is taken on every tap, and only the slice for the current index
        // is kept.
        Bitmap bitmap = mCamera.returnBitmap();


        // Incremented before the mode checks, so the first tap of a round cuts slice 1.
        index++;
        // Two frames: for a 1080-pixel-wide preview, slice 1 is x 0..539 and slice 2 is x
        // 540..1079, each full height.
        if (mode == 2) {
            isCapturing = true;
            if (index == 1) {
                bm1 = Bitmap.createBitmap(bitmap,
                        0,
                        0,
                        bitmap.getWidth() / 2,
                        bitmap.getHeight());
                iv1.setImageBitmap(bm1);
                // The second slot is detached after the first shot and re-attached with its slice
                // on the second, so only finished slices are visible in between.
                mLinearLayout.removeView(iv2);

            }
            if (index == 2) {
                bm2 = Bitmap.createBitmap(bitmap,
                        bitmap.getWidth() / 2,
                        0,
                        bitmap.getWidth() / 2,
                        bitmap.getHeight());
                iv2.setImageBitmap(bm2);
                // Re-attaching is safe because iv2 was removed on the first shot; adding a view
                // that still has a parent would throw.
                mLinearLayout.addView(iv2);
                setFullFrame();
                mlandscap.setVisibility(View.GONE);
            }
        }
        // Three frames: for width 1080 the slices are 360 wide at x 0, 360 and 720.
        if (mode == 3) {
            isCapturing = true;
            if (index == 1) {
                bm1 = Bitmap.createBitmap(bitmap,
                        0,
                        0,
                        bitmap.getWidth() / 3,
                        bitmap.getHeight());
                iv1.setImageBitmap(bm1);
                mLinearLayout.removeView(iv2);
                // Removing and re-adding each slot in order keeps the strip ordered iv1, iv2, iv3
                // while swapping the next-shot marker onto the slot due next.
                iv2.setImageResource(R.drawable.nextmodel);
                mLinearLayout.addView(iv2);

                mLinearLayout.removeView(iv3);
                iv3.setImageResource(R.drawable.black_image);
                mLinearLayout.addView(iv3);
            }
            if (index == 2) {
                bm2 = Bitmap.createBitmap(bitmap,
                        bitmap.getWidth() / 3,
                        0,
                        bitmap.getWidth() / 3,
                        bitmap.getHeight());
                iv2.setImageBitmap(bm2);

                mLinearLayout.removeView(iv3);
                iv3.setImageResource(R.drawable.nextmodel);
                mLinearLayout.addView(iv3);
            }
            if (index == 3) {
                // Multiplying before dividing keeps the third slice in bounds: for width 1000 the
                // offset is 666 and the width 333, ending at 999.
                bm3 = Bitmap.createBitmap(bitmap,
                        bitmap.getWidth() * 2 / 3,
                        0,
                        bitmap.getWidth() / 3,
                        bitmap.getHeight());
                iv3.setImageBitmap(bm3);
                setFullFrame();
                mlandscap.setVisibility(View.GONE);
            }
        }

        // Four frames: for width 1001 the slices are 250 wide at x 0, 250, 500 and 750, so integer
        // division drops the last pixel column.
        if (mode == 4) {
            isCapturing = true;
            if (index == 1) {
                bm1 = Bitmap.createBitmap(bitmap,
                        0,
                        0,
                        bitmap.getWidth() / 4,
                        bitmap.getHeight());
                iv1.setImageBitmap(bm1);
                mLinearLayout.removeView(iv2);
                iv2.setImageResource(R.drawable.nextmodel);
                mLinearLayout.addView(iv2);

                mLinearLayout.removeView(iv3);
                iv3.setImageResource(R.drawable.black_image);
                mLinearLayout.addView(iv3);

                mLinearLayout.removeView(iv4);
                iv3.setImageResource(R.drawable.black_image);
                mLinearLayout.addView(iv4);
            }
            if (index == 2) {
                bm2 = Bitmap.createBitmap(bitmap,
                        bitmap.getWidth() / 4,
                        0,
                        bitmap.getWidth() / 4,
                        bitmap.getHeight());
                iv2.setImageBitmap(bm2);

                mLinearLayout.removeView(iv3);
                iv3.setImageResource(R.drawable.nextmodel);
                mLinearLayout.addView(iv3);
                mLinearLayout.removeView(iv4);
                iv4.setImageResource(R.drawable.black_image);
                mLinearLayout.addView(iv4);
            }
            if (index == 3) {
                bm3 = Bitmap.createBitmap(bitmap,
                        bitmap.getWidth() * 2 / 4,
                        0,
                        bitmap.getWidth() / 4,
                        bitmap.getHeight());
                iv3.setImageBitmap(bm3);

                mLinearLayout.removeView(iv4);
                iv4.setImageResource(R.drawable.nextmodel);
                mLinearLayout.addView(iv4);
            }
            if (index == 4) {
                bm4 = Bitmap.createBitmap(bitmap,
                        bitmap.getWidth() * 3 / 4,
                        0,
                        bitmap.getWidth() / 4,
                        bitmap.getHeight());
                iv4.setImageBitmap(bm4);
                setFullFrame();
                mlandscap.setVisibility(View.GONE);
            }
        }
        // The tap after the last slice matches none of the slice cases, so it only reaches this
        // reset.
        if (index > mode) {
            delete();
        }
    }

    /**
     * Creates fresh slot views each time and replaces the old references, so callers must clear
     * the layout first: onCreate starts empty and the dialog calls removeAllViews(). On a
     * 1080×1920 screen each slot is 540×1920, and FIT_XY stretches a slice to fill it.
     */
    public void config2Frame() {
        iv1 = new ImageView(this);
        iv1.setLayoutParams(new ActionBar.LayoutParams(width / 2, height));

        iv2 = new ImageView(this);
        iv2.setLayoutParams(new ActionBar.LayoutParams(width / 2, height));

        iv1.setScaleType(ImageView.ScaleType.FIT_XY);
        iv2.setScaleType(ImageView.ScaleType.FIT_XY);

        iv1.setImageResource(R.drawable.firstmodel);
        iv2.setImageResource(R.drawable.black_image);

        mLinearLayout.addView(iv1);
        mLinearLayout.addView(iv2);
    }

    /**
     * Same as config2Frame with three slots of width/3, for example 360 pixels on a 1080-wide
     * screen.
     */
    public void config3Frame() {
        iv1 = new ImageView(this);
        iv1.setLayoutParams(new ActionBar.LayoutParams(width / 3, height));

        iv2 = new ImageView(this);
        iv2.setLayoutParams(new ActionBar.LayoutParams(width / 3, height));

        iv3 = new ImageView(this);
        iv3.setLayoutParams(new ActionBar.LayoutParams(width / 3, height));

        iv1.setScaleType(ImageView.ScaleType.FIT_XY);
        iv2.setScaleType(ImageView.ScaleType.FIT_XY);
        iv3.setScaleType(ImageView.ScaleType.FIT_XY);

        iv1.setImageResource(R.drawable.firstmodel);
        iv2.setImageResource(R.drawable.black_image);
        iv3.setImageResource(R.drawable.black_image);

        mLinearLayout.addView(iv1);
        mLinearLayout.addView(iv2);
        mLinearLayout.addView(iv3);
    }

    /**
     * Four slots of width/4; iv4 exists only after this method has run, which capture() and
     * delete() depend on in mode 4.
     */
    public void config4Frame() {
        iv1 = new ImageView(this);
        iv1.setLayoutParams(new ActionBar.LayoutParams(width / 4, height));

        iv2 = new ImageView(this);
        iv2.setLayoutParams(new ActionBar.LayoutParams(width / 4, height));

        iv3 = new ImageView(this);
        iv3.setLayoutParams(new ActionBar.LayoutParams(width / 4, height));

        iv4 = new ImageView(this);
        iv4.setLayoutParams(new ActionBar.LayoutParams(width / 4, height));

        iv1.setScaleType(ImageView.ScaleType.FIT_XY);
        iv2.setScaleType(ImageView.ScaleType.FIT_XY);
        iv3.setScaleType(ImageView.ScaleType.FIT_XY);
        iv4.setScaleType(ImageView.ScaleType.FIT_XY);

        iv1.setImageResource(R.drawable.firstmodel);
        iv2.setImageResource(R.drawable.black_image);
        iv3.setImageResource(R.drawable.black_image);
        iv4.setImageResource(R.drawable.black_image);

        mLinearLayout.addView(iv1);
        mLinearLayout.addView(iv2);
        mLinearLayout.addView(iv3);
        mLinearLayout.addView(iv4);
    }

    /**
     * All reset work is posted back to the UI thread, because it touches views; the extra thread
     * only does the posting, so the reset runs after the current click handler returns.
     */
    public void delete() {
        new Thread() {
            @Override
            public void run() {
                try {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mSave.setVisibility(View.GONE);
                            mCapture.setImageResource(R.drawable.camera1);
                            mlandscap.setVisibility(View.VISIBLE);
                            mSetting.setVisibility(View.VISIBLE);
                            // The strip is rebuilt from the same ImageView objects, so slot sizes
                            // stay as the last configNFrame call set them, with the first-shot
                            // marker on slot one and black placeholders on the rest.
                            mLinearLayout.removeAllViews();
                            index = 0;
                            lastMode = mode;
                            isFullFrame = false;
                            isCapturing = false;
                            if (mode == 2) {
                                iv1.setImageResource(R.drawable.firstmodel);
                                mLinearLayout.addView(iv1);
                                iv2.setImageResource(R.drawable.black_image);
                                mLinearLayout.addView(iv2);
                            }
                            if (mode == 3) {
                                iv1.setImageResource(R.drawable.firstmodel);
                                mLinearLayout.addView(iv1);
                                iv2.setImageResource(R.drawable.black_image);
                                mLinearLayout.addView(iv2);
                                iv3.setImageResource(R.drawable.black_image);
                                mLinearLayout.addView(iv3);
                            }
                            if (mode == 4) {
                                iv1.setImageResource(R.drawable.firstmodel);
                                mLinearLayout.addView(iv1);
                                iv2.setImageResource(R.drawable.black_image);
                                mLinearLayout.addView(iv2);
                                iv3.setImageResource(R.drawable.black_image);
                                mLinearLayout.addView(iv3);
                                iv4.setImageResource(R.drawable.black_image);
                                mLinearLayout.addView(iv4);
                            }
                        }
                    });
                } catch (Exception e) {
                }
            }
        }.start();
    }

    /**
     * Wires the four control buttons; it depends on the views found in onCreate.
     */
    public void initAction() {
        mCapture.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The capture click goes through a thread that immediately posts capture() back to
                // the UI thread, so capture always runs where it may change views.
                new Thread() {
                    @Override
                    public void run() {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                capture();
                            }
                        });
                    }
                }.start();
            }
        });
        mMultiCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Changing the frame count mid-round would leave index and the slots out of step.
                if (!isCapturing) {
                    showAlertDialogFrames();
                } else {
                    Toast.makeText(getApplicationContext(), "Can't change when capturing!", Toast.LENGTH_SHORT).show();
                }

            }
        });

        mSave.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                new SaveImageAsyncTask().execute();

            }
        });

        mSwitchCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A front camera id of -1 means the helper found none, so switching is refused.
                if (MultiCameraHelper.getFrontCameraId() == -1) {
                    Toast.makeText(getApplicationContext(), "Sorry! Your phone don't support front camera.", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (isFullFrame && isCapturing) {
                    Toast.makeText(getApplicationContext(), "Can't change camera when capturing!", Toast.LENGTH_SHORT).show();
                    return;
                }
                mCamera.switchCamera(multicameramain.this);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    /**
     * Opens the system viewer for one image in the save folder after making the media scanner
     * index it.
     */
    public void onGalleryButton() {
        try {
            File myDir = new File(Environment.getExternalStorageDirectory().toString() + saveDir);
            if (!myDir.exists()) {
                myDir.mkdirs();
            }
            // An empty folder gives an empty array, so allfiles[0] throws and lands in the
            // "gallery is empty" handler. Which file comes first depends on File.list(), whose
            // order is not specified.
            String[] allfiles = myDir.list();
            final String firstImagePath = myDir.getAbsolutePath() + "/" + allfiles[0];

            new Thread(new Runnable() {
                @Override
                public void run() {


                    viewImageDir(firstImagePath);

                }
            }).start();
            // This dialog is dismissed from onScanCompleted in viewImageDir.
            mProgessOpenImage = ProgressDialog.show(this, "Open Gallery", "Scanning...");
            mProgessOpenImage.setCancelable(true);
        } catch (ArrayIndexOutOfBoundsException e) {
            Toast.makeText(this, "Your Gallery is empty. Please take photo now", Toast.LENGTH_LONG).show();
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Marks the round complete: the capture icon becomes a refresh symbol, because the next tap
     * resets rather than shoots.
     */
    public void setFullFrame(){
        mSave.setVisibility(View.VISIBLE);
        mCapture.setImageResource(R.drawable.ic_menu_refresh);
        isFullFrame = true;
        mSetting.setVisibility(View.GONE);


    }

    /**
     * Saves the finished strip off the UI thread and then opens the doneimage screen.
     */
    public class SaveImageAsyncTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            // The saved image is the drawn strip of frames, not the raw preview. Whatever the
            // frames currently show is what gets written. The views are read on the UI thread.
            mLinearLayout.setDrawingCacheEnabled(true);
            // The copy keeps the saved pixels independent of the drawing cache, which may be
            // redrawn afterwards.
            bitmap = Bitmap.createBitmap(mLinearLayout.getDrawingCache());
        }

        @Override
        protected Void doInBackground(Void[] params) {

            // Runs on the worker thread, so the save does not block the UI.
            MultiCameraHelper.saveImageBitmap(multicameramain.this, bitmap);
            // Started right after the save call returns, from the background thread.
            Intent intent = new Intent(getApplicationContext(), doneimage.class);
            startActivity(intent);
            return null;
        }

        @Override
        protected void onProgressUpdate(Void[] values) {
            super.onProgressUpdate(values);

        }

    }


    /**
     * Lets the user pick 2, 3 or 4 frames. Each pick immediately clears the strip and builds the
     * new slots, and the dialog stays open until dismissed.
     */
    public void showAlertDialogFrames(){
        AlertDialog.Builder alertDialogFrame = new AlertDialog.Builder(this);
        final CharSequence items[] = {"2 Frames","3 Frames","4 Frames"};

        alertDialogFrame.setTitle("Number Frames");
        alertDialogFrame.setSingleChoiceItems(items, -1, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Remembered so the next opening of the dialog pre-checks the same item.
                position = which;
                switch (position){
                    // Item 0 maps to mode 2, item 1 to mode 3 and item 2 to mode 4. Since the
                    // dialog only opens when not capturing, index is already 0 here.
                    case 0:{
                        mLinearLayout.removeAllViews();
                        config2Frame();
                        mode = 2;
                        break;
                    }
                    case 1:{
                        mLinearLayout.removeAllViews();
                        config3Frame();
                        mode = 3;
                        break;
                    }
                    case 2:{
                        mLinearLayout.removeAllViews();
                        config4Frame();
                        mode = 4;
                        break;
                    }
                    // Only reached for an index outside the three items.
                    default:{
                        lastMode = mode;
                        dialog.cancel();
                    }
                }
            }
        });
        AlertDialog alertDialog = alertDialogFrame.create();
        alertDialog.show();
        // The list view exists only once the dialog is shown, so the check mark is applied after
        // show().
        alertDialog.getListView().setItemChecked(position, true);
    }

    /**
     * Connects to the media scanner, scans one file, then opens it; the progress dialog from
     * onGalleryButton must already exist when the scan completes.
     */
    public void viewImageDir(final String imagePath) {

        try {
            conn = new MediaScannerConnection(this,
                    new MediaScannerConnection.MediaScannerConnectionClient() {
                        public void onMediaScannerConnected() {

                            // Scanning starts only once the connection reports it is ready.
                            conn.scanFile(imagePath, FILE_TYPE);

                        }

                        public void onScanCompleted(String pth, Uri uri) {
                            try {

                                // The scan callback runs off the UI thread, so the dialog is
                                // dismissed via runOnUiThread.
                                multicameramain.this.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {

                                        mProgessOpenImage.dismiss();

                                    }
                                });


                                Log.d("onScanCompleted", uri + "  success" + conn+"");

                                // A null uri means the scan produced no content entry, so no
                                // viewer is opened.
                                if (uri != null) {
                                    Intent intent = new Intent(Intent.ACTION_VIEW);
                                    intent.setData(uri);
                                    startActivity(intent);
                                }
                            } finally {
                                // Runs whether or not the viewer opened, so the connection never
                                // stays open after one scan.
                                conn.disconnect();
                                conn = null;
                            }
                        }
                    });
            conn.connect();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }




    @Override
    public void onResume() {
        try {
            super.onResume();

            // Refreshed before the consent flow, which receives it.
            activity = this;
            AdMobConsent();
        }
        catch (Exception e)
        {
            e.toString();
        }
    }


    /**
     * Ads are skipped entirely when REMOVE_ADS is set or the device is offline. EEA users get an
     * ad only after consent is stored; otherwise the consent process runs first. Other users load
     * directly.
     */
    private void AdMobConsent() {
        if(!FastSave.getInstance().getBoolean("REMOVE_ADS"))
        {
            if (eu_consent_Class.isOnline(this)) {

                if (FastSave.getInstance().getBoolean("EEA_USER"))
                {
                    if (FastSave.getInstance().getBoolean("ADS_CONSENT_SET"))
                    {

                        LoadAd();
                    }
                    else {
                        eu_consent_Class.DoConsentProcess(this,activity);
                    }
                }
                else
                {
                    LoadAd();
                }
            }
        }
    }

    private void LoadAd()
    {
        try {
            Bundle extras = new Bundle();
            // "npa" = "1" asks AdMob for non-personalized ads; the bundle is attached only when
            // that preference is set.
            extras.putString("npa", "1");

            if (FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS"))
            {
                interstitial_adRequest = new AdRequest.Builder()
                        .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                        .build();
            }
            else
            {
                interstitial_adRequest = new AdRequest.Builder()
                        .build();
            }

            // A new interstitial is created and loaded on every resume, replacing the previous
            // one.
            admob_interstitial = new InterstitialAd(this);
            admob_interstitial.setAdUnitId(eu_consent_Helper.admob_interstial_ad_id);
            admob_interstitial.loadAd(interstitial_adRequest);
            // Closing the ad finishes the screen, so the back press that showed it still ends in
            // leaving.
            admob_interstitial.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                }

                @Override
                public void onAdFailedToLoad(int i) {
                }

                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    BackScreen();
                }
            });
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }



    @Override
    public void onBackPressed() {
        // With ads enabled, leaving goes through the interstitial when one is loaded; otherwise
        // the screen finishes at once.
        if (!FastSave.getInstance().getBoolean("REMOVE_ADS")) {
            ShowInterstitialAd();
        } else {
            BackScreen();
        }
    }


    private void ShowInterstitialAd() {
        if (admob_interstitial!=null) {
            if (admob_interstitial.isLoaded()) {
                admob_interstitial.show();
            } else {
                BackScreen();
            }
        } else {
            BackScreen();
        }
    }

    /**
     * Finishes with no exit animation, because both transition resources are 0.
     */
    private void BackScreen() {
        finish();
        overridePendingTransition(0, 0);
    }


}
