/*
 * The previous received kilobytes and their time in milliseconds, kept between speed samples.
 */
package app.ui.util;

public class TrafficSample {
    public long lastRxKb = 0;
    public long lastTimeMillis = 0;
}
