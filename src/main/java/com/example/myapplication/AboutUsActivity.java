/*
 * Shows the about screen: a toolbar whose navigation button closes the activity, and a text view
 * filled with the installed version label.
 */
package com.example.myapplication;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.google.android.material.appbar.MaterialToolbar;

public class AboutUsActivity extends CtbBaseActivity {

    private void closeScreen(View view) {
        finish();
    }

    /**
     * Static way for outside classes to reach the private closeScreen, which only calls finish;
     * the view argument is not used.
     */
    public static void handleNavigationClick(AboutUsActivity activity, View view) {
        activity.closeScreen(view);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
        MaterialToolbar toolbar = findViewById(R.id.aboutToolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        toolbar.setNavigationOnClickListener(new ActivityClickListener(0, this));
        TextView version = findViewById(R.id.aboutVersionText);
        // The label comes from AppVersion.displayLabel, so a version name of 1.16.2 appears as
        // V1.162 inside the formatted string.
        version.setText(getString(R.string.about_version_label, AppVersion.displayLabel(this)));
    }
}
