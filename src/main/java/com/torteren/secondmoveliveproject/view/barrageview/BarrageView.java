package com.torteren.secondmoveliveproject.view.barrageview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * A barrage: its items cross the view from right to left one after another, each taking up to
 * maxSpeed ms, with a random gap of up to gapMaxDuration ms between them; the list
 * starts over when it ends.
 */
public class BarrageView extends FrameLayout {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Random random = new Random();
    private final List<View> items = new ArrayList<>();
    private int maxSpeed = 10000;
    private long gapMaxDuration = 2000;
    private int next;

    public BarrageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMaxSpeed(int maxSpeed) {
        this.maxSpeed = maxSpeed;
    }

    public void setGapMaxDuration(long duration) {
        gapMaxDuration = duration;
    }

    public void setData(List<View> data) {
        destroy();
        items.addAll(data);
        next = 0;
        if (!items.isEmpty()) handler.post(this::showNext);
    }

    private void showNext() {
        View item = items.get(next % items.size());
        next++;
        if (item.getParent() == null) {
            addView(item, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            item.setTranslationX(getWidth());
            item.animate().translationX(-getWidth()).setDuration(maxSpeed / 2 + random.nextInt(maxSpeed / 2 + 1))
                    .withEndAction(() -> removeView(item)).start();
        }
        handler.postDelayed(this::showNext, 1000 + (long) (random.nextDouble() * gapMaxDuration));
    }

    public void destroy() {
        handler.removeCallbacksAndMessages(null);
        for (View item : items) item.animate().cancel();
        removeAllViews();
        items.clear();
    }
}
