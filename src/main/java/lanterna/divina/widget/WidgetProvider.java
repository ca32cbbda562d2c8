/*
 * Wires every placed widget so that a tap starts WidgetCameraService, which toggles the flash on
 * each start.
 */
package lanterna.divina.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import app.util.AppUtils;

import lanterna.divina.R;
import lanterna.divina.service.WidgetCameraService;

public class WidgetProvider extends AppWidgetProvider {

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        ComponentName thisWidget = new ComponentName(context, WidgetProvider.class);
        // All placed ids, not only the ones in this update, go into the intent; the service
        // repeats its toggle step once per id.
        int allWidgetIds[] = appWidgetManager.getAppWidgetIds(thisWidget);
        Intent intent = new Intent(context, WidgetCameraService.class);

        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, allWidgetIds);
        // Request code 0 and no flags: while one exists, each update gets the same PendingIntent
        // back with its first extras kept.
        PendingIntent pendingIntent = PendingIntent.getService(context, 0, intent, 0);

        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.widget);
        remoteViews.setOnClickPendingIntent(R.id.layout_widget, pendingIntent);
        // Updating by component applies the same views to every instance of this provider.
        appWidgetManager.updateAppWidget(thisWidget, remoteViews);

        AppUtils.logD("WidgetProvider", "onUpdate", ">>", "Widget criado");

        super.onUpdate(context, appWidgetManager, appWidgetIds);
    }
}
