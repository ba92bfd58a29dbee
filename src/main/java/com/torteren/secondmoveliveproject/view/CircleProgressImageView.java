/*
 * Behaves exactly like AppCompatImageView, with only the constructor that layout inflation calls,
 * taking the context and XML attributes.
 */
package com.torteren.secondmoveliveproject.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/** The play icon of a voice signature. */
public class CircleProgressImageView extends AppCompatImageView {
    public CircleProgressImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
