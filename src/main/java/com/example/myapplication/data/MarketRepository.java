/*
 * Abstraction the data layer uses to hand out market ticker lists.
 */
package com.example.myapplication.data;

import java.util.List;

public interface MarketRepository {
    List<MarketTicker> getTickers();
}
