/*
 * Shows the mining-rate breakdown passed in by intent: a points count and a per-second rate,
 * rendered into the formula, points and result strings. Tapping the back text finishes the
 * activity.
 */
package com.example.myapplication;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

public class MiningRateDetailActivity extends CtbBaseActivity {
    public static final String EXTRA_RATE = "extra_rate";
    public static final String EXTRA_POINTS = "extra_points";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mining_rate_detail);

        TextView title = findViewById(R.id.rateTitleText);
        TextView formula = findViewById(R.id.rateFormulaText);
        TextView points = findViewById(R.id.ratePointsText);
        TextView result = findViewById(R.id.rateResultText);
        findViewById(R.id.rateBackText).setOnClickListener(this::onBackClick);

        // Missing points default to 0. A missing rate is derived from those points, e.g. 120
        // points give 0.02 CTB per second, and it is 0 when both extras are absent.
        int pointsValue = getIntent().getIntExtra(EXTRA_POINTS, 0);
        double rateValue = getIntent().getDoubleExtra(
                EXTRA_RATE,
                MinerUiCalculator.ctbPerSecondFromEffectivePoints(pointsValue)
        );

        title.setText(R.string.miner_rate_detail_title);
        formula.setText(R.string.miner_rate_formula_text);
        points.setText(getString(R.string.miner_rate_points_text, pointsValue));
        result.setText(getString(R.string.miner_rate_result_text, rateValue));
    }

    private void onBackClick(View view) {
        finish();
    }
}
