/*
 * Immutable mineral record of name, level and hourly output, filled by the mock and remote mineral
 * repositories.
 */
package com.example.myapplication.data;

public class MineralAsset {
    public final String name;
    public final int level;
    public final double hourlyOutput;

    public MineralAsset(String name, int level, double hourlyOutput) {
        this.name = name;
        this.level = level;
        this.hourlyOutput = hourlyOutput;
    }
}
