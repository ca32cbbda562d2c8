/*
 * Unpacks battery-change broadcasts into plain values, hands them to the one listener given at
 * construction, then logs them.
 */
package lanterna.divina.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

import app.util.AppUtils;

public class BatteryReceiver extends BroadcastReceiver {

    private BatteryListener listener;

    public BatteryReceiver(BatteryListener listener){
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // Broadcasts with any other action are ignored.
        if (action.equals(Intent.ACTION_BATTERY_CHANGED)) {
            // With no listener, the method returns before reading extras, so nothing is logged
            // either.
            if(listener == null) return;
            // -1 marks an integer extra missing from the intent; technology is null when absent.
            int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
            int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
            int temp = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, -1);
            int health = intent.getIntExtra(BatteryManager.EXTRA_HEALTH, -1);
            int voltage = intent.getIntExtra(BatteryManager.EXTRA_VOLTAGE, -1);
            String technology = intent.getStringExtra(BatteryManager.EXTRA_TECHNOLOGY);
            int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);

            // The listener runs before logging, so if it throws, the log line is skipped.
            this.listener.onBatteryChanged(status, scale, level, temp, health, voltage, technology);

            AppUtils.logD("BatteryReceiver", "onReceive", ">>", "Estado da bateria alterado, scale: " + scale + ", level: " + level + ", temperatura: " + temp + ", voltage: " + voltage + ", technology: " + technology + ", health: " + health + ", status: " + status);

        }
    }
}
