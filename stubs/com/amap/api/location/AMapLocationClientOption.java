package com.amap.api.location;

/**
 * Stand-in for the location SDK's request options: f the mode, a(ms) the interval, d one fix only,
 * e with address, b the time (ms) a start waits for a first fix; c, h and j are kept as set.
 */
public class AMapLocationClientOption {
    public enum AMapLocationMode { Battery_Saving, Device_Sensors, Hight_Accuracy }

    /** The mode constants under the SDK's obfuscated name. */
    public static final class a_2 {
        public static final AMapLocationMode Hight_Accuracy = AMapLocationMode.Hight_Accuracy;
    }

    public AMapLocationMode f = AMapLocationMode.Hight_Accuracy;
    public long b = 30000L;
    public boolean c;
    public boolean d;
    public boolean e = true;
    public boolean h;
    public boolean j;
    private long interval = 2000L;

    public AMapLocationClientOption a(long intervalMillis) {
        this.interval = intervalMillis;
        return this;
    }

    public long b() {
        return interval;
    }
}
