/*
 * UI tests for the market tab and the candle chart screen against the local backend. openMarket
 * opens the tab through MainActivity and keeps the activity, so a test can read the intents it
 * starts. row lays the RecyclerView out at a fixed size so that view holders exist for the
 * positions read. Chart tests build MarketKlineActivity straight from an intent and read the chart
 * data and the x-axis formatter. The fallbacks are reached by emptying the base URL, stopping the
 * backend, or pointing the app at a socket that never answers.
 */
package com.example.myapplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.myapplication.data.market.KlinePoint;
import com.example.myapplication.data.remote.RetrofitClient;
import com.example.myapplication.market.KlineMarkerView;
import com.github.mikephil.charting.charts.CombinedChart;
import com.github.mikephil.charting.data.CandleDataSet;
import com.github.mikephil.charting.data.CandleEntry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.Arrays;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class MarketTest extends AppTestSupport {

    /**
     * Set by openMarket; the row-click check reads the intent this activity started.
     */
    private MainActivity activity;

    private View openMarket() {
        activity = openTab(R.id.tab_market, R.id.marketHintText);
        return root(activity);
    }

    private static String row(View root, int position, int id) {
        RecyclerView list = root.findViewById(R.id.marketRecycler);
        // Measuring and laying out at a fixed 1080 x 4000 px makes the list bind its rows, so view
        // holders for the first positions exist to be read.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    private static double price(View root, int position) {
        // The price cell is parsed as a plain number, so it must hold no currency sign or
        // grouping.
        return Double.parseDouble(row(root, position, R.id.coinPriceText));
    }

    @Test
    public void listsTheBackendPairsThenSearchesSortsAndOpensTheChart() {
        View root = openMarket();
        // The first wait accepts either the partial hint shown while only the hot pairs are in or
        // the final count, since loading may already be done. The second wait then holds out for
        // the final count.
        waitUntil(() -> text(root, R.id.marketHintText).endsWith("hot pairs, loading the rest…")
                || text(root, R.id.marketHintText).matches("\\d+ pairs"));
        waitUntil(() -> text(root, R.id.marketHintText).matches("\\d+ pairs"));
        assertEquals("140 pairs", text(root, R.id.marketHintText));
        assertEquals("BTCUSDT", row(root, 0, R.id.coinSymbolText));
        assertEquals("Pair / turnover ↓", text(root, R.id.headerNameTurnoverText));

        ((EditText) root.findViewById(R.id.marketSearchInput)).setText("btc");
        assertEquals("1 pairs", text(root, R.id.marketHintText));
        assertEquals("BTCUSDT", row(root, 0, R.id.coinSymbolText));
        ((EditText) root.findViewById(R.id.marketSearchInput)).setText("");

        // The first click sorts by price descending and the second flips to ascending. Each order
        // is checked on the first three rows.
        root.findViewById(R.id.headerPriceText).performClick();
        assertEquals("Price ↓", text(root, R.id.headerPriceText));
        assertTrue(price(root, 0) >= price(root, 1) && price(root, 1) >= price(root, 2));
        root.findViewById(R.id.headerPriceText).performClick();
        assertEquals("Price ↑", text(root, R.id.headerPriceText));
        assertTrue(price(root, 0) <= price(root, 1) && price(root, 1) <= price(root, 2));

        RecyclerView list = root.findViewById(R.id.marketRecycler);
        String symbol = row(root, 0, R.id.coinSymbolText);
        // Clicking a row starts the chart activity with that row's symbol as the extra.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent chart = shadowOf(activity).getNextStartedActivity();
        assertEquals(symbol, chart.getStringExtra(MarketKlineActivity.EXTRA_SYMBOL));
    }

    @Test
    public void aStalledOrStoppedBackendShowsTheMockTickers() throws Exception {
        // The socket listens but is never served, so market calls get no answer. After the main
        // looper is advanced 10 s, the screen must show the three sample pairs and the unreachable
        // hint.
        try (ServerSocket stalled = new ServerSocket(0, 50, InetAddress.getLoopbackAddress())) {
            System.setProperty(RetrofitClient.BASE_URL_PROPERTY, "http://127.0.0.1:" + stalled.getLocalPort() + "/");
            View root = openMarket();
            advance(10_000);
            assertEquals("Market unreachable; 3 sample pairs", text(root, R.id.marketHintText));
            assertEquals("CTB/USDT", row(root, 0, R.id.coinSymbolText));
        }

        // With the backend stopped rather than stalled, the fallback shows the plain "3 pairs"
        // hint, not the unreachable message.
        backend.stop();
        View root = openMarket();
        waitUntil(() -> text(root, R.id.marketHintText).equals("3 pairs"));
        assertEquals("CTB/USDT", row(root, 0, R.id.coinSymbolText));
    }

    private static MarketKlineActivity openChart(String symbol) {
        Intent intent = new Intent(context(), MarketKlineActivity.class).putExtra(MarketKlineActivity.EXTRA_SYMBOL, symbol);
        MarketKlineActivity activity = Robolectric.buildActivity(MarketKlineActivity.class, intent).setup().get();
        // The chart gets its data only after candles load, so non-null data marks the end of
        // loading.
        waitUntil(() -> ((CombinedChart) activity.findViewById(R.id.klineChart)).getData() != null);
        return activity;
    }

    private static CandleDataSet candles(MarketKlineActivity activity) {
        return ((CombinedChart) activity.findViewById(R.id.klineChart)).getData().getCandleData().getDataSetByIndex(0);
    }

    /** Minutes between the axis labels of the last two candles, across midnight too. */
    private static int labelStepMinutes(MarketKlineActivity activity) {
        CombinedChart chart = activity.findViewById(R.id.klineChart);
        // Indexes 148 and 149 are the last two of the 150 candles the chart holds.
        String a = chart.getXAxis().getValueFormatter().getAxisLabel(148, chart.getXAxis());
        String b = chart.getXAxis().getValueFormatter().getAxisLabel(149, chart.getXAxis());
        // floorMod keeps the step positive across midnight: labels 23:45 then 00:00 give 0 − 1425
        // = −1425, which mod 1440 is 15.
        return Math.floorMod(minutes(b) - minutes(a), 24 * 60);
    }

    private static int minutes(String label) {
        // Skips the first six characters of the label and reads the HH:mm that follows as minutes
        // since midnight, e.g. 14:30 gives 870.
        String[] parts = label.substring(6).split(":");
        return Integer.parseInt(parts[0]) * 60 + Integer.parseInt(parts[1]);
    }

    @Test
    public void chartShowsTheBackendCandlesAndReloadsForAnInterval() {
        // A lowercase symbol is shown upper-cased in the title.
        MarketKlineActivity activity = openChart("btcusdt");
        assertEquals("BTCUSDT", text(root(activity), R.id.klineTitleText));
        CandleDataSet candles = candles(activity);
        assertEquals(150, candles.getEntryCount());
        float close = candles.getEntryForIndex(149).getClose();
        assertTrue(close > 1000);
        // The stats text is the last close with two decimals in US format.
        assertEquals(String.format(Locale.US, "%.2f", close), text(root(activity), R.id.klineStatsText));
        assertTrue(text(root(activity), R.id.klineMaText).startsWith("MA7 "));
        assertTrue(text(root(activity), R.id.klinePriceMetaText).endsWith("%)"));
        // Labels of the default interval are 15 minutes apart, and 60 minutes apart after the 1h
        // chip.
        assertEquals(15, labelStepMinutes(activity));

        activity.findViewById(R.id.chip1h).performClick();
        // The loading text appears at once on the click, before the new candles arrive.
        assertEquals("Loading 1h candles…", text(root(activity), R.id.klineStatsText));
        waitUntil(() -> !text(root(activity), R.id.klineStatsText).startsWith("Loading"));
        assertEquals(60, labelStepMinutes(activity));
        assertEquals(String.format(Locale.US, "%.2f", candles(activity).getEntryForIndex(149).getClose()),
                text(root(activity), R.id.klineStatsText));
    }

    @Test
    public void chartFallsBackToRandomCandlesWhenNoSourceAnswers() {
        goOffline();
        MarketKlineActivity activity = openChart("BTCUSDT");
        assertEquals("No market data; showing sample candles", ShadowToast.getTextOfLatestToast());
        CandleDataSet candles = candles(activity);
        assertEquals(150, candles.getEntryCount());
        // Sample closes stay under 4, which tells them apart from the backend's BTC closes, which
        // are above 1000 in the chart test above.
        assertTrue(candles.getEntryForIndex(0).getClose() < 4);
    }

    @Test
    public void markerShowsTheTouchedCandleAndClampsPastTheEnds() {
        MarketKlineActivity activity = openChart("ETHUSDT");
        // Two hand-made points an hour apart; the marker picks a point by the entry's x.
        KlineMarkerView marker = new KlineMarkerView(activity, Arrays.asList(
                new KlinePoint(0, 0L, 1f, 2f, 0.5f, 1.5f, 10f),
                new KlinePoint(1, 3_600_000L, 1.5f, 3f, 1.25f, 2.5f, 20f)));
        marker.refreshContent(new CandleEntry(1, 3f, 1.25f, 1.5f, 2.5f), null);
        // Prices print with four decimals and volume with two.
        assertEquals("O 1.5000  H 3.0000\nL 1.2500  C 2.5000\nV 20.00", text(marker, R.id.markerOhlcvText));
        String lastTime = text(marker, R.id.markerTimeText);
        // x = 7 is past the last point and x = −2 is before the first. Both clamp to the nearest
        // end, so the time repeats the last candle's and the OHLCV shows the first candle.
        marker.refreshContent(new CandleEntry(7, 3f, 1.25f, 1.5f, 2.5f), null);
        assertEquals(lastTime, text(marker, R.id.markerTimeText));
        marker.refreshContent(new CandleEntry(-2, 2f, 0.5f, 1f, 1.5f), null);
        assertTrue(text(marker, R.id.markerOhlcvText).startsWith("O 1.0000"));
    }
}
