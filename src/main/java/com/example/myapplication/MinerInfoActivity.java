/*
 * Builds a rules screen from three intent extras. The title falls back to a default string when it
 * is missing or empty. The type picks which text blocks are added to the container, and the level
 * feeds both the footer and the level reward line. For the hardware type it reads device facts
 * through MinerDeviceInfo and scores each with MinerUiCalculator.
 */
package com.example.myapplication;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * One of the miner rule screens that MineralFragment opens: 1 level, 2 sign-in, 3 invite, 4 level
 * reward, 5 hardware. The hardware screen shows this device's CPU, RAM and ROM with their scores.
 */
public class MinerInfoActivity extends CtbBaseActivity {
    public static final String EXTRA_TITLE = "extra_title";
    public static final String EXTRA_TYPE = "extra_type";
    public static final String EXTRA_CURRENT_LEVEL = "extra_current_level";

    /**
     * Receives the text blocks; it is assigned in onCreate before the type branch, which every
     * addText call depends on.
     */
    private LinearLayout container;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_miner_info);
        findViewById(R.id.infoBackButton).setOnClickListener(this::onBackClick);
        container = findViewById(R.id.infoContainer);

        String title = getIntent().getStringExtra(EXTRA_TITLE);
        int type = getIntent().getIntExtra(EXTRA_TYPE, 0);
        // A missing extra or any level below 1 becomes 1, so the footer's boost lookup at level -
        // 1 gets at least 0; an extra of 0 shows level 1 with levelBoostPercent(0).
        int level = Math.max(1, getIntent().getIntExtra(EXTRA_CURRENT_LEVEL, 1));
        ((TextView) findViewById(R.id.infoTitleText)).setText(
                title == null || title.isEmpty() ? getString(R.string.miner_info_default_title) : title);
        ((TextView) findViewById(R.id.infoFooterText)).setText(getString(R.string.miner_level_current_format,
                level, MinerUiCalculator.levelBoostPercent(level - 1)));

        // A missing type (0) or any value outside 1 to 5 adds no text, leaving only the title and
        // footer.
        if (type == 1) {
            addText(getString(R.string.miner_info_level_rules));
            addText(getString(R.string.miner_info_level_boost_title));
            addText(getString(R.string.miner_info_level_boost_rules));
        } else if (type == 2) {
            addText(getString(R.string.miner_info_signin_rules));
        } else if (type == 3) {
            addText(getString(R.string.miner_info_invite_rules));
        } else if (type == 4) {
            addText(getString(R.string.miner_info_level_reward_rules));
            addText(getString(R.string.miner_level_reward_current_format, level,
                    MineralFragment.levelRewardPoints(level)));
        } else if (type == 5) {
            MinerUiCalculator.HardwareInfo hw = MinerDeviceInfo.read(this).hardware;
            int cpuScore = MinerUiCalculator.cpuScore(hw.cpuModel);
            int ramScore = MinerUiCalculator.ramScore(hw.memoryMb);
            int romScore = MinerUiCalculator.romScore(hw.romMb);
            // The last value is the sum of the three scores; for example, scores of 30, 20 and 10
            // show a total of 60.
            addText(getString(R.string.miner_info_hardware_content_format, hw.cpuModel, cpuScore, hw.memoryMb,
                    ramScore, hw.romMb, romScore, hw.osVersion, cpuScore + ramScore + romScore));
        }
    }

    private void addText(String text) {
        TextView view = new TextView(this);
        view.setText(text);
        // A bottom padding of 24 pixels separates consecutive blocks.
        view.setPadding(0, 0, 0, 24);
        container.addView(view);
    }

    private void onBackClick(View view) {
        finish();
    }
}
