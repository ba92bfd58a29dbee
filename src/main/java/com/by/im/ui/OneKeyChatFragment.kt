/*
 * The page is one centred TextView made in code, with no layout file.
 */
package com.by.im.ui

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.mj.dialog.OneKeyHiDialog
import com.ygxchj.dzpp.R

/** The 一键搭讪 page: its button opens the one-tap greeting dialog. */
class OneKeyChatFragment : Fragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        TextView(inflater.context).apply {
            // The id comes from resources, so the view can be found by R.id.one_key_chat_button.
            id = R.id.one_key_chat_button
            text = "一键搭讪"
            gravity = Gravity.CENTER
            // Each tap builds a fresh dialog on the host activity; requireActivity throws if the
            // fragment is no longer attached.
            setOnClickListener { OneKeyHiDialog(requireActivity()).dialog.show() }
        }
}
