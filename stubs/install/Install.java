// Stand-in for the install-attribution SDK (an ad-attribution service, not rebuilt): with no
// attribution server, every install comes from no channel and carries no data.
package install;

import android.content.Context;

import listener.ChannelResultListener;
import model.ChannelResult;

public class Install {
    public static void setDebug(boolean debug) {
    }

    public static void init(Context context) {
    }

    public static void getInstall(ChannelResultListener listener) {
        listener.onResult(new ChannelResult("", ""));
    }
}
