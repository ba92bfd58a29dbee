/*
 * A solid-colour view that, once started, squashes vertically to 30% height and back, 400 ms each
 * way, repeating until stopped.
 */
package com.torteren.secondmoveliveproject.view

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.View

/** A bar that pulses while a voice clip plays. */
class VoiceWaveView(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
    private val pulse = ObjectAnimator.ofFloat(this, "scaleY", 1f, 0.3f).apply {
        duration = 400
        repeatMode = ValueAnimator.REVERSE
        repeatCount = ValueAnimator.INFINITE
    }

    init {
        setBackgroundColor(0xFFE91F6E.toInt())
    }

    fun start() = pulse.start()

    fun stop() {
        pulse.cancel()
        // Cancel leaves the scale wherever the pulse was, so it is set back to full height.
        scaleY = 1f
    }
}
