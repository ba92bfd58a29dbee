package util

import android.content.Context
import android.media.AudioManager
import com.torteren.secondmoveliveproject.base.BaseAppLication

/** Whether the app may play sound now: only while the phone's ringer is on. */
object SoundPolicy {
    @JvmStatic
    fun isSoundAllowed(): Boolean {
        val audio = BaseAppLication.getContext().getSystemService(Context.AUDIO_SERVICE) as AudioManager
        return audio.ringerMode == AudioManager.RINGER_MODE_NORMAL
    }
}
