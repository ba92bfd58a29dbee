package com.torteren.secondmoveliveproject.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatTextView

/** The notice a list shows when it has nothing. */
class EmptyView(context: Context, attrs: AttributeSet? = null) : AppCompatTextView(context, attrs) {
    fun show() {
        visibility = View.VISIBLE
    }
}
