/*
 * Launches MainActivity and calls its app channel the way the Dart side does.
 * isBatteryLimitRespecting must report the opposite of the PowerManager exemption from battery
 * optimizations for the app's package, and any other method gets notImplemented.
 */
package com.example.kiosk;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.PowerManager;

import messaging.ChannelReply;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    // Launch, then the battery call as the Dart side sends it.
    @Test
    public void answersTheBatteryQuestion() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ChannelReply reply = activity.messenger.invokeMethod("com.example.kiosk/app", "isBatteryLimitRespecting", null);
        // The printed reply only helps diagnose a failure; the assertions follow.
        System.out.println("battery reply: " + reply.outcome + " " + reply.result);
        assertEquals(Boolean.TRUE, reply.result);
        // Once the package is exempted from battery optimizations, the answer flips from true to
        // false.
        shadowOf(activity.getSystemService(PowerManager.class)).setIgnoringBatteryOptimizations(activity.getPackageName(), true);
        assertEquals(Boolean.FALSE, activity.messenger.invokeMethod("com.example.kiosk/app", "isBatteryLimitRespecting", null).result);
        assertEquals("notImplemented", activity.messenger.invokeMethod("com.example.kiosk/app", "other", null).outcome);
    }
}
