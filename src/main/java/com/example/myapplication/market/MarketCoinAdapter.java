/*
 * Keeps the full coin list and rebuilds the shown list from it whenever the coins, the query or
 * the sort change, then redraws every row. refresh filters by upper-cased symbol and sorts by
 * turnover, price or change. The order is descending unless ascending is asked for. Rows show
 * turnover with K, M or B suffixes, price with a precision that depends on its size, and change
 * with a sign and a colour.
 */
package com.example.myapplication.market;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.example.myapplication.R;
import com.example.myapplication.data.market.MarketCoin;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * Market rows: all coins are kept, the shown ones are those whose symbol contains the query (any
 * case), in the chosen sort order. A tap on a row hands its coin to the listener.
 */
public class MarketCoinAdapter extends RecyclerView.Adapter<MarketCoinAdapter.CoinHolder> {

    public enum SortField { TURNOVER, PRICE, CHANGE }

    public interface OnCoinClickListener {
        void onCoinClick(MarketCoin coin);
    }

    private final OnCoinClickListener listener;
    /**
     * Every coin from the last updateItems; it is never filtered, so each new query or sort starts
     * from the full list.
     */
    private final List<MarketCoin> allItems = new ArrayList<>();
    /**
     * The list the rows show, rebuilt by refresh; adapter positions index into this list.
     */
    private final List<MarketCoin> shownItems = new ArrayList<>();
    /**
     * Holds the trimmed, upper-cased query; the empty string matches every symbol.
     */
    private String query = "";
    private SortField sortField = SortField.TURNOVER;
    /**
     * The default is turnover, highest first.
     */
    private boolean sortAsc = false;

    public MarketCoinAdapter(OnCoinClickListener listener) {
        this.listener = listener;
    }

    public void updateItems(List<MarketCoin> coins) {
        allItems.clear();
        // The coins are copied into allItems, so later changes to the caller's list do not show
        // until the next update.
        allItems.addAll(coins);
        refresh();
    }

    public void filter(String text) {
        // A null query clears the filter; " btc " becomes "BTC", which matches "BTCUSDT".
        query = text == null ? "" : text.trim().toUpperCase(Locale.US);
        refresh();
    }

    public void setSort(SortField field, boolean ascending) {
        sortField = field;
        sortAsc = ascending;
        refresh();
    }

    public int getShownCount() {
        return shownItems.size();
    }

    private void refresh() {
        shownItems.clear();
        for (MarketCoin coin : allItems) {
            // A coin with a null symbol is never shown, even for an empty query.
            if (coin.symbol != null && coin.symbol.toUpperCase(Locale.US).contains(query)) {
                shownItems.add(coin);
            }
        }
        Comparator<MarketCoin> order;
        if (sortField == SortField.PRICE) {
            order = Comparator.comparingDouble(c -> c.lastPrice);
        } else if (sortField == SortField.CHANGE) {
            order = Comparator.comparingDouble(c -> c.changePercent);
        } else {
            order = Comparator.comparingDouble(c -> c.quoteVolume);
        }
        // Descending uses the reversed comparator; List.sort is stable, so coins with equal values
        // keep their list order in either direction.
        shownItems.sort(sortAsc ? order : order.reversed());
        // Redraws every row, since filtering and sorting can move any item.
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public CoinHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_market_coin, parent, false);
        return new CoinHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull CoinHolder holder, int position) {
        MarketCoin coin = shownItems.get(position);
        holder.symbolText.setText(coin.symbol);
        holder.turnoverText.setText(formatTurnover(coin.quoteVolume));
        holder.priceText.setText(formatPrice(coin.lastPrice));
        // The sign is always shown: 3.456 gives "+3.46%" and -0.5 gives "-0.50%".
        holder.changeText.setText(String.format(Locale.US, "%+.2f%%", coin.changePercent));
        holder.changeText.setTextColor(ContextCompat.getColor(holder.itemView.getContext(),
                coin.changePercent >= 0 ? R.color.primary_neon : android.R.color.holo_red_light));
        // The lambda captures this row's coin, so a tap reports the coin shown when the row was
        // last bound.
        holder.itemView.setOnClickListener(v -> listener.onCoinClick(coin));
    }

    @Override
    public int getItemCount() {
        return shownItems.size();
    }

    /** 1234567 shows as "1.23M"; below a thousand the amount shows with two decimals. */
    private static String formatTurnover(double volume) {
        // The checks run from largest to smallest, so 2.5e9 gives "2.50B" rather than "2500.00M".
        if (volume >= 1e9) {
            return String.format(Locale.US, "%.2fB", volume / 1e9);
        }
        if (volume >= 1e6) {
            return String.format(Locale.US, "%.2fM", volume / 1e6);
        }
        if (volume >= 1e3) {
            return String.format(Locale.US, "%.2fK", volume / 1e3);
        }
        return String.format(Locale.US, "%.2f", volume);
    }

    /** Prices under 1 keep more decimals so small coins do not read as zero. */
    private static String formatPrice(double price) {
        // For example, 1.5 gives "1.50" and 0.00012345 gives "0.000123".
        return String.format(Locale.US, price >= 1 ? "%.2f" : "%.6f", price);
    }

    /**
     * Holds a row's four text views, found once when the row is inflated, so binding does not look
     * them up again.
     */
    static final class CoinHolder extends RecyclerView.ViewHolder {
        final TextView symbolText;
        final TextView turnoverText;
        final TextView priceText;
        final TextView changeText;

        CoinHolder(View itemView) {
            super(itemView);
            symbolText = itemView.findViewById(R.id.coinSymbolText);
            turnoverText = itemView.findViewById(R.id.coinTurnoverText);
            priceText = itemView.findViewById(R.id.coinPriceText);
            changeText = itemView.findViewById(R.id.coinChangeText);
        }
    }
}
