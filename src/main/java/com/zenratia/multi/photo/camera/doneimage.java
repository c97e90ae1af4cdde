/*
 * Shows the bitmap held in multicameramain.bitmap, rotated a quarter turn, with share, home and
 * folder buttons. Sharing writes the rotated bitmap into the MediaStore through getImageUri and
 * sends the returned Uri through a chooser. Home finishes this screen, and folder opens
 * FolderActivity on top of it.
 */
package com.zenratia.multi.photo.camera;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;

public class doneimage extends Activity {
    private Matrix matrix = new Matrix();
    Bitmap mybitmap, bit;
    ImageView view;
    Button share, home, folder;
    private Matrix savedMatrix = new Matrix();

    // We can be in one of these 3 states
    private static final int NONE = 0;
    private static final int DRAG = 1;
    private static final int ZOOM = 2;
    private int mode = NONE;

    private PointF start = new PointF();
    private PointF mid = new PointF();
    private float oldDist = 1f;

    ProgressDialog pDialog;
    private float d = 0f;
    private float newRot = 0f;
    private float[] lastEvent = null;
    String str;

    /**
     * Static, so its value is shared by every instance of this screen for the life of the process.
     */
    static boolean homeclick = true;
    private Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.doneimage);

            // The bitmap is read from a static field. If it is null, getWidth throws, the catch
            // prints it, and the screen stays without an image or button handlers.
            mybitmap = multicameramain.bitmap;
            final ImageView imageview = findViewById(R.id.imageViewpano1);

            int w = mybitmap.getWidth();
            int h = mybitmap.getHeight();
            Matrix mtx = new Matrix();
            // Rotating by 90 degrees through createBitmap swaps the sides, so a 1920 by 1080
            // source becomes a 1080 by 1920 image. The filter flag smooths the resampling.
            mtx.postRotate(90);
            Bitmap rotatedBMP = Bitmap.createBitmap(mybitmap, 0, 0, w, h, mtx, true);

            imageview.setImageBitmap(rotatedBMP);
            // Share sends the image the screen shows.
            bit = rotatedBMP;
            share = findViewById(R.id.img_share);
            home = findViewById(R.id.img_home);
            folder = findViewById(R.id.foldermain);

            this.view = findViewById(R.id.imageViewpano1);
            share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The stream is declared as image/jpeg so the chooser offers apps that accept
                    // JPEG images, and each tap inserts a new copy through getImageUri.
                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.setType("image/jpeg");
                    shareIntent.putExtra(Intent.EXTRA_STREAM, getImageUri(getApplicationContext(), bit));
                    startActivity(Intent.createChooser(shareIntent, "Share image using"));
                }
            });


            home.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Finishing this screen returns to whichever activity sits beneath it in the
                    // back stack, and no new activity is started.
                    finish();
                }
            });

            folder.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    Intent intent = new Intent(doneimage.this.getApplicationContext(), FolderActivity.class);
                    doneimage.this.startActivity(intent);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * insertImage adds the bitmap to the shared image store with the title "Title" and no
     * description, so every call creates a new gallery entry. The returned path string is parsed
     * into the Uri that the share intent carries.
     */
    public Uri getImageUri(Context inContext, Bitmap inImage) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        String path = MediaStore.Images.Media.insertImage(inContext.getContentResolver(), inImage, "Title", null);
        return Uri.parse(path);
    }

}
