package com.torteren.secondmoveliveproject.view

import android.content.Context
import android.graphics.Outline
import android.util.AttributeSet
import android.view.TextureView
import android.view.View
import android.view.ViewOutlineProvider
import androidx.media3.exoplayer.ExoPlayer

/** A video surface with rounded corners that a player draws into. */
class RoundVideoTextureView(context: Context, attrs: AttributeSet? = null) : TextureView(context, attrs) {
    private var player: ExoPlayer? = null

    init {
        outlineProvider = object : ViewOutlineProvider() {
            override fun getOutline(view: View, outline: Outline) = outline.setRoundRect(0, 0, view.width, view.height, 24f)
        }
        clipToOutline = true
    }

    /** Draws this player's video here (null lets the previous one go). */
    fun bindPlayer(newPlayer: ExoPlayer?) {
        player?.clearVideoTextureView(this)
        player = newPlayer
        newPlayer?.setVideoTextureView(this)
    }
}
