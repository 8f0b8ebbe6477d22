package com.example.myapplication;

import static org.junit.Assert.assertEquals;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class StartTest extends AppTestSupport {

    @Test
    public void newInstallShowsWalletEntry() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        waitUntil(() -> activity.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer) != null);
        assertEquals(View.GONE, activity.findViewById(R.id.bottomNav).getVisibility());
        assertEquals("Create wallet", text(activity.getWindow().getDecorView(), R.id.createWalletButton));
    }
}
