/*
 * Loads minerals through CtbApi synchronously and copies each DTO's name, level and hourly output
 * into a MineralAsset. A failed status, null or empty body, or an IOException all end in the
 * mock's three fixed minerals; other runtime exceptions are not caught and reach the caller.
 */
package com.example.myapplication.data;

import com.example.myapplication.data.remote.CtbApi;
import com.example.myapplication.data.remote.MineralDto;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Response;

public class RemoteMineralRepository implements MineralRepository {

    private final CtbApi api;

    public RemoteMineralRepository(CtbApi api) {
        this.api = api;
    }

    @Override
    public List<MineralAsset> getMinerals() {
        try {
            Response<List<MineralDto>> resp = api.getMinerals().execute();
            if (resp.isSuccessful() && resp.body() != null && !resp.body().isEmpty()) {
                List<MineralAsset> out = new ArrayList<>();
                for (MineralDto d : resp.body()) {
                    out.add(new MineralAsset(d.name, d.level, d.hourlyOutput));
                }
                return out;
            }
        } catch (IOException ignored) {
        }
        return new MockMineralRepository().getMinerals();
    }
}
