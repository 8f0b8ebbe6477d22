/*
 * Retrofit declarations for the 24-hour ticker list and candlestick rows; klines come back as a
 * raw JsonArray because callers read each row by position rather than as an object.
 */
package com.example.myapplication.data.market;

import com.google.gson.JsonArray;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface BinanceApi {

    @GET("api/v3/ticker/24hr")
    Call<List<BinanceTickerDto>> get24hrTickers();

    @GET("api/v3/klines")
    Call<JsonArray> getKlines(
            @Query("symbol") String symbol,
            @Query("interval") String interval,
            @Query("limit") int limit
    );
}
