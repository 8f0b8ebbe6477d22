/*
 * Stand-in for the chart library MPAndroidChart (com.github.mikephil.charting), which no package
 * registry here serves. It has only the members that the app calls: the views hold their data and
 * settings, and nothing is drawn.
 */
package com.github.mikephil.charting.data;

/** Candle data. */
public class CandleData extends ChartData<CandleDataSet> {
    public CandleData(CandleDataSet set) {
        super(set);
    }
}
