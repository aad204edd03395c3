/*
 * Ticks do nothing; when the countdown ends, onFinish asks the server to unbind the device through
 * UnbindManager.unbindDevice.
 */
package app.ui.util;

import android.os.CountDownTimer;

public class UnbindCountDownTimer extends CountDownTimer {

    public UnbindCountDownTimer(UnbindManager unbindManager, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
    }

    @Override
    public void onTick(long millisUntilFinished) {

    }

    @Override
    public void onFinish() {
        UnbindManager.unbindDevice();
    }
}
