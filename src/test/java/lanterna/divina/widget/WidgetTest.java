/*
 * Robolectric tests of the flashlight widget: tapping a widget starts WidgetCameraService with
 * every widget id, and each start command toggles the camera flash, the widgets' art and a
 * foreground notification whose tap stops the service. WidgetHost makes widget updates reach every
 * widget and keep their click, and OpenedCamera records the camera last opened so tests can read
 * its flash mode. Before each test one camera is registered and two widgets are placed.
 */
package lanterna.divina.widget;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;
import android.widget.RemoteViews;

import lanterna.divina.R;
import lanterna.divina.receivers.WidgetCancelNotification;
import lanterna.divina.service.WidgetCameraService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowPendingIntent;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {WidgetTest.OpenedCamera.class, WidgetTest.WidgetHost.class})
public class WidgetTest {

    /** Robolectric's app widget host, which also updates every widget of a provider, as Android does. */
    @Implements(AppWidgetManager.class)
    public static class WidgetHost extends ShadowAppWidgetManager {
        @Implementation
        protected void updateAppWidget(ComponentName provider, RemoteViews views) {
            // An update by provider is applied to each of its widget ids, so assertArt can check
            // every widget.
            updateAppWidget(getAppWidgetIds(provider), views);
        }

        /** A partial update is merged into the widget's views, so it keeps their click. */
        @Implementation
        protected void partiallyUpdateAppWidget(int[] appWidgetIds, RemoteViews views) {
            for (int id : appWidgetIds) {
                // reapply changes the view already shown instead of inflating a new one, so the
                // click set by a full update survives.
                views.reapply(RuntimeEnvironment.getApplication(), getViewFor(id));
            }
        }
    }

    /** Robolectric's camera, which also keeps the camera that the service opened. */
    @Implements(Camera.class)
    public static class OpenedCamera extends ShadowCamera {
        /**
         * Set by every Camera.open, listFlashModes included, so it names the service's camera only
         * after the service has opened one.
         */
        static Camera opened;

        @Implementation
        protected static Camera open() {
            return opened = ShadowCamera.open();
        }
    }

    private final Context context = RuntimeEnvironment.getApplication();
    private final AppWidgetManager widgets = AppWidgetManager.getInstance(context);
    private int[] ids;

    @Before
    public void placeWidgets() {
        ShadowCamera.clearCameraInfo();
        // Camera.open then finds exactly one camera, id 0.
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        // A full update rebuilds the widget from the new views alone, as a host that reloads it does.
        shadowOf(widgets).setAlwaysRecreateViewsDuringUpdate(true);
        // Two widgets let the tests check that the service updates all of them, not only the one
        // tapped.
        ids = shadowOf(widgets).createWidgets(WidgetProvider.class, R.layout.widget, 2);
    }

    @After
    public void clearCamera() {
        ShadowCamera.clearCameraInfo();
    }

    private static void listFlashModes(String... modes) {
        // Opens the camera only to set the flash modes the service will find, then releases it so
        // the service can open it.
        Camera camera = Camera.open();
        Camera.Parameters parameters = camera.getParameters();
        shadowOf(parameters).setSupportedFlashModes(modes);
        camera.setParameters(parameters);
        camera.release();
    }

    private Intent tapWidget() {
        // Only the first widget is tapped; the result is null if no service was started.
        shadowOf(widgets).getViewFor(ids[0]).performClick();

        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
    }

    private void assertArt(int drawable) {
        for (int id : ids) {
            assertEquals(drawable, shadowOf(shadowOf(widgets).getViewFor(id).getBackground()).getCreatedFromResId());
        }
    }

    private static String flashMode() {
        // Throws if no camera has been opened in the test.
        return OpenedCamera.opened.getParameters().getFlashMode();
    }

    @Test
    public void tapStartsServiceWithAllWidgetIds() {
        Intent intent = tapWidget();
        assertEquals(WidgetCameraService.class.getName(), intent.getComponent().getClassName());
        // The service gets all ids, not only the tapped one.
        assertArrayEquals(ids, intent.getIntArrayExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS));
    }

    @Test
    public void commandsToggleTorchArtAndNotification() {
        listFlashModes("off", "torch");
        ServiceController<WidgetCameraService> service = Robolectric.buildService(WidgetCameraService.class, tapWidget()).create();
        // The first command switches the torch on, sets the on art and starts the foreground
        // notification.
        service.startCommand(0, 1);
        assertEquals("torch", flashMode());
        assertArt(R.drawable.widget_theme_art_on);
        Notification notification = shadowOf(service.get()).getLastForegroundNotification();
        assertEquals(context.getString(R.string.app_name), notification.extras.getString(Notification.EXTRA_TITLE));
        ShadowPendingIntent cancel = shadowOf(notification.contentIntent);
        assertTrue(cancel.isBroadcast());
        assertEquals(WidgetCancelNotification.class.getName(), cancel.getSavedIntent().getComponent().getClassName());
        // The widget stays tappable after the service changed its art.
        assertNotNull(tapWidget());

        // A second command switches the flash off, restores the off art and the service stops
        // itself.
        service.startCommand(0, 2);
        assertEquals("off", flashMode());
        assertArt(R.drawable.widget_theme_art_off);
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
    }

    @Test
    public void flashModeOnUsesAutoFocusAndNoModesSwitchesNothing() {
        // Without a torch mode the service uses on and requests autofocus.
        listFlashModes("off", "on");
        Robolectric.buildService(WidgetCameraService.class, tapWidget()).create().startCommand(0, 1);
        assertEquals("on", flashMode());
        assertTrue(shadowOf(OpenedCamera.opened).hasRequestedAutoFocus());

        // With no modes listed, the next service must switch to neither torch nor on.
        listFlashModes();
        Robolectric.buildService(WidgetCameraService.class, tapWidget()).create().startCommand(0, 1);
        assertNotEquals("torch", flashMode());
        assertNotEquals("on", flashMode());
    }

    @Test
    public void stickyRestartWithNoIntentStopsService() {
        WidgetCameraService service = Robolectric.buildService(WidgetCameraService.class).create().get();
        // A null intent, as a sticky restart gives, makes the service stop itself.
        service.onStartCommand(null, 0, 1);
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void cancelNotificationStopsServiceWhichSwitchesOffAndReleases() throws Exception {
        listFlashModes("off", "torch");
        ServiceController<WidgetCameraService> service = Robolectric.buildService(WidgetCameraService.class, tapWidget()).create();
        service.startCommand(0, 1);
        Camera camera = OpenedCamera.opened;

        // Sending the content intent and idling the main looper lets WidgetCancelNotification run,
        // which is expected to stop the service.
        shadowOf(service.get()).getLastForegroundNotification().contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(WidgetCameraService.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService().getComponent().getClassName());
        // Destroying the service switches the flash off, restores the off art, releases the camera
        // and removes the notification.
        service.destroy();
        assertEquals("off", camera.getParameters().getFlashMode());
        assertArt(R.drawable.widget_theme_art_off);
        assertTrue(shadowOf(camera).isReleased());
        assertFalse(shadowOf(service.get()).isLastForegroundNotificationAttached());
    }
}
