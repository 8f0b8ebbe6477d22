package com.example.myapplication.data.market;

/**
 * One price level of an order book side.
 */
public class OrderBookLevel {
    public final double price;
    public final double quantity;

    public OrderBookLevel(double price, double quantity) {
        this.price = price;
        this.quantity = quantity;
    }
}
