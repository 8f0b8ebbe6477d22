/*
 * Checks that the main screen reports presence to the backend once on start and then every 20
 * seconds, and that reports end once the screen is stopped.
 */
package com.example.myapplication;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class PresenceTest extends AppTestSupport {

    @Test
    public void heartbeatEveryTwentySecondsWhileAScreenIsStartedAndNoneAfter() {
        String address = saveWallet(PHRASE);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        waitUntil(() -> backend.wallet(address) != null && backend.wallet(address).heartbeats == 1);
        // After 19 seconds plus a short real wait, only the first report exists; the 20th second
        // brings the second.
        advance(19_000);
        runFor(300);
        assertEquals(1, backend.wallet(address).heartbeats);
        advance(1_000);
        waitUntil(() -> backend.wallet(address).heartbeats == 2);

        controller.pause().stop();
        advance(60_000);
        runFor(300);
        assertEquals(2, backend.wallet(address).heartbeats);
    }
}
