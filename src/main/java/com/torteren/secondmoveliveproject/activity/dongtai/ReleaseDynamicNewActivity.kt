/*
 * Hosts ReleaseDialog, and the screen lasts as long as the dialog.
 */
package com.torteren.secondmoveliveproject.activity.dongtai

import android.os.Bundle
import com.torteren.secondmoveliveproject.base.BaseActivityNew
import com.torteren.secondmoveliveproject.dialog.ReleaseDialog

/** The 发布动态 screen: the release dialog; the screen closes with it. */
class ReleaseDynamicNewActivity : BaseActivityNew() {
    lateinit var release: ReleaseDialog

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = "发布动态"
        release = ReleaseDialog(this)
        // Any dismissal, after publishing or cancelling, finishes the activity.
        release.dialog.setOnDismissListener { finish() }
        release.dialog.show()
    }
}
