/*
 * Drives the camera flash from the home-screen widget as a started service that toggles on each
 * click. The widget's click intent carries the placed widget ids into onStartCommand. There the
 * running flag picks the step: turn the light on, repaint every widget with the lit art and go
 * foreground through ForegroundNotifier, or turn it off, leave the foreground and stop. onDestroy
 * repeats the off steps and then releases the camera, so a stop by either path ends with the light
 * off and the widgets showing the unlit art.
 */
package lanterna.divina.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import app.util.AppUtils;

import h.a.camera.FlashController;

import lanterna.divina.R;
import lanterna.divina.receivers.WidgetCancelNotification;
import lanterna.divina.widget.WidgetProvider;

/**
 * Classe responsável por gerenciar o módulo flash em background.
 */
public class WidgetCameraService extends Service {

    private Context appContext;
    /**
     * False until the first start turns the light on; flipped once per start, after the loop, so
     * it tells which step the next click takes.
     */
    private boolean running = false;
    private RemoteViews remoteViews;
    private AppWidgetManager widgetManager;
    private ComponentName widgetComponent;
    private ForegroundNotifier notifier;
    private FlashController flashController;

    @Override
    public void onCreate() {
        super.onCreate();

        appContext = getApplicationContext();
        widgetComponent = new ComponentName(appContext, WidgetProvider.class);
        remoteViews = new RemoteViews(getPackageName(), R.layout.widget);
        widgetManager = AppWidgetManager.getInstance(appContext);
        notifier = new ForegroundNotifier(this);

        AppUtils.logD("WidgetCameraService", "onCreate", ">>", "Serviço criado");

        flashController = new FlashController(this, null);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null gives any bind attempt no interface; the service works only through
        // starts.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // ids holds every placed widget, from the click intent built by WidgetProvider. A sticky
        // restart brings no intent, and the light went out with the old process: the service ends.
        int ids[] = intent != null ? intent.getIntArrayExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS) : null;
        if (ids == null) {
            stopSelf();
            return START_NOT_STICKY;
        }

        // Recebe os ids de cada widget ativo (caso haja mais de um)
        for (int i = 0; i < ids.length; i++) {
            // The branch runs once per id, so with two widgets placed the on or off steps repeat
            // twice; running flips only after the loop, so every pass takes the same branch.
            if (!running) {
                updateBackground(R.drawable.widget_theme_art_on);
                flashController.flashOn();
                notifier.showNotification();
            } else {
                updateBackground(R.drawable.widget_theme_art_off);
                flashController.flashOff();
                // Passing true also removes the notification; stopSelf then leads to onDestroy,
                // which repeats these off steps and releases the camera.
                stopForeground(true);
                stopSelf();
            }
        }

        running = !running;

        AppUtils.logD("WidgetCameraService", "onStartCommand", ">>", "Serviço iniciado");

        // Service's default result asks for a sticky restart after the process is killed, which is
        // why the null intent above must be handled.
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        if (flashController != null) {
            updateBackground(R.drawable.widget_theme_art_off);
            flashController.flashOff();
            stopForeground(true);
            // The camera is released only here, after the light is off; a later start runs
            // onCreate again and builds a fresh controller.
            flashController.releaseCamera();
        }

        super.onDestroy();

        AppUtils.logD("WidgetCameraService", "onDestroy", ">>", "Serviço finalizado");
    }

    /**
     * Atualiza o plano de fundo do widget
     *
     * @param drawableID recurso usado como plano de fundo
     */
    private void updateBackground(int drawableID) {
        // Every placed instance of the widget gets the same background. A partial update keeps
        // the click that WidgetProvider set.
        if (remoteViews != null && widgetManager != null) {
            remoteViews.setInt(R.id.layout_widget, "setBackgroundResource", drawableID);
            widgetManager.partiallyUpdateAppWidget(widgetManager.getAppWidgetIds(widgetComponent), remoteViews);
        }
    }

    /**
     * Exibe uma notificação no aparelho.
     */
    public class ForegroundNotifier {

        private Context context;
        private PendingIntent cancelIntent;

        public ForegroundNotifier(Context context) {
            this.context = context;
            // Request code 0 with FLAG_UPDATE_CURRENT gives the same broadcast PendingIntent on
            // each build; tapping the notification sends it to WidgetCancelNotification.
            cancelIntent = PendingIntent.getBroadcast(context, 0, new Intent(context, WidgetCancelNotification.class), PendingIntent.FLAG_UPDATE_CURRENT);
        }

        public void showNotification() {
            try {
                // Cria o canal de notificação
                String channelId = context.getString(R.string.channel_id);
                String channelName = this.context.getString(R.string.channel_name);
                String channelDescription = this.context.getString(R.string.channel_description);

                // Channels exist only from Android O; creating one whose id is already registered
                // just updates its name and description, so repeating this on every start is
                // allowed.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    NotificationChannel channel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_DEFAULT);
                    channel.setDescription(channelDescription);

                    NotificationManagerCompat manager = NotificationManagerCompat.from(context);
                    manager.createNotificationChannel(channel);
                }

                NotificationCompat.Builder builder = new NotificationCompat.Builder(this.context, channelId);
                builder.setContentTitle(getString(R.string.app_name));
                builder.setTicker(getString(R.string.app_name));
                builder.setContentText(getString(R.string.notification_content_text));
                builder.setSmallIcon(R.drawable.ic_launcher);
                builder.setContentIntent(cancelIntent);

                Notification notification = builder.build();
                // Assigning the field replaces every flag the builder set, leaving only
                // FLAG_FOREGROUND_SERVICE.
                notification.flags = Notification.FLAG_FOREGROUND_SERVICE;
                // The string resource id doubles as the notification id, a non-zero int as
                // startForeground requires.
                startForeground(R.string.app_name, notification);

            } catch (Exception e) {
                // A failure is only logged: the light stays on even if the service could not go
                // foreground.
                AppUtils.logE("WidgetCameraService", "create", ">>", e.getMessage(), e);
            }
        }
    }
}
