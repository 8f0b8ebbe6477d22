/*
 * Displays the miner leaderboard for the current wallet. onCreate wires the list, the adapter and
 * its fall-in layout animation, starts a repeating pulse on the own-rank icon, and then requests
 * rankings. The request runs on the disk-IO executor and posts either the payload or a failure
 * handler to the main thread. Both paths feed the adapter and the own-rank text. The pulse
 * animators are stored so onDestroy can cancel them.
 */
package com.example.myapplication;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.myapplication.data.remote.MinerRankingResponseDto;
import com.example.myapplication.data.remote.RetrofitClient;

import java.util.Collections;

import retrofit2.Response;

public class MinerRankingActivity extends CtbBaseActivity {
    private TextView myRankValueText;
    private ImageView myRankPulseIcon;
    private RecyclerView rankingList;
    private MinerRankingAdapter adapter;
    /**
     * Holds the alpha, scale X and scale Y pulse animators created in startMyRankPulse, so
     * onDestroy can cancel each one.
     */
    private ObjectAnimator[] pulseAnimators;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_miner_ranking);

        findViewById(R.id.rankingBackButton).setOnClickListener(this::onBackClick);
        myRankValueText = findViewById(R.id.myRankValueText);
        myRankPulseIcon = findViewById(R.id.myRankPulseIcon);
        rankingList = findViewById(R.id.rankingRecyclerView);
        rankingList.setLayoutManager(new LinearLayoutManager(this));
        adapter = new MinerRankingAdapter();
        rankingList.setAdapter(adapter);
        LayoutAnimationController fallController = AnimationUtils.loadLayoutAnimation(
                this,
                R.anim.layout_animation_ranking_fall
        );
        // The layout animation is attached once here. showRanking replays it with
        // scheduleLayoutAnimation after each new list.
        rankingList.setLayoutAnimation(fallController);
        startMyRankPulse();
        loadRanking();
    }

    @Override
    public void onDestroy() {
        // The pulse repeats forever; cancelling it lets go of the icon and this activity.
        for (ObjectAnimator animator : pulseAnimators) {
            animator.cancel();
        }
        super.onDestroy();
    }

    private void onBackClick(View view) {
        finish();
    }

    private void loadRanking() {
        // The wallet address is read locally. An empty address, or a missing API client, shows the
        // failure state at once without making a request.
        WalletManager walletManager = new WalletManager(this);
        String address = walletManager.getWalletAddress();
        String apiAddress = WalletManager.addressForApi(address);
        if (address.isEmpty() || RetrofitClient.api() == null) {
            adapter.submit(Collections.emptyList());
            myRankValueText.setText(R.string.market_load_failed);
            return;
        }
        // apiAddress is computed on the main thread and captured, so the background task only
        // performs the request.
        AppExecutors.get().diskIo().execute(() -> fetchRanking(apiAddress));
    }

    private void showRankingLoadFailure() {
        adapter.submit(Collections.emptyList());
        myRankValueText.setText(R.string.market_load_failed);
    }

    private void showRanking(MinerRankingResponseDto response) {
        adapter.submit(response.rankings);
        // Replays the fall animation for the newly submitted rows. Without this, only the first
        // layout would animate.
        rankingList.scheduleLayoutAnimation();
        // A rank of zero or below is treated as unranked. Otherwise the rank and total, e.g. 5 and
        // 120, are formatted into the position string.
        if (response.mineRank > 0) {
            myRankValueText.setText(getString(
                    R.string.miner_ranking_my_position_value,
                    response.mineRank,
                    response.total
            ));
        } else {
            myRankValueText.setText(R.string.miner_ranking_my_position_unranked);
        }
    }

    private void fetchRanking(String apiAddress) {
        try {
            Response<MinerRankingResponseDto> response = RetrofitClient.api()
                    .getMinerRankings(apiAddress, 30)
                    .execute();
            // A null rankings list also counts as failure. Throwing here sends every failure,
            // network exceptions included, into the single catch that posts
            // showRankingLoadFailure.
            if (!response.isSuccessful() || response.body() == null || response.body().rankings == null) {
                throw new IllegalStateException("ranking_failed");
            }
            MinerRankingResponseDto payload = response.body();
            // The body is captured in a local so the posted task does not read the response again.
            AppExecutors.get().mainThread().post(() -> showRanking(payload));
        } catch (Exception ignored) {
            AppExecutors.get().mainThread().post(this::showRankingLoadFailure);
        }
    }

    /**
     * The three animators share a 1200 ms duration and start together, so they stay in phase. At
     * mid-cycle, alpha dips to 0.45 and scale grows to 1.12×, and they repeat until onDestroy.
     */
    private void startMyRankPulse() {
        // Each animator goes from 1 to its target and back to 1 within a cycle, so every repeat
        // restarts from the resting value without a jump.
        ObjectAnimator alpha = ObjectAnimator.ofFloat(myRankPulseIcon, View.ALPHA, 1f, 0.45f, 1f);
        alpha.setDuration(1200);
        alpha.setRepeatCount(ValueAnimator.INFINITE);
        alpha.start();

        ObjectAnimator scaleX = ObjectAnimator.ofFloat(myRankPulseIcon, View.SCALE_X, 1f, 1.12f, 1f);
        scaleX.setDuration(1200);
        scaleX.setRepeatCount(ValueAnimator.INFINITE);
        scaleX.start();

        ObjectAnimator scaleY = ObjectAnimator.ofFloat(myRankPulseIcon, View.SCALE_Y, 1f, 1.12f, 1f);
        scaleY.setDuration(1200);
        scaleY.setRepeatCount(ValueAnimator.INFINITE);
        scaleY.start();
        pulseAnimators = new ObjectAnimator[]{alpha, scaleX, scaleY};
    }
}
