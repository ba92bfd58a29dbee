// Stand-in for the gallery picker's camera settings (the picker library is not served): whether
// photos go to public storage, the FileProvider authority they are shared through, and the folder.
package capture;

public class CaptureConfig {
    public final boolean isPublic;
    public final String authority;
    public final String directory;

    public CaptureConfig(boolean isPublic, String authority) {
        this(isPublic, authority, null);
    }

    public CaptureConfig(boolean isPublic, String authority, String directory) {
        this.isPublic = isPublic;
        this.authority = authority;
        this.directory = directory;
    }
}
