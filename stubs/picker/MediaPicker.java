// Stand-in for the gallery picker (the picker library is not served): it opens the device's own
// gallery for the chosen MIME types and reads the picked files' paths from the answer. Its look
// (theme, engine, scale, toolbar) is the gallery's own, so those settings are taken and not used.
package picker;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import capture.CaptureConfig;

public class MediaPicker {
    private final Activity activity;
    private final Intent intent = new Intent(Intent.ACTION_GET_CONTENT).addCategory(Intent.CATEGORY_OPENABLE);

    private MediaPicker(Activity activity) {
        this.activity = activity;
    }

    public static MediaPicker from(Activity activity) {
        return new MediaPicker(activity);
    }

    public MediaPicker choose(Set<String> mimeTypes, boolean mediaTypeExclusive) {
        intent.setType(String.join(",", mimeTypes));
        return this;
    }

    public MediaPicker maxSelectable(int max) {
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, max > 1);
        return this;
    }

    public MediaPicker countable(boolean countable) { return this; }
    public MediaPicker capture(boolean capture) { return this; }
    public MediaPicker theme(int theme) { return this; }
    public MediaPicker captureStrategy(CaptureConfig config) { return this; }
    public MediaPicker restrictOrientation(int orientation) { return this; }
    public MediaPicker thumbnailScale(float scale) { return this; }
    public MediaPicker imageEngine(ImageLoader engine) { return this; }
    public MediaPicker showSingleMediaType(boolean single) { return this; }
    public MediaPicker originalEnable(boolean enable) { return this; }
    public MediaPicker maxOriginalSize(int size) { return this; }
    public MediaPicker autoHideToolbarOnSingleTap(boolean hide) { return this; }
    public MediaPicker hasCamera(boolean camera) { return this; }
    public MediaPicker captureConfig(CaptureConfig config) { return this; }
    public MediaPicker spanCount(int count) { return this; }
    public MediaPicker autoHideToolbar(boolean hide) { return this; }
    public MediaPicker smoothScroll(boolean smooth) { return this; }
    public MediaPicker minSelectable(int min) { return this; }
    public MediaPicker showGif(boolean gif) { return this; }

    public void forResult(int requestCode) {
        activity.startActivityForResult(intent, requestCode);
    }

    /** The paths of the files picked, as the gallery answered. */
    public static List<String> obtainPathResult(Intent data) {
        List<Uri> uris = new ArrayList<>();
        ClipData clip = data.getClipData();
        if (clip != null) {
            for (int i = 0; i < clip.getItemCount(); i++) uris.add(clip.getItemAt(i).getUri());
        } else if (data.getData() != null) {
            uris.add(data.getData());
        }
        List<String> paths = new ArrayList<>();
        for (Uri uri : uris) {
            String path = pathOf(com.tencent.cloud.tuikit.engine.common.ContextProvider.getApplicationContext(), uri);
            if (path != null) paths.add(path);
        }
        return paths;
    }

    private static String pathOf(Context context, Uri uri) {
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
            return cursor != null && cursor.moveToFirst() ? cursor.getString(0) : null;
        }
    }
}
