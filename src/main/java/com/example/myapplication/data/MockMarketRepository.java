/*
 * Fixed ticker list, returned directly when no API client exists and as the remote market
 * repository's fallback; each call builds a new fixed-size list.
 */
package com.example.myapplication.data;

import java.util.Arrays;
import java.util.List;

public class MockMarketRepository implements MarketRepository {

    @Override
    public List<MarketTicker> getTickers() {
        return Arrays.asList(
                new MarketTicker("CTB/USDT", 1.2842, 3.46),
                new MarketTicker("CTB/BTC", 0.0000180, -1.12),
                new MarketTicker("CTB/ETH", 0.0003120, 2.05)
        );
    }
}
