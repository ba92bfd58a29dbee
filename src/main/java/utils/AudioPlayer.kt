/*
 * Each play releases the previous MediaPlayer and stops its ticker, then prepares a new one
 * asynchronously. Once prepared, it starts playing, and the ticker reports the position to the
 * listener on the main thread until release.
 */
package utils

import android.media.MediaPlayer
import android.os.Handler
import android.os.Looper

/**
 * Plays a voice clip from a URL, telling its position every 200 ms, its end and its failure; a new
 * clip replaces the one playing.
 */
class AudioPlayer {
    interface Listener {
        fun onProgress(position: Int)
        fun onComplete(player: MediaPlayer?)
        fun onError()
    }

    private var player: MediaPlayer? = null
    private var listener: Listener? = null
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Reposts itself every 200 ms while a player exists; once release nulls the player, a run that
     * slips through stops without reposting.
     */
    private val ticker = object : Runnable {
        override fun run() {
            player?.let {
                listener?.onProgress(it.currentPosition)
                handler.postDelayed(this, 200)
            }
        }
    }

    fun setListener(listener: Listener) {
        this.listener = listener
    }

    fun play(url: String?) {
        release()
        try {
            player = MediaPlayer().apply {
                setDataSource(url)
                setOnPreparedListener { it.start(); handler.post(ticker) }
                setOnCompletionListener { listener?.onComplete(it) }
                // Returning true marks the error as handled, so no completion callback follows it.
                setOnErrorListener { _, _, _ -> listener?.onError(); true }
                prepareAsync()
            }
        } catch (e: Exception) {
            listener?.onError()
        }
    }

    fun release() {
        handler.removeCallbacks(ticker)
        player?.release()
        player = null
    }
}
