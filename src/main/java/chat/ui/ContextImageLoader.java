package chat.ui;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/** Loads a picture from a path or URL, or a bundled drawable, into an image view. */
public class ContextImageLoader {
    public static void load(Context context, String path, ImageView imageView) {
        Glide.with(context).load(path).into(imageView);
    }

    public static void loadImage(Context context, String path, ImageView imageView) {
        load(context, path, imageView);
    }

    /** A round avatar; the plain placeholder while it loads, when there is none or it fails. */
    public static void loadAvatar(Context context, String path, ImageView imageView) {
        ImageLoader.loadAvatar(path, imageView);
    }

    public static void loadMedal(Context context, String path, ImageView imageView) {
        load(context, path, imageView);
    }

    /** A cell of a picture grid, cropped to fill it. */
    public static void loadGridImage(Context context, String path, ImageView imageView) {
        Glide.with(context).load(path).centerCrop().into(imageView);
    }

    public static void load(Context context, int resId, ImageView imageView) {
        Glide.with(context).load(resId).into(imageView);
    }
}
