/*
 * Backs the ranking RecyclerView. submit replaces the adapter's own list of ranking items and
 * triggers a full rebind. onBindViewHolder writes each item's rank, masked address, hashrate,
 * machine level and member level into the RowHolder's cached text views. Each bind also plays a
 * slide-in animation and sets an alternating row background.
 */
package com.example.myapplication;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.myapplication.data.remote.MinerRankingResponseDto;

import java.util.ArrayList;
import java.util.List;

public class MinerRankingAdapter extends RecyclerView.Adapter<MinerRankingAdapter.RowHolder> {
    /**
     * Separate list filled by submit, so later changes to the list passed in do not resize or
     * reorder what is displayed.
     */
    private final List<MinerRankingResponseDto.MinerRankingItemDto> items = new ArrayList<>();

    @Override
    public RowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_miner_ranking_row, parent, false);
        return new RowHolder(view);
    }

    @Override
    public void onBindViewHolder(RowHolder holder, int position) {
        MinerRankingResponseDto.MinerRankingItemDto item = items.get(position);
        holder.rankText.setText(String.valueOf(item.rank));
        holder.userText.setText(maskAddress(item.address));
        holder.hashrateText.setText("" + item.hashrate);
        holder.levelText.setText("LV" + item.machineLevel);
        // A null or empty member level shows the fallback string resource.
        String member = item.memberLevel == null || item.memberLevel.isEmpty()
                ? holder.itemView.getContext().getString(R.string.miner_ranking_member_fallback)
                : item.memberLevel;
        holder.memberText.setText(member);
        // Runs on every bind, including when recycled rows are rebound during scrolling, not only
        // on first appearance.
        holder.itemView.startAnimation(
                AnimationUtils.loadAnimation(holder.itemView.getContext(), R.anim.item_ranking_slide_in)
        );
        // Even positions use the card colour and odd positions the input colour. The background is
        // set on every bind because a recycled view would otherwise keep the previous row's
        // colour.
        holder.itemView.setBackgroundResource(
                position % 2 == 0 ? R.color.card_background : R.color.input_background
        );
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void submit(List<MinerRankingResponseDto.MinerRankingItemDto> latestItems) {
        items.clear();
        // A null list empties the table. notifyDataSetChanged then rebinds every visible row.
        if (latestItems != null) {
            items.addAll(latestItems);
        }
        notifyDataSetChanged();
    }

    private static String maskAddress(String address) {
        // Null shows as a dash and strings of up to 12 characters are shown whole. Longer ones
        // keep six leading and four trailing characters around an ellipsis, e.g.
        // ABCDEFGHIJKLMNOPQRST becomes ABCDEF…QRST.
        if (address == null || address.length() <= 12) {
            return address == null ? "-" : address;
        }
        return address.substring(0, 6) + "…" + address.substring(address.length() - 4);
    }

    public static final class RowHolder extends RecyclerView.ViewHolder {
        final TextView rankText;
        final TextView userText;
        final TextView hashrateText;
        final TextView levelText;
        final TextView memberText;

        public RowHolder(View itemView) {
            super(itemView);
            rankText = itemView.findViewById(R.id.rankColRank);
            userText = itemView.findViewById(R.id.rankColUser);
            hashrateText = itemView.findViewById(R.id.rankColHashrate);
            levelText = itemView.findViewById(R.id.rankColLevel);
            memberText = itemView.findViewById(R.id.rankColMember);
        }
    }
}
