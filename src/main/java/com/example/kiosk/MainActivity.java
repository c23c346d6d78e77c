/*
 * Starts the kiosk activity and answers one platform method call, isBatteryLimitRespecting, which
 * reports whether the app is still subject to battery optimizations.
 */
package com.example.kiosk;

import android.app.Activity;
import android.os.Bundle;
import android.os.PowerManager;

import channel.MethodResultCallback;
import engine.EngineMessenger;
import messaging.MethodChannel;
import ref.Holder;
import scanner.bridge.DispatchTask;

public class MainActivity extends Activity {

    public static int initState;
    public EngineMessenger messenger;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        messenger = new EngineMessenger();
        new MethodChannel(messenger, "com.example.kiosk/app").setMethodCallHandler((call, result) -> {
            // Every other method name gets notImplemented, so the caller still receives a reply.
            if (!"isBatteryLimitRespecting".equals(call.method)) {
                result.notImplemented();
                return;
            }
            Holder holder = new Holder();
            PowerManager powerManager = (PowerManager) getSystemService(POWER_SERVICE);
            // True when the system has not exempted this package from battery optimizations,
            // meaning the limits still apply.
            holder.value = !powerManager.isIgnoringBatteryOptimizations(getPackageName());
            // Method calls arrive on the main thread, where the reply must be sent.
            new DispatchTask((MethodResultCallback) result, holder).run();
        });
        // Set only after the channel handler has been registered.
        initState = 1;
    }
}
