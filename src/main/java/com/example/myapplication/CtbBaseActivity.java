/*
 * Base for the app's activities: applies saved settings before the superclass creates the
 * activity, then sets up the window's system bars.
 */
package com.example.myapplication;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public abstract class CtbBaseActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        new AppSettingsManager(this).applySavedSettings();
        super.onCreate(savedInstanceState);
        CtbWindowInsets.apply(this);
    }
}
