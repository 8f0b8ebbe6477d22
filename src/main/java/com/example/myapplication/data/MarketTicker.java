package com.example.myapplication.data;

/**
 * Immutable market ticker: a pair, its price and its change in percent.
 */
public class MarketTicker {
    public final String symbol;
    public final double price;
    public final double changePercent;

    public MarketTicker(String symbol, double price, double changePercent) {
        this.symbol = symbol;
        this.price = price;
        this.changePercent = changePercent;
    }
}
