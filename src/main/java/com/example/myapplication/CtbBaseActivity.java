package com.example.myapplication;

import android.os.Bundle;

import unnamed.HostActivity;

/**
 * Settings are applied before the base onCreate, and edge-to-edge setup runs after it, for every
 * subclass.
 */
public abstract class CtbBaseActivity extends HostActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        new AppSettingsManager(this).applySavedSettings();
        super.onCreate(savedInstanceState);
        CtbWindowInsets.apply(this);
    }
}
