/*
 * Hard-coded three-entry mineral list, returned directly when no API client exists and as the
 * remote mineral repository's fallback.
 */
package com.example.myapplication.data;

import java.util.Arrays;
import java.util.List;

public class MockMineralRepository implements MineralRepository {

    @Override
    public List<MineralAsset> getMinerals() {
        return Arrays.asList(
                new MineralAsset("Alpha Shaft", 3, 12.8),
                new MineralAsset("Deep Core", 2, 7.4),
                new MineralAsset("Rare Zone", 5, 24.6)
        );
    }
}
