package com.example.myapplication;

import android.content.res.Configuration;
import android.graphics.Color;
import android.view.Window;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsControllerCompat;

/**
 * 每个 Activity 独立接管 edge-to-edge 与系统栏（状态栏 + 导航栏）布局。
 */
public final class CtbWindowInsets {

    private CtbWindowInsets() {}

    /**
     * Called after super.onCreate in CtbBaseActivity, so it runs before subclasses call
     * setContentView.
     */
    public static void apply(AppCompatActivity activity) {
        Window window = activity.getWindow();
        WindowCompat.setDecorFitsSystemWindows(window, true);
        window.setStatusBarColor(Color.TRANSPARENT);
        window.setNavigationBarColor(Color.TRANSPARENT);

        // 确保 DecorView 已创建
        WindowInsetsControllerCompat wic = new WindowInsetsControllerCompat(window, window.getDecorView());
        // Dark bar icons in the light theme, light icons in the dark one.
        boolean lightTheme = (activity.getResources().getConfiguration().uiMode
                & Configuration.UI_MODE_NIGHT_MASK) != Configuration.UI_MODE_NIGHT_YES;
        wic.setAppearanceLightStatusBars(lightTheme);
        wic.setAppearanceLightNavigationBars(lightTheme);
    }
}
