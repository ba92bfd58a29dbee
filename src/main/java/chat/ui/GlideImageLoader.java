/*
 * Implements the ImageLoader callbacks with Glide, loading a Uri into an ImageView with request
 * options built on an i_2 instance. loadImage and loadDefaultImage both pass resize and maxsize
 * together with Priority.HIGH, and differ only in the extra e() call on the request manager. The
 * two thumbnail methods are identical: they use resize for both dimensions and pass the
 * placeholder to d0.
 */
package chat.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;

import kd.ImageLoader;
import w5.i_2;

public class GlideImageLoader implements ImageLoader {

    @Override
    public void loadImage(final Context context, final int resize, final int maxsize, final ImageView imageView, final Uri uri) {
        Glide.with(context).e().load(uri).apply(new i_2().b0(resize, maxsize).e0(Priority.HIGH).l()).into(imageView);//这里load的是uri
    }

    @Override
    public void loadThumbnail(Context context, int resize, Drawable placeholder, ImageView imageView, Uri uri) {
        Glide.with(context).b().load(uri).apply(new i_2().b0(resize, resize).d0(placeholder).d()).into(imageView);
    }

    @Override
    public void loadDefaultImage(final Context context, final int resize, final int maxsize, final ImageView imageView, final Uri uri) {
        Glide.with(context).load(uri).apply(new i_2().b0(resize, maxsize).e0(Priority.HIGH).l()).into(imageView);
    }

    @Override
    public void loadPreviewThumbnail(Context context, int resize, Drawable placeholder, ImageView imageView, Uri uri) {
        Glide.with(context).b().load(uri).apply(new i_2().b0(resize, resize).d0(placeholder).d()).into(imageView);//同 loadThumbnail
    }
}
