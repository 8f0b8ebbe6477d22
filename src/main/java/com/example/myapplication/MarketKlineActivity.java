/*
 * Shows candlestick, moving-average and volume charts for one market symbol passed in the
 * launching intent, and reloads them whenever a different interval chip is picked. Each load runs
 * on the disk executor: it tries the gateway first, then the market service, then a randomly
 * generated series, and posts the result back to the main thread. A per-request counter lets only
 * the newest load draw, so a slow earlier response cannot overwrite the chart of an interval
 * picked later. Drawing fills the price chart, the volume chart and the text summaries of the last
 * candle from the same point list.
 */
package com.example.myapplication;

import android.graphics.Paint;
import android.os.Bundle;
import android.widget.TextView;
import android.widget.Toast;

import com.example.myapplication.data.market.BinanceMarketService;
import com.example.myapplication.data.market.CtbBinanceGateway;
import com.example.myapplication.data.market.KlinePoint;
import com.example.myapplication.market.KlineMarkerView;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.CombinedChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.CandleData;
import com.github.mikephil.charting.data.CandleDataSet;
import com.github.mikephil.charting.data.CandleEntry;
import com.github.mikephil.charting.data.CombinedData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.google.android.material.chip.ChipGroup;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;

public class MarketKlineActivity extends CtbBaseActivity {
    public static final String EXTRA_SYMBOL = "extra_symbol";
    /**
     * Number of candles requested from each source and generated by the random fallback.
     */
    private static final int DEFAULT_LIMIT = 150;

    private String symbol;
    /**
     * Interval code sent to both fetch sources; it starts at 15m and is changed only by the chip
     * listener.
     */
    private String currentInterval = "15m";
    /**
     * Raised once per load, and a result is drawn only if the value it captured still equals this
     * field; after loads 1 and 2 start, the result of load 1 is dropped.
     */
    private long requestToken = 0L;

    private TextView titleText;
    private TextView statsText;
    private TextView priceMetaText;
    private TextView maText;
    private TextView backText;
    private CombinedChart chart;
    private BarChart volumeChart;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_market_kline);

        titleText = findViewById(R.id.klineTitleText);
        backText = findViewById(R.id.klineBackText);
        statsText = findViewById(R.id.klineStatsText);
        priceMetaText = findViewById(R.id.klinePriceMetaText);
        maText = findViewById(R.id.klineMaText);
        chart = findViewById(R.id.klineChart);
        volumeChart = findViewById(R.id.klineVolumeChart);
        ChipGroup intervalGroup = findViewById(R.id.klineIntervalGroup);

        symbol = getIntent().getStringExtra(EXTRA_SYMBOL);
        // A missing or blank symbol closes the screen before any listener or load is set up.
        if (symbol == null || symbol.trim().isEmpty()) {
            finish();
            return;
        }

        // Upper-cased with a fixed locale so the text is the same on every device language, e.g.
        // btcusdt becomes BTCUSDT.
        symbol = symbol.toUpperCase(Locale.US);
        titleText.setText(symbol);
        statsText.setText(R.string.data_loading);
        priceMetaText.setText("");
        maText.setText("");
        backText.setOnClickListener(v -> finish());

        intervalGroup.setOnCheckedStateChangeListener((group, checkedIds) -> {
            // When no chip is checked, the interval and chart stay as they are.
            if (checkedIds.isEmpty()) {
                return;
            }
            // Only the first checked id is used; an id matching none of the five chips keeps the
            // previous interval but still reloads.
            int checkedId = checkedIds.get(0);
            if (checkedId == R.id.chip1m) {
                currentInterval = "1m";
            } else if (checkedId == R.id.chip15m) {
                currentInterval = "15m";
            } else if (checkedId == R.id.chip1h) {
                currentInterval = "1h";
            } else if (checkedId == R.id.chip4h) {
                currentInterval = "4h";
            } else if (checkedId == R.id.chip1d) {
                currentInterval = "1d";
            }
            loadKlineAsync();
        });

        loadKlineAsync();
    }

    private void loadKlineAsync() {
        // Captured before the background work so the posted result can be matched against the
        // latest request.
        long token = ++requestToken;
        statsText.setText(getString(R.string.kline_loading_with_interval, currentInterval));
        AppExecutors.get().diskIo().execute(() -> {
            try {
                // Source order is the gateway when available, then the market service when the
                // gateway gives null or nothing, then random data, so the list posted on this path
                // is never empty.
                List<KlinePoint> points = CtbBinanceGateway.isAvailable()
                        ? CtbBinanceGateway.fetchKlines(symbol, currentInterval, DEFAULT_LIMIT)
                        : null;
                if (points == null || points.isEmpty()) {
                    points = BinanceMarketService.get().fetchKlines(symbol, currentInterval, DEFAULT_LIMIT);
                }
                if (points == null || points.isEmpty()) {
                    points = createFallbackKlines();
                }
                // Copied to an effectively final local because the lambda below cannot capture the
                // reassigned variable.
                List<KlinePoint> finalPoints = points;
                AppExecutors.get().mainThread().post(() -> applyKlines(token, finalPoints));
            } catch (Exception e) {
                // Any exception from either source skips the remaining source and goes straight to
                // random data, and only this path shows the fallback toast; random data reached
                // without an exception is drawn silently.
                List<KlinePoint> fallback = createFallbackKlines();
                AppExecutors.get().mainThread().post(() -> applyFallbackKlines(token, fallback));
            }
        });
    }

    private void applyKlines(long token, List<KlinePoint> points) {
        // A newer load has started since this one, so this result is discarded.
        if (token != requestToken) {
            return;
        }
        renderChart(points);
    }

    private void applyFallbackKlines(long token, List<KlinePoint> points) {
        if (token != requestToken) {
            return;
        }
        Toast.makeText(this, R.string.kline_fallback_used, Toast.LENGTH_SHORT).show();
        renderChart(points);
    }

    private void renderChart(List<KlinePoint> points) {
        // A null or empty list leaves the previous chart in place and only shows a toast.
        if (points == null || points.isEmpty()) {
            Toast.makeText(this, R.string.market_no_data, Toast.LENGTH_SHORT).show();
            return;
        }

        ArrayList<CandleEntry> candleEntries = new ArrayList<>();
        ArrayList<Entry> ma7 = new ArrayList<>();
        ArrayList<Entry> ma25 = new ArrayList<>();
        ArrayList<Entry> ma99 = new ArrayList<>();
        ArrayList<BarEntry> volumeEntries = new ArrayList<>();

        for (KlinePoint point : points) {
            // CandleEntry takes high and low before open and close; candles and volume bars are
            // placed at each point's own x value.
            candleEntries.add(new CandleEntry(point.x, point.high, point.low, point.open, point.close));
            volumeEntries.add(new BarEntry(point.x, point.volume));
        }

        // Moving averages are placed at the list index rather than at point.x, so they line up
        // with the candles when x runs 0, 1, 2 in list order, as in the random series.
        for (int i = 0; i < points.size(); i++) {
            // Each value averages the closes from index-window+1 up to index, so early points use
            // fewer closes: at index 3 the MA7 value is the mean of closes 0 to 3.
            ma7.add(new Entry(i, averageClose(points, i, 7)));
            ma25.add(new Entry(i, averageClose(points, i, 25)));
            ma99.add(new Entry(i, averageClose(points, i, 99)));
        }

        CandleDataSet candleDataSet = new CandleDataSet(candleEntries, "KLine");
        candleDataSet.setShadowColor(getColor(R.color.text_subtle));
        candleDataSet.setDecreasingColor(getColor(android.R.color.holo_red_light));
        candleDataSet.setDecreasingPaintStyle(Paint.Style.FILL);
        candleDataSet.setIncreasingColor(getColor(R.color.primary_neon));
        candleDataSet.setIncreasingPaintStyle(Paint.Style.FILL);
        candleDataSet.setNeutralColor(getColor(R.color.white));
        candleDataSet.setDrawValues(false);

        CombinedData combinedData = new CombinedData();
        combinedData.setData(new CandleData(candleDataSet));

        LineData lineData = new LineData();
        lineData.addDataSet(makeMaDataSet("MA7", ma7, getColor(R.color.accent_gold)));
        lineData.addDataSet(makeMaDataSet("MA25", ma25, getColor(R.color.primary_neon)));
        lineData.addDataSet(makeMaDataSet("MA99", ma99, getColor(R.color.text_subtle)));
        combinedData.setData(lineData);

        chart.setData(combinedData);

        chart.setBackgroundColor(getColor(R.color.card_background));
        chart.setPinchZoom(true);
        chart.setScaleEnabled(true);
        chart.setDrawGridBackground(false);
        chart.setDrawBorders(false);
        chart.setDragEnabled(true);
        // Candles are drawn first so the moving-average lines appear on top of them.
        chart.setDrawOrder(new CombinedChart.DrawOrder[]{CombinedChart.DrawOrder.CANDLE, CombinedChart.DrawOrder.LINE});
        chart.setHighlightPerDragEnabled(true);
        chart.setHighlightPerTapEnabled(true);
        chart.setDoubleTapToZoomEnabled(true);

        // Labels use the device locale; this one formatter instance is shared by every label of
        // the x axis.
        SimpleDateFormat axisTimeFormat = new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault());
        XAxis xAxis = chart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setTextColor(getColor(R.color.text_subtle));
        xAxis.setDrawGridLines(true);
        xAxis.setGridColor(getColor(R.color.input_background));
        xAxis.setLabelCount(4, true);
        xAxis.setAvoidFirstLastClipping(true);
        xAxis.setValueFormatter(new ValueFormatter() {
            @Override
            public String getAxisLabel(float value, AxisBase axis) {
                // Rounds the axis value to the nearest index and clamps it into the list, so any
                // axis value still names a real candle: with 150 points, -0.4 maps to index 0 and
                // 149.6 to index 149.
                int index = Math.max(0, Math.min(points.size() - 1, Math.round(value)));
                return axisTimeFormat.format(new Date(points.get(index).openTime));
            }
        });

        chart.getAxisLeft().setEnabled(false);
        YAxis rightAxis = chart.getAxisRight();
        rightAxis.setEnabled(true);
        rightAxis.setTextColor(getColor(R.color.text_subtle));
        rightAxis.setDrawGridLines(true);
        rightAxis.setGridColor(getColor(R.color.input_background));
        rightAxis.setLabelCount(5, true);

        Legend legend = chart.getLegend();
        // The legend is off; the colour and form set next only take effect if it is enabled again.
        legend.setEnabled(false);
        legend.setTextColor(getColor(R.color.text_subtle));
        legend.setForm(Legend.LegendForm.LINE);
        Description description = new Description();
        description.setText("");
        description.setTextColor(getColor(R.color.text_subtle));
        chart.setDescription(description);

        // The marker receives the same point list that built the chart entries.
        KlineMarkerView markerView = new KlineMarkerView(this, points);
        chart.setMarker(markerView);

        KlinePoint last = points.get(points.size() - 1);
        float open = last.open;
        // Change is measured over the last candle only: open 2.00 and close 2.10 give a move of
        // 0.10 and 5.0 percent, and a zero open gives 0 percent instead of dividing by zero.
        float changePct = open == 0f ? 0f : ((last.close - open) / open) * 100f;
        float move = last.close - open;
        statsText.setText(String.format(Locale.US, "%.2f", last.close));
        // Equal open and close count as a rise and get the primary colour; only a lower close
        // turns red.
        statsText.setTextColor(last.close >= last.open ? getColor(R.color.primary_neon) : getColor(android.R.color.holo_red_light));
        priceMetaText.setText(getString(R.string.kline_price_meta_format, move, changePct));
        // Uses the averages ending at the last candle, which equal the final points of the three
        // MA lines.
        maText.setText(getString(R.string.kline_ma_summary_format,
                averageClose(points, points.size() - 1, 7),
                averageClose(points, points.size() - 1, 25),
                averageClose(points, points.size() - 1, 99)));

        // The volume bars come from the same loop as the candles, so they share the candles' x
        // positions.
        renderVolumeChart(volumeEntries);
        // Shows at most 40 candles and scrolls to the last of them. With 150 candles the view
        // starts at x = 110, and fewer than 40 candles start at 0.
        chart.setVisibleXRangeMaximum(40f);
        chart.moveViewToX(Math.max(0f, points.size() - 40f));
        chart.invalidate();
    }

    private void renderVolumeChart(List<BarEntry> volumeEntries) {
        BarDataSet volumeDataSet = new BarDataSet(volumeEntries, "VOL");
        volumeDataSet.setColor(getColor(R.color.primary_neon));
        volumeDataSet.setDrawValues(false);
        BarData barData = new BarData(volumeDataSet);
        // Bars are 0.6 x-axis units wide, leaving a gap between bars placed one unit apart.
        barData.setBarWidth(0.6f);
        volumeChart.setData(barData);
        volumeChart.setBackgroundColor(getColor(R.color.card_background));
        volumeChart.setPinchZoom(true);
        volumeChart.setScaleEnabled(true);
        volumeChart.setDrawBorders(false);
        volumeChart.setDrawGridBackground(false);

        XAxis xAxis = volumeChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(true);
        xAxis.setGridColor(getColor(R.color.input_background));
        xAxis.setTextColor(getColor(R.color.text_subtle));
        xAxis.setLabelCount(3, true);

        YAxis leftAxis = volumeChart.getAxisLeft();
        leftAxis.setTextColor(getColor(R.color.text_subtle));
        leftAxis.setDrawGridLines(true);
        leftAxis.setGridColor(getColor(R.color.input_background));
        leftAxis.setLabelCount(2, true);
        // The volume scale sits on the left axis and the right one is hidden, the reverse of the
        // price chart.
        volumeChart.getAxisRight().setEnabled(false);

        volumeChart.getLegend().setEnabled(false);
        Description description = new Description();
        description.setText("");
        description.setTextColor(getColor(R.color.text_subtle));
        volumeChart.setDescription(description);
        // Uses the same range and offset as the price chart so both charts show the same candles.
        volumeChart.setVisibleXRangeMaximum(40f);
        volumeChart.moveViewToX(Math.max(0f, volumeEntries.size() - 40f));
        volumeChart.invalidate();
    }

    /**
     * Builds a random walk of DEFAULT_LIMIT candles starting between 1 and 3, where each candle
     * opens at the previous close and closes within 0.04 of it.
     */
    private List<KlinePoint> createFallbackKlines() {
        ArrayList<KlinePoint> points = new ArrayList<>();
        Random random = new Random();
        float base = 1f + random.nextFloat() * 2f;
        for (int i = 0; i < DEFAULT_LIMIT; i++) {
            // Close is floored at 0.01 so the walk cannot reach zero; e.g. base 1.50 with a draw
            // of 0.75 gives close 1.52.
            float close = Math.max(0.01f, base + (random.nextFloat() - 0.5f) * 0.08f);
            // High sits up to 0.05 above the larger of open and close, and low up to 0.05 below
            // the smaller, floored at 0.005, so each wick covers its candle body.
            float high = Math.max(base, close) + random.nextFloat() * 0.05f;
            float low = Math.max(0.005f, Math.min(base, close) - random.nextFloat() * 0.05f);
            // Volume is spread evenly between 100 and 500.
            float volume = 100f + random.nextFloat() * 400f;
            // The loop index doubles as x, and each candle gets the time of this call as its open
            // time.
            points.add(new KlinePoint(i, System.currentTimeMillis(), base, high, low, close, volume));
            // The next candle opens where this one closed.
            base = close;
        }
        return points;
    }

    private float averageClose(List<KlinePoint> points, int index, int window) {
        // The window is clipped at the list start, giving the mean of up to window closes ending
        // at index; index 10 with window 7 averages closes 4 to 10.
        int start = Math.max(0, index - window + 1);
        float sum = 0f;
        int count = 0;
        for (int i = start; i <= index; i++) {
            sum += points.get(i).close;
            count++;
        }
        return count == 0 ? points.get(index).close : sum / count;
    }

    /**
     * Shared styling for the three MA lines: thin lines with no point circles, value labels or
     * highlight indicators.
     */
    private LineDataSet makeMaDataSet(String label, List<Entry> values, int color) {
        LineDataSet dataSet = new LineDataSet(values, label);
        dataSet.setColor(color);
        dataSet.setLineWidth(1.2f);
        dataSet.setDrawCircles(false);
        dataSet.setDrawValues(false);
        dataSet.setDrawHighlightIndicators(false);
        return dataSet;
    }
}
