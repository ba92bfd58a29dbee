// Stand-in for the gallery picker's MIME type sets (the picker library is not served).
package picker;

import java.util.Collections;
import java.util.Set;

public class MediaMimeType {
    public static Set<String> ofImage() {
        return Collections.singleton("image/*");
    }
}
