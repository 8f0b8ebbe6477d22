package com.example.myapplication.data.market;

/**
 * One candle: its index on the chart, open time in epoch milliseconds, prices and volume.
 */
public class KlinePoint {
    public final float x;
    public final long openTime;
    public final float open;
    public final float high;
    public final float low;
    public final float close;
    public final float volume;

    public KlinePoint(float x, long openTime, float open, float high, float low, float close, float volume) {
        this.x = x;
        this.openTime = openTime;
        this.open = open;
        this.high = high;
        this.low = low;
        this.close = close;
        this.volume = volume;
    }
}
