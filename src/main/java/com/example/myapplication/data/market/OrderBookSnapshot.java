package com.example.myapplication.data.market;

import java.util.List;

/**
 * Both sides of an order book, each in the order the source gave.
 */
public class OrderBookSnapshot {
    public final List<OrderBookLevel> bids;
    public final List<OrderBookLevel> asks;

    public OrderBookSnapshot(List<OrderBookLevel> bids, List<OrderBookLevel> asks) {
        this.bids = bids;
        this.asks = asks;
    }
}
