package videocache

import android.view.ViewGroup
import androidx.media3.ui.PlayerView

/** Moves the one shared player view between pages: takes it out of the page it stands in. */
object PlayerViewRecycler {
    @JvmStatic
    fun detach(playerView: PlayerView) {
        (playerView.parent as? ViewGroup)?.removeView(playerView)
    }
}
