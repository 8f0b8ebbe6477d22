package com.example.myapplication.market;

import android.content.Context;
import android.widget.TextView;

import com.example.myapplication.R;
import com.example.myapplication.data.market.KlinePoint;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Shows the open time and the open, high, low, close and volume of the touched candle.
 */
public class KlineMarkerView extends MarkerView {
    private final List<KlinePoint> points;
    private final TextView timeText;
    private final TextView ohlcvText;
    private final SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());

    public KlineMarkerView(Context context, List<KlinePoint> points) {
        super(context, R.layout.view_kline_marker);
        this.points = points;
        timeText = findViewById(R.id.markerTimeText);
        ohlcvText = findViewById(R.id.markerOhlcvText);
    }

    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        // The entry's x is the candle's index; values past either end show the first or last candle.
        int index = Math.max(0, Math.min(points.size() - 1, Math.round(e.getX())));
        KlinePoint p = points.get(index);
        timeText.setText(timeFormat.format(new Date(p.openTime)));
        ohlcvText.setText(String.format(Locale.US, "O %.4f  H %.4f\nL %.4f  C %.4f\nV %.2f",
                p.open, p.high, p.low, p.close, p.volume));
        super.refreshContent(e, highlight);
    }
}
