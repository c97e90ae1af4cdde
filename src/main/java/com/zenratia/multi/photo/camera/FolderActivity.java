/*
 * Lists the files in the save folder as a three-column grid of thumbnails, newest first, or shows
 * a line of text when there are none. The photos array is filled once in onCreate and then read by
 * both the adapter and the tap listener. A tap asks the media scanner for the file's content Uri
 * and opens a viewer from the scan callback.
 */
package com.zenratia.multi.photo.camera;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenratia.multi.photo.camera.utils.MultiCameraHelper;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;

/**
 * The photos saved in the MultiCamera folder, newest first. A tap opens one in a viewer once the
 * media scanner has given it a Uri.
 */
public class FolderActivity extends Activity {

    File[] photos;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // listFiles returns null when the folder doesn't exist or can't be read, and that case
        // lands in the same empty branch as a folder with no files.
        photos = MultiCameraHelper.getSaveDir().listFiles();
        if (photos == null || photos.length == 0) {
            TextView empty = new TextView(this);
            empty.setText("No photos yet. Take one with the camera.");
            empty.setPadding(32, 32, 32, 32);
            setContentView(empty);
            return;
        }
        // Files compare by path, and the names carry the save time in millis, so reverse order
        // puts the latest first as long as the millis keep the same number of digits.
        Arrays.sort(photos, Collections.reverseOrder());

        GridView grid = new GridView(this);
        grid.setNumColumns(3);
        grid.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return photos.length;
            }

            @Override
            public Object getItem(int position) {
                return photos[position];
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // A recycled cell is reused, but its bitmap is decoded again each time.
                ImageView thumb = convertView == null ? new ImageView(FolderActivity.this) : (ImageView) convertView;
                thumb.setLayoutParams(new GridView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 300));
                thumb.setScaleType(ImageView.ScaleType.CENTER_CROP);
                BitmapFactory.Options options = new BitmapFactory.Options();
                // Decodes at a quarter of each side, which is sixteen times fewer pixels than the
                // full photo.
                options.inSampleSize = 4;
                thumb.setImageBitmap(BitmapFactory.decodeFile(photos[position].getAbsolutePath(), options));
                return thumb;
            }
        });
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MediaScannerConnection.scanFile(FolderActivity.this, new String[]{photos[position].getAbsolutePath()},
                        new String[]{"image/png"}, new MediaScannerConnection.OnScanCompletedListener() {
                            @Override
                            public void onScanCompleted(String path, Uri uri) {
                                // A failed scan gives a null Uri, and then nothing opens.
                                if (uri != null) {
                                    startActivity(new Intent(Intent.ACTION_VIEW, uri));
                                }
                            }
                        });
            }
        });
        setContentView(grid);
    }
}
