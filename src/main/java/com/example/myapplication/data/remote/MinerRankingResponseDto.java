/*
 * Gson maps the rankings answer into a list of rows, plus the caller's rank and the total count.
 */
package com.example.myapplication.data.remote;

import java.util.List;

/** The miners by hashrate, with the caller's rank. */
public class MinerRankingResponseDto {
    public List<MinerRankingItemDto> rankings;
    public int mineRank;
    public int total;

    public static class MinerRankingItemDto {
        public int rank;
        public String address;
        public int hashrate;
        public int machineLevel;
        public String memberLevel;
    }
}
