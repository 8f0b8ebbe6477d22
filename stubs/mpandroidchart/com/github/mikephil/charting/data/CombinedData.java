/*
 * Stand-in for the chart library MPAndroidChart (com.github.mikephil.charting), which no package
 * registry here serves. It has only the members that the app calls: the views hold their data and
 * settings, and nothing is drawn.
 */
package com.github.mikephil.charting.data;

/** Candle and line data shown in one chart. */
public class CombinedData extends ChartData<DataSet<?>> {
    private CandleData candleData;
    private LineData lineData;

    public void setData(CandleData data) {
        candleData = data;
    }

    public void setData(LineData data) {
        lineData = data;
    }

    public CandleData getCandleData() {
        return candleData;
    }

    public LineData getLineData() {
        return lineData;
    }
}
