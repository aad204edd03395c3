/*
 * Measures download speed. Each run of SpeedTask reads the received-byte counter, compares it with
 * the values saved in a shared TrafficSample, writes the new values back and posts the speed text
 * to a Handler. The sample must keep its state between runs, because each result depends on the
 * previous one.
 */
package app.ui.util;

import android.content.Context;
import android.net.TrafficStats;
import android.os.Handler;
import android.os.Message;

import java.text.DecimalFormat;
import java.util.TimerTask;

public class SpeedMonitor {
    public Context context;
    public TrafficSample sample;
    public Handler handler;
    public SpeedTask task;
    public long intervalMs = 1000;
    public long delayMs = 1000;

    public SpeedMonitor(Context context, TrafficSample sample, Handler handler) {
        this.context = context;
        this.sample = sample;
        this.handler = handler;
    }

    public static class SpeedTask extends TimerTask {
        public Context context;
        public Handler handler;
        public TrafficSample sample;
        public int what;

        public SpeedTask(Context context, TrafficSample sample, Handler handler, int what) {
            this.context = context;
            this.handler = handler;
            this.sample = sample;
            this.what = what;
        }

        @Override
        public void run() {
            if (sample == null || handler == null) {
                return;
            }
            Message message = handler.obtainMessage();
            // -101011010 is sent as the default message id 101010
            if (what != -101011010) {
                message.what = what;
            } else {
                message.what = 101010;
            }
            int uid = context.getApplicationInfo().uid;
            String speed;
            try {
                long rxKb;
                // -1 means traffic stats are not supported
                if (TrafficStats.getUidRxBytes(uid) == -1L) {
                    rxKb = 0;
                } else {
                    rxKb = TrafficStats.getTotalRxBytes() / 1024;
                }
                long now = System.currentTimeMillis();
                // Integer arithmetic gives kilobytes per second, which is then divided by 1000;
                // 2048 KB more after 1000 ms gives 2048, then 2.048, formatted as 2.05. With a
                // fresh TrafficSample the first run measures against time 0 and reports near zero.
                // An elapsed time of 0 throws and is caught, which sends an empty string.
                double value = (rxKb - sample.lastRxKb) * 1000L / (now - sample.lastTimeMillis) * 1.0 / 1000.0;
                double rounded = Double.parseDouble(new DecimalFormat("#.00").format(value));
                sample.lastTimeMillis = now;
                sample.lastRxKb = rxKb;
                speed = rounded + " Mbp/s";
            } catch (Exception e) {
                e.printStackTrace();
                speed = "";
            }
            message.obj = speed;
            handler.sendMessage(message);
        }
    }
}
