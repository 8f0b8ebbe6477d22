/*
 * Stand-in for the chart library MPAndroidChart (com.github.mikephil.charting), which no package
 * registry here serves. It has only the members that the app calls: the views hold their data and
 * settings, and nothing is drawn.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.CombinedData;

/** A chart that holds candles and lines together, in a settable drawing order. */
public class CombinedChart extends Chart<CombinedData> {
    public enum DrawOrder { BAR, BUBBLE, LINE, CANDLE, SCATTER }

    private DrawOrder[] drawOrder = DrawOrder.values();

    public CombinedChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDrawOrder(DrawOrder[] order) {
        drawOrder = order;
    }
}
