/*
 * Talks straight to the exchange's public REST API through a lazily built singleton, turning
 * 24-hour tickers into MarketCoin lists sorted by quote volume and kline rows into indexed
 * KlinePoint series. Calls block and throw IOException on network failure, while a non-success
 * status or null body yields an empty list. CtbBinanceGateway repeats this parsing against the
 * backend.
 */
package com.example.myapplication.data.market;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public final class BinanceMarketService {

    private static final String BASE_URL = "https://api.binance.com/";
    /**
     * Volatile so the double-checked locking in get() publishes a fully constructed service to
     * other threads.
     */
    private static volatile BinanceMarketService instance;

    private final BinanceApi api;

    private BinanceMarketService() {
        HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
        logging.setLevel(HttpLoggingInterceptor.Level.BASIC);
        // Connect times out after 4 s and read or write after 5 s, bounding how long a blocking
        // fetch holds its thread; BASIC logging records only request and response lines.
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(4, TimeUnit.SECONDS)
                .readTimeout(5, TimeUnit.SECONDS)
                .writeTimeout(5, TimeUnit.SECONDS)
                .addInterceptor(logging)
                .build();
        api = new Retrofit.Builder()
                .baseUrl(BASE_URL)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(BinanceApi.class);
    }

    public static BinanceMarketService get() {
        if (instance == null) {
            synchronized (BinanceMarketService.class) {
                // Second check inside the lock stops two threads that both passed the first check
                // from building two clients.
                if (instance == null) {
                    instance = new BinanceMarketService();
                }
            }
        }
        return instance;
    }

    public List<MarketCoin> fetchAllCoins() throws IOException {
        Response<List<BinanceTickerDto>> response = api.get24hrTickers().execute();
        if (!response.isSuccessful() || response.body() == null) {
            return Collections.emptyList();
        }
        List<MarketCoin> coins = new ArrayList<>();
        for (BinanceTickerDto item : response.body()) {
            try {
                // Only USDT-quoted pairs are kept; a null lastPrice or an unparsable number throws
                // here, and the catch drops just that ticker.
                if (item.symbol == null || !item.symbol.endsWith("USDT")) {
                    continue;
                }
                double price = Double.parseDouble(item.lastPrice);
                double change = Double.parseDouble(item.priceChangePercent);
                // Missing quote volume counts as 0, so such coins sort to the end.
                double quoteVolume = item.quoteVolume == null ? 0d : Double.parseDouble(item.quoteVolume);
                coins.add(new MarketCoin(item.symbol, price, change, quoteVolume));
            } catch (Exception ignored) {
            }
        }
        coins.sort(BinanceMarketService::compareByQuoteVolumeDesc);
        return coins;
    }

    public List<KlinePoint> fetchKlines(String symbol, String interval, int limit) throws IOException {
        // Locale.US keeps upper-casing independent of the device locale; a null symbol throws
        // before any request is sent.
        Response<JsonArray> response = api.getKlines(symbol.toUpperCase(Locale.US), interval, limit).execute();
        if (!response.isSuccessful() || response.body() == null) {
            return Collections.emptyList();
        }
        JsonArray rows = response.body();
        List<KlinePoint> points = new ArrayList<>();
        // X index counts rows 0, 1, 2... in response order, separate from openTime.
        float i = 0f;
        for (JsonElement rowElem : rows) {
            // No per-row catch here: a row shorter than five entries or with a non-numeric field
            // throws out of the method, while a five-entry row gets volume 0.
            JsonArray row = rowElem.getAsJsonArray();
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

    /**
     * Reversed arguments give descending order, e.g. volumes 10, 500, 0 sort to 500, 10, 0.
     */
    public static int compareByQuoteVolumeDesc(MarketCoin a, MarketCoin b) {
        return Double.compare(b.quoteVolume, a.quoteVolume);
    }
}
