// Stand-in for the image compressor's listener (its library, Luban 1.x, is not served).
package compress;

import java.io.File;

public interface CompressListener {
    void onStart();

    void onSuccess(File file);

    void onError(Throwable e);
}
