/*
 * Stand-in for the chart library MPAndroidChart (com.github.mikephil.charting), which no package
 * registry here serves. It has only the members that the app calls: the views hold their data and
 * settings, and nothing is drawn.
 */
package com.github.mikephil.charting.components;

/** What every chart component has: whether it shows, and its text colour. */
public abstract class ComponentBase {
    private boolean enabled = true;
    private int textColor;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setTextColor(int color) {
        textColor = color;
    }
}
