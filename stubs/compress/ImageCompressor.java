// Stand-in for the image compressor (Luban 1.x is not served): it hands the work on to the served
// Luban fork (top.zibin.luban), whose listener also names the file's index.
package compress;

import android.content.Context;

import java.io.File;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

public class ImageCompressor {
    private final Luban.Builder builder;

    private ImageCompressor(Context context) {
        builder = Luban.with(context);
    }

    public static ImageCompressor with(Context context) {
        return new ImageCompressor(context);
    }

    public ImageCompressor load(File file) {
        builder.load(file);
        return this;
    }

    public ImageCompressor ignoreBy(int kilobytes) {
        builder.ignoreBy(kilobytes);
        return this;
    }

    public ImageCompressor setCompressListener(CompressListener listener) {
        builder.setCompressListener(new OnCompressListener() {
            @Override
            public void onStart() {
                listener.onStart();
            }

            @Override
            public void onSuccess(int index, File file) {
                listener.onSuccess(file);
            }

            @Override
            public void onError(int index, Throwable e) {
                listener.onError(e);
            }
        });
        return this;
    }

    public void launch() {
        builder.launch();
    }
}
