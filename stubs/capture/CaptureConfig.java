// Stand-in for the gallery picker's camera settings (the picker library is not served): whether
// photos go to public storage, and the FileProvider authority they are shared through.
package capture;

public class CaptureConfig {
    public final boolean isPublic;
    public final String authority;

    public CaptureConfig(boolean isPublic, String authority) {
        this.isPublic = isPublic;
        this.authority = authority;
    }
}
