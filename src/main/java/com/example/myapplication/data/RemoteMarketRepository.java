/*
 * Fetches market tickers through CtbApi with a blocking call and maps each DTO to a MarketTicker,
 * keeping symbol, price and change percent. A non-success status, null body, empty list or
 * IOException all fall back to the mock's fixed tickers, so this method never returns an empty
 * list; other runtime exceptions are not caught.
 */
package com.example.myapplication.data;

import com.example.myapplication.data.remote.CtbApi;
import com.example.myapplication.data.remote.MarketTickerDto;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Response;

public class RemoteMarketRepository implements MarketRepository {

    private final CtbApi api;

    public RemoteMarketRepository(CtbApi api) {
        this.api = api;
    }

    @Override
    public List<MarketTicker> getTickers() {
        try {
            Response<List<MarketTickerDto>> resp = api.getMarketTickers().execute();
            if (resp.isSuccessful() && resp.body() != null && !resp.body().isEmpty()) {
                List<MarketTicker> out = new ArrayList<>();
                for (MarketTickerDto d : resp.body()) {
                    out.add(new MarketTicker(d.symbol, d.price, d.changePercent));
                }
                return out;
            }
        } catch (IOException ignored) {
        }
        return new MockMarketRepository().getTickers();
    }
}
