package com.torteren.secondmoveliveproject.lookimage

import android.app.Activity
import android.content.Intent
import com.torteren.secondmoveliveproject.lookimage.bean.ImageViewInfo

/**
 * Opens pictures full screen, from the one at the current index: swiped between when fling is on,
 * numbered ("2/5") with the Number indicator, faded in when both animations are on.
 */
class PreviewBuilder private constructor(private val activity: Activity) {
    enum class IndicatorType { Dot, Number }

    private val images = ArrayList<ImageViewInfo>()
    private var current = 0
    private var fling = true
    private var indicator = IndicatorType.Dot
    private var animation = true
    private var enterAnimation = true

    fun setData(data: List<ImageViewInfo>) = apply { images.clear(); images.addAll(data) }
    fun setSingleData(info: ImageViewInfo) = setData(listOf(info))
    fun setCurrentIndex(index: Int) = apply { current = index }
    fun setFlingEnabled(enabled: Boolean) = apply { fling = enabled }

    /** Drag-to-close is not offered: the preview closes with back or a tap. */
    fun setDragEnabled(enabled: Boolean) = this
    fun setIndicatorType(type: IndicatorType) = apply { indicator = type }
    fun setAnimationEnabled(enabled: Boolean) = apply { animation = enabled }
    fun setEnterAnimationEnabled(enabled: Boolean) = apply { enterAnimation = enabled }

    fun start() {
        activity.startActivity(Intent(activity, PreviewActivity::class.java)
            .putExtra("images", images).putExtra("current", current).putExtra("fling", fling)
            .putExtra("number", indicator == IndicatorType.Number).putExtra("animation", animation))
        activity.overridePendingTransition(if (animation && enterAnimation) android.R.anim.fade_in else 0, 0)
    }

    companion object {
        @JvmStatic
        fun from(activity: Activity) = PreviewBuilder(activity)
    }
}
