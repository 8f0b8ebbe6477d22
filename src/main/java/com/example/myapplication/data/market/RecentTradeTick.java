package com.example.myapplication.data.market;

/**
 * One recent trade: time in epoch milliseconds, price, quantity and whether the buyer was the maker.
 */
public class RecentTradeTick {
    public final long time;
    public final double price;
    public final double quantity;
    public final boolean buyerMaker;

    public RecentTradeTick(long time, double price, double quantity, boolean buyerMaker) {
        this.time = time;
        this.price = price;
        this.quantity = quantity;
        this.buyerMaker = buyerMaker;
    }
}
