package com.brinedor.keyboard.emoji.charing.locksceen;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

/**
 * Arms the charging lock screen. Registered at runtime by the app's process, it registers a
 * LockScreenReceiver for screen off, screen on and power disconnected whenever power is connected,
 * or at once when the device is already charging. The LockScreenReceiver unregisters itself on
 * disconnect, and the next connect arms a new one.
 */
public class PowerConnectedReceiver extends BroadcastReceiver {

    /** The armed receiver, null while power is disconnected. */
    private LockScreenReceiver lockScreenReceiver;

    public static void register(Context context) {
        Context app = context.getApplicationContext();
        PowerConnectedReceiver receiver = new PowerConnectedReceiver();
        IntentFilter filter = new IntentFilter(Intent.ACTION_POWER_CONNECTED);
        filter.addAction(Intent.ACTION_POWER_DISCONNECTED);
        app.registerReceiver(receiver, filter);
        // ACTION_BATTERY_CHANGED is sticky: a null receiver just reads the current state.
        Intent battery = app.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (battery != null && battery.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0) != 0) {
            receiver.arm(app);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_POWER_CONNECTED.equals(intent.getAction())) {
            arm(context);
        } else if (Intent.ACTION_POWER_DISCONNECTED.equals(intent.getAction())) {
            lockScreenReceiver = null;
        }
    }

    private void arm(Context context) {
        if (lockScreenReceiver != null) {
            return;
        }
        lockScreenReceiver = new LockScreenReceiver();
        IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_POWER_DISCONNECTED);
        context.registerReceiver(lockScreenReceiver, filter);
    }
}
