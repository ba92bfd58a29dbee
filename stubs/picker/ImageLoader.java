// Stand-in for the gallery picker's image-engine interface (the picker library is not served):
// the picker asks its engine to draw thumbnails and full images of the files it lists.
package picker;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

public interface ImageLoader {
    void loadThumbnail(Context context, int resize, Drawable placeholder, ImageView imageView, Uri uri);

    void loadPreviewThumbnail(Context context, int resize, Drawable placeholder, ImageView imageView, Uri uri);

    void loadImage(Context context, int resizeX, int resizeY, ImageView imageView, Uri uri);

    void loadDefaultImage(Context context, int resizeX, int resizeY, ImageView imageView, Uri uri);
}
