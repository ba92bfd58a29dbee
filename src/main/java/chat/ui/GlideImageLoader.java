/*
 * Implements the ImageLoader callbacks with Glide, loading a Uri into an ImageView with request
 * options built on a RequestOptions instance. loadImage and loadDefaultImage both pass resize and maxsize
 * together with Priority.HIGH, and differ only in the extra asGif() call on the request manager. The
 * two thumbnail methods are identical: they use resize for both dimensions and pass the
 * placeholder to placeholder().
 */
package chat.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;

import com.bumptech.glide.request.RequestOptions;

import picker.ImageLoader;

public class GlideImageLoader implements ImageLoader {

    @Override
    public void loadImage(final Context context, final int resize, final int maxsize, final ImageView imageView, final Uri uri) {
        Glide.with(context).asGif().load(uri).apply(new RequestOptions().override(resize, maxsize).priority(Priority.HIGH).fitCenter()).into(imageView);//这里load的是uri
    }

    @Override
    public void loadThumbnail(Context context, int resize, Drawable placeholder, ImageView imageView, Uri uri) {
        Glide.with(context).asBitmap().load(uri).apply(new RequestOptions().override(resize, resize).placeholder(placeholder).centerCrop()).into(imageView);
    }

    @Override
    public void loadDefaultImage(final Context context, final int resize, final int maxsize, final ImageView imageView, final Uri uri) {
        Glide.with(context).load(uri).apply(new RequestOptions().override(resize, maxsize).priority(Priority.HIGH).fitCenter()).into(imageView);
    }

    @Override
    public void loadPreviewThumbnail(Context context, int resize, Drawable placeholder, ImageView imageView, Uri uri) {
        Glide.with(context).asBitmap().load(uri).apply(new RequestOptions().override(resize, resize).placeholder(placeholder).centerCrop()).into(imageView);//同 loadThumbnail
    }
}
