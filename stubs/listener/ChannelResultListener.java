// Stand-in for the install-attribution SDK's listener (an ad-attribution service, not rebuilt).
package listener;

import androidx.annotation.NonNull;

import model.ChannelResult;

public interface ChannelResultListener {
    void onResult(@NonNull ChannelResult result);
}
