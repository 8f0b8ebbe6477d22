/*
 * Stand-in for the chart library MPAndroidChart (com.github.mikephil.charting), which no package
 * registry here serves. It has only the members that the app calls: the views hold their data and
 * settings, and nothing is drawn.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.BarData;

/** A bar chart. */
public class BarChart extends Chart<BarData> {
    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
