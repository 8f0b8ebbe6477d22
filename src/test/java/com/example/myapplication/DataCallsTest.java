/*
 * Checks the data layer directly, without the UI. RepositoryProvider's repositories answer from
 * the local backend, and they fall back to their built-in sample data once the backend is stopped
 * or the base URL is emptied. CtbBinanceGateway serves coin lists, klines, depth and trades from
 * the backend, and it answers with empty results when offline. The direct market service is
 * expected to throw IOException in this environment.
 */
package com.example.myapplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.example.myapplication.data.MarketTicker;
import com.example.myapplication.data.MineralAsset;
import com.example.myapplication.data.ProfileSnapshot;
import com.example.myapplication.data.RepositoryProvider;
import com.example.myapplication.data.market.BinanceMarketService;
import com.example.myapplication.data.market.CtbBinanceGateway;
import com.example.myapplication.data.market.KlinePoint;
import com.example.myapplication.data.market.MarketCoin;
import com.example.myapplication.data.market.OrderBookSnapshot;
import com.example.myapplication.data.market.RecentTradeTick;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DataCallsTest extends AppTestSupport {

    @Test
    public void repositoriesAnswerFromTheBackendAndTheirMockWithoutIt() {
        // launch() has the app register the wallet with the backend. The wait ends once the
        // backend holds a record for the address, which is then given 2 CTB.
        String address = saveWallet(PHRASE);
        launch();
        waitUntil(() -> backend.wallet(address) != null);
        backend.wallet(address).ctb = 2;

        List<MarketTicker> tickers = RepositoryProvider.market().getTickers();
        assertEquals(10, tickers.size());
        assertEquals("BTCUSDT", tickers.get(0).symbol);
        List<MineralAsset> minerals = RepositoryProvider.mineral().getMinerals();
        // The first shaft is named from address characters 2 to 9 upper-cased, i.e. the eight hex
        // digits after the 0x prefix.
        assertEquals("Shaft " + address.substring(2, 10).toUpperCase(), minerals.get(0).name);
        ProfileSnapshot profile = RepositoryProvider.profile().getProfile();
        assertEquals("U-1", profile.userId);
        // Total asset is the CTB balance times 0.085: 2 × 0.085 = 0.17.
        assertEquals(2 * 0.085, profile.totalAsset, 1e-9);

        // With the backend stopped, each repository falls back to sample data. After goOffline the
        // profile still gives the sample user.
        backend.stop();
        assertEquals("CTB/USDT", RepositoryProvider.market().getTickers().get(0).symbol);
        assertEquals("Alpha Shaft", RepositoryProvider.mineral().getMinerals().get(0).name);
        assertEquals("U-2048", RepositoryProvider.profile().getProfile().userId);
        goOffline();
        assertEquals("U-2048", RepositoryProvider.profile().getProfile().userId);
    }

    @Test
    public void gatewayGivesTickersKlinesDepthAndTrades() throws IOException {
        // A limit of 120 returns the top 120 coins by quote volume, which is checked as a
        // non-increasing sequence.
        List<MarketCoin> hot = CtbBinanceGateway.fetchAllCoins(120);
        assertEquals(120, hot.size());
        for (int i = 1; i < hot.size(); i++) {
            assertTrue(hot.get(i - 1).quoteVolume >= hot.get(i).quoteVolume);
        }
        // Without a limit, all 140 pairs come back, each a USDT pair.
        List<MarketCoin> all = CtbBinanceGateway.fetchAllCoins();
        assertEquals(140, all.size());
        assertTrue(all.stream().allMatch(c -> c.symbol.endsWith("USDT")));

        // A lowercase symbol is accepted. 4h candles open 4 × 3,600,000 = 14,400,000 ms apart, and
        // x is the candle's index, so the 30th sits at 29.
        List<KlinePoint> klines = CtbBinanceGateway.fetchKlines("ethusdt", "4h", 30);
        assertEquals(30, klines.size());
        assertEquals(4 * 3_600_000L, klines.get(29).openTime - klines.get(28).openTime);
        assertEquals(29f, klines.get(29).x, 0f);
        // An unknown pair yields an empty list, not an exception.
        assertTrue(CtbBinanceGateway.fetchKlines("NOSUCHPAIR", "1h", 5).isEmpty());

        OrderBookSnapshot book = CtbBinanceGateway.fetchDepth("BTCUSDT", 5);
        assertEquals(5, book.bids.size());
        assertEquals(5, book.asks.size());
        // The best bid lies under the best ask, so the book is not crossed.
        assertTrue(book.bids.get(0).price < book.asks.get(0).price);
        List<RecentTradeTick> trades = CtbBinanceGateway.fetchTrades("BTCUSDT", 8);
        assertEquals(8, trades.size());
        // Trades come oldest first.
        assertTrue(trades.get(0).time < trades.get(7).time);

        goOffline();
        // Offline, the gateway reports that it is unavailable, and depth comes back empty rather
        // than throwing.
        assertTrue(!CtbBinanceGateway.isAvailable());
        assertTrue(CtbBinanceGateway.fetchDepth("BTCUSDT", 5).bids.isEmpty());
    }

    @Test(expected = IOException.class)
    public void directMarketServiceFailsWithoutInternet() throws IOException {
        BinanceMarketService.get().fetchAllCoins();
    }
}
