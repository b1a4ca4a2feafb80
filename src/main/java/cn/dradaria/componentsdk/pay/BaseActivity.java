package cn.dradaria.componentsdk.pay;

import android.app.Activity;
import android.os.CountDownTimer;

/**
 * Base of the pay component's screens: a screen may run a {@link Timer}, whose end calls
 * {@link #timerFinish()}.
 */
public class BaseActivity extends Activity {
    protected Timer mTimer;

    /** Called when the screen's timer ran out. */
    public void timerFinish() {
    }

    /** Called on each tick of the screen's timer. */
    public void timerTick(long millisUntilFinished) {
    }

    @Override
    protected void onDestroy() {
        if (mTimer != null) {
            mTimer.cancel();
        }
        super.onDestroy();
    }

    /** A count down of the screen: ticks every interval, then calls timerFinish(). */
    protected class Timer extends CountDownTimer {
        public Timer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            timerTick(millisUntilFinished);
        }

        @Override
        public void onFinish() {
            timerFinish();
        }
    }
}
