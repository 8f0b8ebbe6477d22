/*
 * Gson fills these fields from one entry of the minerals list.
 */
package com.example.myapplication.data.remote;

/** One mineral asset. */
public class MineralDto {
    public String name;
    public int level;
    public double hourlyOutput;
}
