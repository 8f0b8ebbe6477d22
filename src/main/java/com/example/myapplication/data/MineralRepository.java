/*
 * Source of mineral assets; the mock and remote implementations both return a list.
 */
package com.example.myapplication.data;

import java.util.List;

public interface MineralRepository {
    List<MineralAsset> getMinerals();
}
