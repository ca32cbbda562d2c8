/*
 * Stops WidgetCameraService on any broadcast it receives, whatever the action, and logs the stop.
 */
package lanterna.divina.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.util.AppUtils;

import lanterna.divina.service.WidgetCameraService;

public class WidgetCancelNotification extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // stopService only requests a stop and has no effect if the service isn't running.
        context.stopService(new Intent(context, WidgetCameraService.class));
        AppUtils.logD("CancellNotificationService", "onReceive", ">>", "Notificação e serviço do widget finalizados");
    }
}
