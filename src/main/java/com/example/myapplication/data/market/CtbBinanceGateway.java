/*
 * Static gateway that reads exchange market data through the app's own CtbApi client instead of a
 * direct connection, reusing BinanceMarketService's ticker and kline parsing and adding order-book
 * depth and recent trades. Each method looks up RetrofitClient.api() on every call; a null client,
 * a non-success status or a null body gives an empty result rather than null or an error. Requests
 * block, and an IOException from execute() propagates to the caller.
 */
package com.example.myapplication.data.market;

import com.example.myapplication.data.remote.CtbApi;
import com.example.myapplication.data.remote.RetrofitClient;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import retrofit2.Response;

/**
 * Dados públicos (24h, klines, book, trades) via backend, através de {@link CtbApi}.
 */
public final class CtbBinanceGateway {

    private CtbBinanceGateway() {
    }

    /**
     * Same null check the fetch methods make, so a caller can learn beforehand whether fetches
     * would come back empty for lack of a client.
     */
    public static boolean isAvailable() {
        return RetrofitClient.api() != null;
    }

    /**
     * A limit of 0 means no limit is sent.
     */
    public static List<MarketCoin> fetchAllCoins() throws IOException {
        return fetchAllCoins(0);
    }

    public static List<MarketCoin> fetchAllCoins(int limit) throws IOException {
        CtbApi api = RetrofitClient.api();
        if (api == null) {
            return Collections.emptyList();
        }
        Response<List<BinanceTickerDto>> response =
                api.getBinance24hrTickers(limit > 0 ? limit : null).execute();
        if (!response.isSuccessful() || response.body() == null) {
            return Collections.emptyList();
        }
        List<MarketCoin> coins = new ArrayList<>();
        for (BinanceTickerDto item : response.body()) {
            try {
                // Tickers that are not USDT-quoted or fail to parse are skipped one at a time,
                // without aborting the list.
                if (item.symbol == null || !item.symbol.endsWith("USDT")) {
                    continue;
                }
                double price = Double.parseDouble(item.lastPrice);
                double change = Double.parseDouble(item.priceChangePercent);
                // Absent quote volume counts as 0 and sorts last.
                double quoteVolume = item.quoteVolume == null ? 0d : Double.parseDouble(item.quoteVolume);
                coins.add(new MarketCoin(item.symbol, price, change, quoteVolume));
            } catch (Exception ignored) {
            }
        }
        coins.sort(CtbBinanceGateway::compareByQuoteVolumeDesc);
        return coins;
    }

    public static List<KlinePoint> fetchKlines(String symbol, String interval, int limit) throws IOException {
        CtbApi api = RetrofitClient.api();
        if (api == null) {
            return Collections.emptyList();
        }
        Response<JsonArray> response =
                api.getBinanceKlines(symbol.toUpperCase(Locale.US), interval, limit).execute();
        if (!response.isSuccessful() || response.body() == null) {
            return Collections.emptyList();
        }
        JsonArray rows = response.body();
        List<KlinePoint> points = new ArrayList<>();
        // Running x index 0, 1, 2... follows row order.
        float i = 0f;
        for (JsonElement rowElem : rows) {
            JsonArray row = rowElem.getAsJsonArray();
            // Rows are read by position; unlike the ticker, depth and trade parsers, a malformed
            // row throws out of the method, and a five-entry row gets volume 0.
            long openTime = row.get(0).getAsLong();
            float open = row.get(1).getAsFloat();
            float high = row.get(2).getAsFloat();
            float low = row.get(3).getAsFloat();
            float close = row.get(4).getAsFloat();
            float volume = row.size() > 5 ? row.get(5).getAsFloat() : 0f;
            points.add(new KlinePoint(i, openTime, open, high, low, close, volume));
            i += 1f;
        }
        return points;
    }

    public static OrderBookSnapshot fetchDepth(String symbol, int limit) throws IOException {
        CtbApi api = RetrofitClient.api();
        if (api == null) {
            // Empty bid and ask lists rather than null, so both sides can be read without checks.
            return new OrderBookSnapshot(Collections.emptyList(), Collections.emptyList());
        }
        Response<JsonObject> response =
                api.getBinanceDepth(symbol.toUpperCase(Locale.US), limit).execute();
        if (!response.isSuccessful() || response.body() == null) {
            return new OrderBookSnapshot(Collections.emptyList(), Collections.emptyList());
        }
        JsonObject body = response.body();
        // A missing bids or asks member comes back null from getAsJsonArray and parses to an empty
        // side.
        List<OrderBookLevel> bids = parseDepthLevels(body.getAsJsonArray("bids"));
        List<OrderBookLevel> asks = parseDepthLevels(body.getAsJsonArray("asks"));
        return new OrderBookSnapshot(bids, asks);
    }

    public static List<RecentTradeTick> fetchTrades(String symbol, int limit) throws IOException {
        CtbApi api = RetrofitClient.api();
        if (api == null) {
            return Collections.emptyList();
        }
        Response<JsonArray> response =
                api.getBinanceTrades(symbol.toUpperCase(Locale.US), limit).execute();
        if (!response.isSuccessful() || response.body() == null) {
            return Collections.emptyList();
        }
        List<RecentTradeTick> trades = new ArrayList<>();
        // Each trade needs time, price, qty and isBuyerMaker; a missing or mistyped field throws,
        // and only that trade is dropped.
        for (JsonElement el : response.body()) {
            try {
                JsonObject obj = el.getAsJsonObject();
                trades.add(new RecentTradeTick(
                        obj.get("time").getAsLong(),
                        obj.get("price").getAsDouble(),
                        obj.get("qty").getAsDouble(),
                        obj.get("isBuyerMaker").getAsBoolean()
                ));
            } catch (Exception ignored) {
            }
        }
        return trades;
    }

    /**
     * Reads elements 0 and 1 of each row as doubles into an OrderBookLevel in response order,
     * skipping rows that cannot be read that way.
     */
    private static List<OrderBookLevel> parseDepthLevels(JsonArray arr) {
        if (arr == null) {
            return Collections.emptyList();
        }
        List<OrderBookLevel> levels = new ArrayList<>();
        for (JsonElement el : arr) {
            try {
                JsonArray row = el.getAsJsonArray();
                levels.add(new OrderBookLevel(row.get(0).getAsDouble(), row.get(1).getAsDouble()));
            } catch (Exception ignored) {
            }
        }
        return levels;
    }

    /**
     * Same descending quote-volume order as BinanceMarketService's comparator, used by the ticker
     * sort.
     */
    public static int compareByQuoteVolumeDesc(MarketCoin a, MarketCoin b) {
        return Double.compare(b.quoteVolume, a.quoteVolume);
    }
}
