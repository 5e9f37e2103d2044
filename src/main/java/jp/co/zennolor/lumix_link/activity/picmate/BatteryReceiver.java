/*
 * Keeps the owning PicmateService's charging flag in step with battery-changed broadcasts; any
 * other action is ignored.
 */
package jp.co.zennolor.lumix_link.activity.picmate;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import jp.co.zennolor.lumix_link.activity.utility.DebugLog;

final class BatteryReceiver extends BroadcastReceiver {
    final PicmateService service;

    BatteryReceiver(PicmateService service) {
        super();
        this.service = service;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals("android.intent.action.BATTERY_CHANGED")) {
            // An intent without a "status" extra yields 0. Any value other than 3 counts as
            // charging, so full, not-charging and unknown states also set the flag to true.
            int status = intent.getIntExtra("status", 0);
            // 3 is BatteryManager.BATTERY_STATUS_DISCHARGING
            if (status != 3) {
                DebugLog.debug("Picmate", "Battery : Charging(" + status + ")");
                this.service.charging = true;
            } else {
                DebugLog.debug("Picmate", "Battery : Not Charging(" + status + ")");
                this.service.charging = false;
            }
        }
    }
}
