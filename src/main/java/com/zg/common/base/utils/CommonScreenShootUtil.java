/*
 * Captures a View into a bitmap and stores it as a PNG in the shared DCIM image collection.
 * shootView requires a context and the write-external-storage permission, renders the view with
 * drawToBitmap, then calls saveBitmapToGalley. saveBitmapToGalley inserts a MediaStore row,
 * streams the PNG into it and then updates the row. The boolean results report whether the image
 * was written.
 */
package com.zg.common.base.utils;

import android.Manifest;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;

public class CommonScreenShootUtil {

    public static boolean shootView(View view) {
        if (null == view) {
            return false;
        }
        Context context = view.getContext();
        if (null == context) {
            return false;
        }
        if (!CommonPermissionUtil.hasPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            return false;
        }

        Bitmap bitmap = drawToBitmap(view);
        if (null == bitmap) {
            return false;
        }

        return saveBitmapToGalley(bitmap, context);
    }

    public static boolean saveBitmapToGalley(Bitmap bitmap, Context context) {
        if (null == bitmap || null == context) {
            return false;
        }

        // The millisecond clock names the file and fills both date columns in seconds, e.g. orgTm
        // 5000 gives "5000.png" and DATE_ADDED 5.
        final long orgTm = System.currentTimeMillis();
        final String fileName = orgTm + ".png";

        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        values.put(MediaStore.Images.Media.DATE_ADDED, orgTm / 1000);
        values.put(MediaStore.Images.Media.DATE_MODIFIED, orgTm / 1000);

        Uri uri = null;
        File file = null;
        final String folder;
        Uri collection;
        // From API 29 the image goes to DCIM by relative path and is inserted with IS_PENDING 1,
        // so other apps don't see it until IS_PENDING is set back to 0 after writing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            folder = Environment.DIRECTORY_DCIM;
            values.put(MediaStore.Images.Media.DISPLAY_NAME, fileName);
            values.put(MediaStore.Images.Media.RELATIVE_PATH, folder);
            values.put(MediaStore.Images.Media.IS_PENDING, 1);
            collection = MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY);
        } else {
            // Below API 29 an absolute file path goes into the DATA column; the DCIM directory is
            // created if missing, and a mkdirs failure returns false before any row is inserted.
            folder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath();
            file = new File(folder);
            if (!file.exists()) {
                if (!file.mkdirs()) {
                    return false;
                }
            }
            file = new File(file, fileName);
            values.put(MediaStore.Images.Media.DISPLAY_NAME, file.getName());
            values.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
            collection = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        }
        if (null == collection) {
            return false;
        }

        ContentResolver resolver = context.getContentResolver();
        // A null uri from insert means no row exists, so the method returns false without writing
        // anything.
        uri = resolver.insert(collection, values);
        if (null == uri) {
            return false;
        }

        OutputStream os = null;
        try {
            os = resolver.openOutputStream(uri);
            // PNG is lossless, so Bitmap.compress ignores the quality value 100 here.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);

            ContentValues valuesNew = new ContentValues();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                valuesNew.put(MediaStore.Images.Media.IS_PENDING, 0);
                resolver.update(uri, valuesNew, null, null);
            } else {
                if (null != file) {
                    valuesNew.put(MediaStore.Images.Media.SIZE, file.length());
                }
                resolver.update(uri, valuesNew, null, null);
                context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
            }
        } catch (Throwable e) {
            // Any exception while writing or updating returns false; the finally block still
            // closes the stream.
            e.printStackTrace();
            return false;
        } finally {
            if (null != os) {
                try {
                    os.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return true;
    }

    public static Bitmap drawToBitmap(View src) {
        // The bitmap takes the view's current width and height, so the view must already be laid
        // out; ARGB_8888 uses 4 bytes per pixel, e.g. 1080x1920 is 8,294,400 bytes.
        Bitmap bitmap = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        src.draw(canvas);
        return bitmap;
    }
}
