/*
 * Drives the main flashlight screen against a simulated back camera, the shadow vibrator and real
 * preferences. It covers the initial art and title, tap toggling of torch, art and vibration, a
 * camera without flash, the "2" flashlight-type preference and the timer steps with countdown. It
 * also covers the battery panel and its unit toggle. A test must call addBackCamera before launch
 * so the activity binds that camera, then openCamera to wait until it is open. The After hook
 * shuts the camera provider down so the next test binds from scratch.
 */
package lanterna.divina.activities;

import static lanterna.divina.AppTestSupport.addBackCamera;
import static lanterna.divina.AppTestSupport.backgroundColor;
import static lanterna.divina.AppTestSupport.boundCamera;
import static lanterna.divina.AppTestSupport.snackbarText;
import static lanterna.divina.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;
import android.os.Vibrator;
import android.view.View;
import android.widget.TextView;

import androidx.camera.core.CameraInfo;
import androidx.camera.core.CameraState;
import androidx.camera.core.TorchState;
import androidx.camera.lifecycle.ProcessCameraProvider;
import androidx.preference.PreferenceManager;

import java.time.Duration;

import lanterna.divina.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowVibrator;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FlashlightActivityTest {

    /**
     * ARGB values that backgroundColor is expected to return for the content view in the off, on
     * and no-flash states.
     */
    static final int OFF = 0xFF263238;
    static final int ON = 0xFF9A6700;
    static final int NO_FLASH = 0xFF1B5E20;

    /**
     * The application context is shared with the activity, so preferences committed here are the
     * ones it reads.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @After
    public void shutDownCamera() throws Exception {
        ProcessCameraProvider.shutdown();
        // Idling runs the main-thread work that shutdown posts before the next test starts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Package-private and static so other test classes start the main screen the same way, after
     * the theme has loaded.
     */
    static FlashlightActivity launch() {
        FlashlightActivity activity = Robolectric.buildActivity(FlashlightActivity.class).setup().get();
        waitFor(activity::isThemeSet);
        return activity;
    }

    private CameraInfo openCamera() throws Exception {

        CameraInfo camera = boundCamera(context);
        // Torch state only changes once the camera is open, so the tap tests wait for OPEN before
        // clicking.
        waitFor(() -> camera.getCameraState().getValue().getType() == CameraState.Type.OPEN);
        return camera;
    }

    /**
     * The shadow tracks vibrations against the looper's simulated clock, so idling for time ends
     * them.
     */
    private ShadowVibrator vibrator() {
        return shadowOf((Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE));
    }

    @Test
    public void startsWithDefaultThemeOffArtTitleAndPanel() {
        FlashlightActivity activity = launch();
        assertEquals("Divine Light", activity.getTitle().toString());
        assertEquals(OFF, backgroundColor(activity.findViewById(R.id.content)));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.custom_widget).getVisibility());
        // "--" is the timer text before any step has been chosen.
        assertEquals("--", ((TextView) activity.findViewById(R.id.tvTimeChronometer)).getText().toString());
    }

    @Test
    public void tapsToggleTorchArtAndVibration() throws Exception {
        addBackCamera(context, true);
        FlashlightActivity activity = launch();
        CameraInfo camera = openCamera();
        View content = activity.findViewById(R.id.content);

        // The click updates the on flag and starts vibration right away. The camera reports the
        // torch state later, hence the waitFor before checking the art.
        content.performClick();
        assertTrue(activity.isFlashlightOn() && vibrator().isVibrating());
        waitFor(() -> camera.getTorchState().getValue() == TorchState.ON);
        assertEquals(ON, backgroundColor(content));
        // Advancing the clock one second shows the vibration is a short pulse that has ended by
        // then.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(vibrator().isVibrating());

        content.performClick();
        assertTrue(vibrator().isVibrating());
        waitFor(() -> camera.getTorchState().getValue() == TorchState.OFF);
        assertEquals(OFF, backgroundColor(content));
        // Lets this second vibration end, so the check after the third tap can only see a new
        // vibration.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        // commit writes synchronously, so the change is already saved before the next tap.
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putBoolean(context.getString(R.string.pref_key_vibrate_turn_on_off), false).commit();
        content.performClick();
        // With vibration turned off the tap still toggles the light; only the pulse is skipped.
        assertTrue(activity.isFlashlightOn());
        assertFalse(vibrator().isVibrating());
    }

    @Test
    public void withoutFlashUnitTellsAndShowsNoFlashArt() throws Exception {
        addBackCamera(context, false);
        FlashlightActivity activity = launch();
        openCamera();
        // Opening a camera without a flash unit makes the activity post the not-supported
        // snackbar.
        assertEquals(context.getString(R.string.msg_flash_nao_suportado), snackbarText(activity));
        // A tap on a flashless camera gives the no-flash art instead of the on art.
        activity.findViewById(R.id.content).performClick();
        assertEquals(NO_FLASH, backgroundColor(activity.findViewById(R.id.content)));
    }

    @Test
    public void screenTypeShowsNoFlashArtWithoutTorch() throws Exception {
        addBackCamera(context, true);
        // Set before launch, so the activity starts with flashlight type "2".
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString(context.getString(R.string.pref_key_tipo_lanterna), "2").commit();
        FlashlightActivity activity = launch();
        CameraInfo camera = openCamera();
        activity.findViewById(R.id.content).performClick();
        // One second lets any queued torch request run, so the OFF check below is meaningful.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(NO_FLASH, backgroundColor(activity.findViewById(R.id.content)));
        assertEquals(TorchState.OFF, (int) camera.getTorchState().getValue());
    }

    @Test
    public void timerStepsSwitchesOnAndTurnsOffAtZero() {
        FlashlightActivity activity = launch();
        View timer = activity.findViewById(R.id.imgTimeChronometer);
        TextView text = activity.findViewById(R.id.tvTimeChronometer);
        // Each tap moves to the next step, in the order 1, 2, 3, 4, 5, 10, 15. Idling lets the
        // label catch up. The first step also turns the light on, as asserted after the loop.
        for (String minutes : new String[] {"1", "2", "3", "4", "5", "10", "15"}) {
            timer.performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(minutes, text.getText().toString());
        }
        assertTrue(activity.isFlashlightOn());

        // The display counts down in whole minutes: 15 − 14 = 1. The last minute brings it to 0,
        // turns the light off and restores the off art.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(14));
        assertEquals("1", text.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        assertFalse(activity.isFlashlightOn());
        assertEquals("0", text.getText().toString());
        assertEquals(OFF, backgroundColor(activity.findViewById(R.id.content)));
    }

    @Test
    public void batteryBroadcastShowsLevelAndTemperatureInBothUnits() {
        FlashlightActivity activity = launch();
        // 45 of 50 is shown as 90.0%, and 312 tenths as 31.2 ºC.
        context.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 45).putExtra(BatteryManager.EXTRA_SCALE, 50)
                .putExtra(BatteryManager.EXTRA_TEMPERATURE, 312));
        shadowOf(Looper.getMainLooper()).idle();
        TextView temperature = activity.findViewById(R.id.tvBatteryTemperature);
        assertEquals("90.0%", ((TextView) activity.findViewById(R.id.tvBatteryLevel)).getText().toString());
        assertEquals("31.2 ºC", temperature.getText().toString());

        activity.findViewById(R.id.imgBatteryTemperature).performClick();
        // The expected Fahrenheit text is built with the same float arithmetic (C × 1.8 + 32), so
        // its rounding and string form match a float computation.
        assertEquals((31.2f * 1.8f + 32) + " ºF", temperature.getText().toString());
        // A second tap switches back to Celsius, so the icon toggles between the two units.
        activity.findViewById(R.id.imgBatteryTemperature).performClick();
        assertEquals("31.2 ºC", temperature.getText().toString());
    }
}
