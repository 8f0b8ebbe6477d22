/*
 * Shows a searchable, sortable market list that is refreshed every five seconds while the fragment
 * is resumed. Each fetch runs on a disk I/O thread, tries data sources in turn and posts its
 * result to the main thread, where a token discards answers from superseded requests. The first
 * load asks for a short hot list and, when that small list comes back, immediately asks for the
 * full market. A ten-second timeout, an empty result or an exception fills the list with mock
 * tickers instead.
 */
package com.example.myapplication;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.viewmodel.CreationExtras;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.myapplication.data.MarketTicker;
import com.example.myapplication.data.MockMarketRepository;
import com.example.myapplication.data.RepositoryProvider;
import com.example.myapplication.data.market.BinanceMarketService;
import com.example.myapplication.data.market.CtbBinanceGateway;
import com.example.myapplication.data.market.MarketCoin;
import com.example.myapplication.market.MarketCoinAdapter;
import com.google.android.material.textfield.TextInputEditText;

import java.util.ArrayList;
import java.util.List;

public class MarketFragment extends Fragment {

    private static final long REFRESH_INTERVAL_MS = 5000L;
    private static final long REQUEST_TIMEOUT_MS = 10000L;
    private static final int HOT_LIMIT = 120;

    private MarketCoinAdapter adapter;
    private TextView marketHintText;
    private TextView headerNameTurnoverText;
    private TextView headerPriceText;
    private TextView headerChangeText;
    private String currentQuery = "";
    private MarketCoinAdapter.SortField currentSortField = MarketCoinAdapter.SortField.TURNOVER;
    private boolean currentSortAsc = false;
    /**
     * Incremented by each fetch; results and timeouts carrying an older value are ignored.
     */
    private long requestToken = 0L;
    /**
     * Set while a fetch is pending, so refresh ticks do not start an overlapping request.
     */
    private boolean requestInFlight = false;
    /**
     * Becomes true after the first result that is not treated as a quick hot list; from then on
     * every fetch requests the full market.
     */
    private boolean fullLoaded = false;

    private final Handler refreshHandler = new Handler(Looper.getMainLooper());
    /**
     * Each tick fetches the full list and reschedules itself 5 s later; a tick that lands while a
     * request is pending skips the fetch but still reschedules.
     */
    private final Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            fetchTickers(true);
            refreshHandler.postDelayed(this, REFRESH_INTERVAL_MS);
        }
    };

    /**
     * Gives ViewModel factories empty CreationExtras instead of the fragment's default extras.
     */
    @Override
    public CreationExtras getDefaultViewModelCreationExtras() {
        return CreationExtras.Empty.INSTANCE;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_market, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        marketHintText = view.findViewById(R.id.marketHintText);
        headerNameTurnoverText = view.findViewById(R.id.headerNameTurnoverText);
        headerPriceText = view.findViewById(R.id.headerPriceText);
        headerChangeText = view.findViewById(R.id.headerChangeText);
        RecyclerView recyclerView = view.findViewById(R.id.marketRecycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(requireContext()));
        // Tapping a row opens the kline screen for that coin's symbol.
        adapter = new MarketCoinAdapter(coin -> {
            Intent i = new Intent(requireContext(), MarketKlineActivity.class);
            i.putExtra(MarketKlineActivity.EXTRA_SYMBOL, coin.symbol);
            startActivity(i);
        });
        recyclerView.setAdapter(adapter);
        bindHeaderSortActions();
        applySortHeaderText();

        TextInputEditText searchInput = view.findViewById(R.id.marketSearchInput);
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each keystroke reapplies the filter to the current list and the hint shows how
                // many rows match; the query is kept so later refreshes filter the same way.
                currentQuery = s == null ? "" : s.toString();
                adapter.filter(currentQuery);
                updateHint(adapter.getShownCount());
            }

            @Override
            public void afterTextChanged(Editable s) {}
        });

        marketHintText.setText(R.string.data_loading);
        // The first fetch asks for the quick hot list.
        fetchTickers(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Removing before posting keeps a single refresh chain even if onResume runs repeatedly.
        refreshHandler.removeCallbacks(refreshRunnable);
        refreshHandler.postDelayed(refreshRunnable, REFRESH_INTERVAL_MS);
    }

    @Override
    public void onPause() {
        super.onPause();
        refreshHandler.removeCallbacks(refreshRunnable);
        // Clearing the flag makes the pending timeout callback return without acting and lets the
        // next fetch start; that fetch's new token then causes the older result to be dropped.
        requestInFlight = false;
    }

    private void fetchTickers(boolean fullRequested) {
        if (requestInFlight) return;
        requestInFlight = true;
        long token = ++requestToken;
        // Timeout: if this request is still current and pending after 10 s, mock tickers are
        // shown. The callback stays posted after success, but by then it finds the flag cleared or
        // the token changed.
        refreshHandler.postDelayed(() -> {
            if (!isAdded() || token != requestToken || !requestInFlight) return;
            requestInFlight = false;
            List<MarketCoin> fallback = convertTickers(new MockMarketRepository().getTickers());
            adapter.updateItems(fallback);
            adapter.filter(currentQuery);
            marketHintText.setText(getString(R.string.market_timeout_fallback_hint, adapter.getShownCount()));
        }, REQUEST_TIMEOUT_MS);
        AppExecutors.get().diskIo().execute(() -> {
            try {
                // Once a full list has loaded, timed refreshes and quick requests alike ask for
                // the full market.
                boolean loadFull = fullRequested || fullLoaded;
                List<MarketCoin> coins = loadCoinsWithFallback(loadFull);
                AppExecutors.get().mainThread().post(() -> {
                    // Only the current request's result clears the flag, attached or not.
                    if (token == requestToken) requestInFlight = false;
                    if (!isAdded() || token != requestToken) return;
                    // An empty result falls back to mock tickers, the same as a timeout.
                    if (coins.isEmpty()) {
                        List<MarketCoin> fallback = convertTickers(new MockMarketRepository().getTickers());
                        adapter.updateItems(fallback);
                        adapter.filter(currentQuery);
                        marketHintText.setText(getString(R.string.market_timeout_fallback_hint, adapter.getShownCount()));
                        return;
                    }
                    adapter.updateItems(coins);
                    adapter.filter(currentQuery);
                    // Worked case: the first quick load returns 120 coins, so the hint shows 120
                    // and a full fetch starts at once (the flag is already cleared, and the new
                    // token voids this request's timeout); a quick load of 121 or more, for
                    // example from the full-market fallback, is kept as the full list.
                    if (!fullLoaded && !fullRequested && coins.size() <= HOT_LIMIT) {
                        marketHintText.setText(getString(R.string.market_quick_loaded_hint, coins.size()));
                        // 先出热门列表，再静默补全全量。
                        fetchTickers(true);
                        return;
                    }
                    // Reached by full results and by quick results larger than HOT_LIMIT.
                    fullLoaded = true;
                    updateHint(adapter.getShownCount());
                });
            } catch (Exception e) {
                // Exceptions not caught inside loadCoinsWithFallback, such as those from the
                // repository, end in the same mock fallback as a timeout.
                AppExecutors.get().mainThread().post(() -> applyTimeoutFallback(token));
            }
        });
    }

    /**
     * Runs on the main thread; it mirrors the timeout path but also clears the flag when the token
     * is still current.
     */
    private void applyTimeoutFallback(long token) {
        if (token == requestToken) requestInFlight = false;
        if (!isAdded() || token != requestToken) return;
        List<MarketCoin> fallback = convertTickers(new MockMarketRepository().getTickers());
        adapter.updateItems(fallback);
        adapter.filter(currentQuery);
        marketHintText.setText(getString(R.string.market_timeout_fallback_hint, adapter.getShownCount()));
    }

    /**
     * Sources are tried in order, and a null, empty or throwing result falls through to the next:
     * the gateway when available (limit HOT_LIMIT, or 0 for full), then the full Binance market
     * regardless of the flag, then the repository's tickers.
     */
    private List<MarketCoin> loadCoinsWithFallback(boolean fullRequested) {
        try {
            // Try the gateway first: top HOT_LIMIT coins, or all when fullRequested.
            if (CtbBinanceGateway.isAvailable()) {
                List<MarketCoin> web = CtbBinanceGateway.fetchAllCoins(fullRequested ? 0 : HOT_LIMIT);
                if (web != null && !web.isEmpty()) {
                    return web;
                }
            }
        } catch (Exception ignored) {
        }
        try {
            List<MarketCoin> fullMarket = BinanceMarketService.get().fetchAllCoins();
            if (fullMarket != null && !fullMarket.isEmpty()) {
                return fullMarket;
            }
        } catch (Exception ignored) {
            // fallback below
        }
        List<MarketTicker> tickers = RepositoryProvider.market().getTickers();
        return convertTickers(tickers);
    }

    private List<MarketCoin> convertTickers(List<MarketTicker> tickers) {
        List<MarketCoin> coins = new ArrayList<>();
        // Only symbol, price and change percent come from each ticker; the fourth argument is
        // always 0.0.
        for (MarketTicker t : tickers) {
            coins.add(new MarketCoin(t.symbol, t.price, t.changePercent, 0.0));
        }
        return coins;
    }

    private void updateHint(int count) {
        marketHintText.setText(getString(R.string.market_board_hint_count, count));
    }

    private void bindHeaderSortActions() {
        headerNameTurnoverText.setOnClickListener(v -> toggleSort(MarketCoinAdapter.SortField.TURNOVER));
        headerPriceText.setOnClickListener(v -> toggleSort(MarketCoinAdapter.SortField.PRICE));
        headerChangeText.setOnClickListener(v -> toggleSort(MarketCoinAdapter.SortField.CHANGE));
    }

    private void toggleSort(MarketCoinAdapter.SortField field) {
        // Tapping the active column flips its direction; a new column starts descending. Example:
        // with turnover ↓, tapping price gives price ↓, and tapping price again gives price ↑.
        if (currentSortField == field) {
            currentSortAsc = !currentSortAsc;
        } else {
            currentSortField = field;
            currentSortAsc = false;
        }
        adapter.setSort(currentSortField, currentSortAsc);
        applySortHeaderText();
    }

    private void applySortHeaderText() {
        headerNameTurnoverText.setText(withArrow(
                getString(R.string.market_col_name_turnover),
                MarketCoinAdapter.SortField.TURNOVER
        ));
        headerPriceText.setText(withArrow(
                getString(R.string.market_col_latest_price),
                MarketCoinAdapter.SortField.PRICE
        ));
        headerChangeText.setText(withArrow(
                getString(R.string.market_col_24h_change),
                MarketCoinAdapter.SortField.CHANGE
        ));
    }

    private String withArrow(String base, MarketCoinAdapter.SortField field) {
        // Only the active sort column gets an arrow: ↑ for ascending, ↓ for descending.
        if (currentSortField != field) return base;
        return base + (currentSortAsc ? " ↑" : " ↓");
    }
}
