/*
 * Gson-filled ticker whose numeric fields stay strings until the fetchers parse them.
 */
package com.example.myapplication.data.market;

public class BinanceTickerDto {
    public String symbol;
    public String lastPrice;
    public String priceChangePercent;
    public String quoteVolume;
}
