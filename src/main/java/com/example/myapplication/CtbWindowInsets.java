package com.example.myapplication;

import android.graphics.Color;
import android.os.Build;
import android.view.Window;

import androidx.appcompat.app.AppCompatActivity;

import unnamed.EdgeToEdgeApi30;
import unnamed.EdgeToEdgeLegacy;
import unnamed.SystemBarsController;
import unnamed.SystemBarsControllerApi26;
import unnamed.SystemBarsControllerApi30;
import unnamed.SystemBarsControllerLegacy;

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
        // Edge-to-edge setup, and the bar controller below, are chosen by API level: 30 and above,
        // 26 to 29, and older.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            EdgeToEdgeApi30.apply(window, true);
        } else {
            EdgeToEdgeLegacy.apply(window, true);
        }
        window.setStatusBarColor(Color.TRANSPARENT);
        window.setNavigationBarColor(Color.TRANSPARENT);

        // 确保 DecorView 已创建
        window.getDecorView();
        SystemBarsController wic;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            wic = new SystemBarsControllerApi30(window);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            wic = new SystemBarsControllerApi26(window);
        } else {
            wic = new SystemBarsControllerLegacy(window);
        }
        // Both bar styles go through the same controller.
        wic.applyStatusBarStyle();
        wic.applyNavigationBarStyle();
    }
}
