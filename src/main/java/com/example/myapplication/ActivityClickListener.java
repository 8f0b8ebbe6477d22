package com.example.myapplication;

import android.view.View;

/** A click listener that runs one of the activity's click handlers, chosen by its action id. */
public final class ActivityClickListener implements View.OnClickListener {
    private final int actionId;
    private final AboutUsActivity activity;

    public ActivityClickListener(int actionId, AboutUsActivity activity) {
        this.actionId = actionId;
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (actionId == 0) {
            AboutUsActivity.handleNavigationClick(activity, view);
        }
    }
}
