/*
 * Gson fills these fields from one entry of the tickers list.
 */
package com.example.myapplication.data.remote;

/** One market ticker. */
public class MarketTickerDto {
    public String symbol;
    public double price;
    public double changePercent;
}
