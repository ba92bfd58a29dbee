package com.torteren.secondmoveliveproject.fragment.video

import androidx.fragment.app.Fragment

/** The video page, told whether the tab holding it is on screen. */
class VideoFragment : Fragment() {
    var parentVisible = true
        private set

    fun onParentVisibilityChanged(visible: Boolean) {
        parentVisible = visible
    }
}
