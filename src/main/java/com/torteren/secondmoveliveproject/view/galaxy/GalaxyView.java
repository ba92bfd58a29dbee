/*
 * Draws two concentric circles sized to the shorter side. After start, it rotates the whole view
 * one full turn every 20 seconds at constant speed, with no end.
 */
package com.torteren.secondmoveliveproject.view.galaxy;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

/** The entry to the messages: a galaxy (a plain purple disc with a lighter core) turning slowly once started. */
public class GalaxyView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Created on the first start and reused after that, so later calls start the same animator
     * instead of creating another.
     */
    private ObjectAnimator turning;

    public GalaxyView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void start() {
        if (turning == null) {
            turning = ObjectAnimator.ofFloat(this, "rotation", 0f, 360f);
            turning.setDuration(20000);
            turning.setRepeatCount(ValueAnimator.INFINITE);
            turning.setInterpolator(new LinearInterpolator());
        }
        turning.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Example: a 200×120 view gets a radius of 60 and a core of radius 15, both centred.
        float radius = Math.min(getWidth(), getHeight()) / 2f;
        paint.setColor(Color.parseColor("#6A3FD1"));
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius, paint);
        paint.setColor(Color.parseColor("#D9CCFF"));
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius / 4, paint);
    }
}
