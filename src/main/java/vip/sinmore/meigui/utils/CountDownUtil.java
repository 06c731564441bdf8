package vip.sinmore.meigui.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.TextView;

import java.lang.ref.WeakReference;

/**
 * Countdown on the "get code" button: while it runs the button is disabled and shows the seconds
 * left; at the end its text and enabled state are put back.
 * 用法：new CountDownUtil(tv).setCountDownMillis(60000).setOnClickListener(l).start();
 */
public class CountDownUtil {

    private static final long INTERVAL = 1000;

    // Weak, so a running countdown does not keep a closed screen alive.
    private final WeakReference<TextView> tvReference;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private long countDownMillis = 60 * 1000;
    private View.OnClickListener onClickListener;

    private boolean running;
    private long endTime;
    private CharSequence normalText;
    private boolean normalEnabled;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            TextView tv = tvReference.get();
            if (tv == null) {
                running = false;
                return;
            }
            long left = endTime - SystemClock.elapsedRealtime();
            if (left <= 0) {
                reset(tv);
                return;
            }
            long seconds = (left + INTERVAL - 1) / INTERVAL;
            tv.setText(seconds + "s");
            // Next tick when the shown second has passed.
            handler.postDelayed(this, left - (seconds - 1) * INTERVAL);
        }
    };

    public CountDownUtil(TextView textView) {
        tvReference = new WeakReference<>(textView);
    }

    /**
     * 设置倒计时总时间
     */
    public CountDownUtil setCountDownMillis(long millis) {
        countDownMillis = millis;
        return this;
    }

    /**
     * 设置点击回调. It is called with the button when the countdown starts, i.e. after the tap that
     * asked for the code has succeeded. It is not installed on the button, so the screen's own click
     * handler keeps working once the countdown ends.
     */
    public CountDownUtil setOnClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
        return this;
    }

    public void start() {
        TextView tv = tvReference.get();
        if (tv == null) {
            return;
        }
        handler.removeCallbacks(tick);
        if (!running) {
            // Kept only from the idle button, so a restart does not save "59s" as the text.
            normalText = tv.getText();
            normalEnabled = tv.isEnabled();
        }
        running = true;
        endTime = SystemClock.elapsedRealtime() + countDownMillis;
        tv.setEnabled(false);
        if (onClickListener != null) {
            onClickListener.onClick(tv);
        }
        tick.run();
    }

    private void reset(TextView tv) {
        handler.removeCallbacks(tick);
        running = false;
        tv.setText(normalText);
        tv.setEnabled(normalEnabled);
    }
}
