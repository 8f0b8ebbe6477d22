/*
 * Declares the backend's HTTP endpoints as Retrofit calls, each relative to the base URL that
 * RetrofitClient builds the client on. GET calls pass their inputs as query parameters. POST calls
 * send a request object as the JSON body through the Gson converter, and Gson also maps each
 * answer into its DTO. The Binance klines, depth and trades routes return raw Gson trees, which
 * callers parse themselves.
 */
package com.example.myapplication.data.remote;

import com.example.myapplication.data.market.BinanceTickerDto;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/** The backend at {@code BuildConfig.API_BASE_URL}: wallets, miner profile, invites and market data. */
public interface CtbApi {

    /**
     * Sends the installed version code; the answer says whether that version is current and where
     * to download a newer one.
     */
    @GET("api/app/update")
    Call<AppUpdateDto> checkAppUpdate(@Query("versionCode") int versionCode);

    @GET("api/app/config")
    Call<AppConfigDto> getAppConfig();

    @POST("api/wallet/status")
    Call<WalletStatusDto> updateWalletStatus(@Body WalletStatusRequest request);

    @POST("api/wallet/heartbeat")
    Call<WalletHeartbeatDto> sendHeartbeat(@Body WalletHeartbeatRequest request);

    /**
     * The answer has the same shape as getWalletBalance, so a tick also returns the updated
     * balances.
     */
    @POST("api/wallet/tick")
    Call<WalletBalanceDto> tickMining(@Body WalletTickRequest request);

    @GET("api/wallet/balance")
    Call<WalletBalanceDto> getWalletBalance(@Query("address") String address);

    @GET("api/wallet/eth-balance")
    Call<WalletEthBalanceDto> getEthBalance(@Query("address") String address);

    @POST("api/wallet/exchange")
    Call<WalletExchangeDto> exchangeWallet(@Body WalletExchangeRequest request);

    /**
     * This is a POST because the device facts travel in the request body.
     */
    @POST("api/miner/profile")
    Call<MinerProfileDto> getMinerProfile(@Body MinerProfileRequest request);

    /**
     * MinerSignInRequest carries exactly the profile request's fields, and the answer wraps the
     * updated profile.
     */
    @POST("api/miner/sign-in")
    Call<MinerSignInResponseDto> signIn(@Body MinerSignInRequest request);

    @GET("api/miner/invite")
    Call<MinerInviteDto> getMinerInvite(@Query("address") String address);

    @POST("api/miner/invite/bind")
    Call<InviteBindDto> bindInvite(@Body InviteBindRequest request);

    @GET("api/miner/rankings")
    Call<MinerRankingResponseDto> getMinerRankings(@Query("address") String address, @Query("limit") int limit);

    @GET("api/market/tickers")
    Call<List<MarketTickerDto>> getMarketTickers();

    @GET("api/minerals")
    Call<List<MineralDto>> getMinerals();

    @GET("api/profile")
    Call<ProfileDto> getProfile();

    /** A null limit is left out of the query and asks for every ticker. */
    @GET("api/binance/ticker/24hr")
    Call<List<BinanceTickerDto>> getBinance24hrTickers(@Query("limit") Integer limit);

    /**
     * Each kline comes back as an element of an unparsed JSON array.
     */
    @GET("api/binance/klines")
    Call<JsonArray> getBinanceKlines(@Query("symbol") String symbol, @Query("interval") String interval,
            @Query("limit") int limit);

    @GET("api/binance/depth")
    Call<JsonObject> getBinanceDepth(@Query("symbol") String symbol, @Query("limit") int limit);

    @GET("api/binance/trades")
    Call<JsonArray> getBinanceTrades(@Query("symbol") String symbol, @Query("limit") int limit);
}
