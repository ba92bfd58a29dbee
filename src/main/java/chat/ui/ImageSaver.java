/*
 * Writes a Bitmap to shared device storage as a new image file and returns whether it worked.
 * saveBitmap chooses the route by API level. Below Android 10 it writes a JPEG straight into the
 * external storage root and asks the media scanner to index it. From Android 10 on it inserts a
 * pending MediaStore row under DCIM/yq, streams a PNG into it and then publishes the row. Every
 * call creates a new file named after the current time in milliseconds, so an earlier save is
 * never overwritten unless two land in the same millisecond.
 */
package chat.ui;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class ImageSaver {

    public static boolean saveBitmap(final Context context, final Bitmap bitmap) {
        // A null bitmap is rejected before storage is touched, so no empty file or MediaStore row
        // is ever created for it.
        if (bitmap == null) return false;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            return saveBitmapToLegacyStorage(context,bitmap);
        } else {
            return saveBitmapToMediaStore(context, bitmap);
        }
    }

    public static boolean saveBitmapToLegacyStorage(final Context context, final Bitmap bitmap) {

        String path = Environment.getExternalStorageDirectory().toString();
        System.out.println("----> "+path);
        File dirFile = new File(path);
        if (!dirFile.exists()) {
            dirFile.mkdir();
        }
        // The legacy route always produces a .jpg, while the MediaStore route produces a .png.
        String fileName = System.currentTimeMillis() + ".jpg";
        File imageFile = new File(dirFile, fileName);
        try {
            FileOutputStream fos = new FileOutputStream(imageFile);
            // Quality 100 is the top JPEG setting. The result of compress is held and only
            // returned after the stream is closed and the scan is requested.
            boolean isSuccess = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
            // Scanning makes the new file visible to gallery apps. The completion callback is
            // empty, so the method returns without waiting for the scan.
            MediaScannerConnection.scanFile(context, new String[]{imageFile.getAbsolutePath()}, new String[]{"image/jpeg"}, new MediaScannerConnection.OnScanCompletedListener() {
                @Override
                public void onScanCompleted(String s, Uri uri) {
                }
            });
            return isSuccess;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    public static boolean saveBitmapToMediaStore(final Context context, final Bitmap bitmap) {
        long now = System.currentTimeMillis();
        String fileName = System.currentTimeMillis() + ".png";
        String relativePath = Environment.DIRECTORY_DCIM + File.separator + "yq";
        ContentValues contentValues = new ContentValues();
        contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, relativePath);
        contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName);
        contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "image/png");
        // One timestamp feeds both date columns and the expiry. MediaStore dates are in seconds,
        // hence the division by 1000.
        contentValues.put(MediaStore.Images.ImageColumns.DATE_ADDED, now / 1000);
        contentValues.put(MediaStore.Images.ImageColumns.DATE_MODIFIED, now / 1000);
        // A pending entry that is never completed expires after one day
        contentValues.put(MediaStore.Images.ImageColumns.DATE_EXPIRES, (now + 86400000L) / 1000);
        // Setting IS_PENDING to 1 at insert time keeps the row hidden from other apps while its
        // bytes are still being written.
        contentValues.put(MediaStore.Images.ImageColumns.IS_PENDING, 1);
        ContentResolver resolver = context.getContentResolver();
        Uri insertUri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
        try {
            OutputStream outputStream = resolver.openOutputStream(insertUri);
            // The stream is closed before the row is published. A failed encode returns with the
            // row still pending, leaving it to the expiry set above.
            boolean compressed = bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
            outputStream.close();
            if (!compressed) {
                return false;
            }
            // Clearing the reused ContentValues makes the update touch only the pending flag and
            // the expiry, not the path, name or dates from the insert.
            contentValues.clear();
            contentValues.put(MediaStore.Images.ImageColumns.IS_PENDING, 0);
            // IS_PENDING = 0 together with a null DATE_EXPIRES publishes the image and keeps it
            // from being removed as an abandoned pending entry.
            contentValues.putNull(MediaStore.Images.ImageColumns.DATE_EXPIRES);
            resolver.update(insertUri, contentValues, null, null);
        } catch (Exception e) {
            // Any exception from opening, writing or updating lands here. On Android 11 and later
            // the pending row is deleted; on Android 10 it is left to expire.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                resolver.delete(insertUri, null);
            }
            return false;
        }
        return true;
    }
}
