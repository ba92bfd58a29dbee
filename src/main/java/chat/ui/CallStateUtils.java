package chat.ui;

import android.content.Context;
import android.media.AudioManager;

import com.torteren.secondmoveliveproject.base.BaseAppLication;

/** Whether the device is in a call, so another is not started over it. */
public class CallStateUtils {
    public static boolean isInCall() {
        AudioManager audio = (AudioManager) BaseAppLication.getContext().getSystemService(Context.AUDIO_SERVICE);
        int mode = audio.getMode();
        return mode == AudioManager.MODE_IN_CALL || mode == AudioManager.MODE_IN_COMMUNICATION;
    }
}
