/*
 * Drives a verification-code TextView through a countdown. Each tick disables the view and shows
 * the whole seconds left; on finish the view is re-enabled with the retry text. The look is fixed
 * at construction. The default style sets a fixed text color over a white background, and the
 * light style uses white or white45 text and leaves the background alone.
 */
package chat.ui;

import android.content.Context;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.widget.TextView;

import com.ygxchj.dzpp.R;

public class CodeCountdownTimer extends CountDownTimer {

    public boolean useLightStyle = false;

    public TextView countdownView;
    public Context context;
    public CodeCountdownTimer(Context context,long millisInFuture, long countDownInterval, TextView view) {
        super(millisInFuture, countDownInterval);
        countdownView = view;
        this.context = context;
    }

    public CodeCountdownTimer(Context context, long millisInFuture, long countDownInterval, TextView view, boolean isLightStyle) {
        super(millisInFuture, countDownInterval);
        this.countdownView = view;
        this.context = context;
        this.useLightStyle = isLightStyle;
    }

    @Override
    public void onFinish() {
        countdownView.setText("\u91cd\u65b0\u83b7\u53d6\u9a8c\u8bc1\u7801");
        // Only onFinish restores clickability, and CountDownTimer.cancel does not call onFinish,
        // so cancelling mid-count leaves the view disabled.
        countdownView.setClickable(true);
        if(!useLightStyle){
            countdownView.setTextColor(Color.parseColor("#E91F6E"));
            countdownView.setBackgroundResource(R.color.white);
        }
        else{
            countdownView.setTextColor(context.getResources().getColor(R.color.white));
        }
    }

    @Override
    public void onTick(long millisUntilFinished) {
        countdownView.setClickable(false);
        if(!useLightStyle) {
            // Integer division floors the remaining time, so 59999 ms shows 59.
            countdownView.setText(millisUntilFinished / 1000 + "s\u540e\u91cd\u8bd5");
            countdownView.setTextColor(Color.parseColor("#E91F6E"));
            countdownView.setBackgroundResource(R.color.white);
        }else {
            countdownView.setText(millisUntilFinished / 1000 + "s\u540e\u83b7\u53d6");
            countdownView.setTextColor(context.getResources().getColor(R.color.white45));
        }
    }
}
