/*
 * Checks the battery information screen in three ways. It fills every battery extra of a broadcast
 * and compares each label. It tests how leaving behaves with and without a loaded interstitial ad,
 * and that the main screen's menu starts this screen. Each test builds fresh activities through
 * launch and reads labels through text.
 */
package lanterna.divina.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.TextView;

import com.google.android.gms.ads.LoadAdError;

import lanterna.divina.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BatteryInformationActivityTest {

    /**
     * Every call builds a new instance, so ad state from one activity never leaks into the next.
     */
    private static BatteryInformationActivity launch() {
        return Robolectric.buildActivity(BatteryInformationActivity.class).setup().get();
    }

    private static String text(BatteryInformationActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void batteryBroadcastShowsEachValue() {
        BatteryInformationActivity activity = launch();
        // The broadcast is queued on the main looper, not delivered here. The level is 45 out of a
        // scale of 50, so 45 × 100 / 50 = 90%. Temperature comes in tenths of a degree: 312
        // becomes 31.2 ºC. Voltage is shown unchanged in mV.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 45).putExtra(BatteryManager.EXTRA_SCALE, 50)
                .putExtra(BatteryManager.EXTRA_TEMPERATURE, 312).putExtra(BatteryManager.EXTRA_VOLTAGE, 4100)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING)
                .putExtra(BatteryManager.EXTRA_HEALTH, BatteryManager.BATTERY_HEALTH_OVERHEAT)
                .putExtra(BatteryManager.EXTRA_TECHNOLOGY, "Li-ion"));
        // Without idling, the receiver has not run and the labels would still hold their initial
        // text.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Charging", text(activity, R.id.tvBatteryStatus));
        assertEquals("Overheat", text(activity, R.id.tvBatteryHealth));
        // This screen shows the level with no decimals, while the main screen shows the same
        // broadcast as "90.0%".
        assertEquals("90%", text(activity, R.id.tvBatteryLevel));
        assertEquals("31.2 ºC", text(activity, R.id.tvBatteryTemperature));
        assertEquals("4100 mV", text(activity, R.id.tvBatteryVoltage));
        assertEquals("Li-ion", text(activity, R.id.tvBatteryTechnology));
    }

    @Test
    public void leavingShowsLoadedAdElseFinishesAtOnce() {
        BatteryInformationActivity activity = launch();
        // An ad has to be in place after setup, so the back key takes the show-ad path and not the
        // direct finish.
        assertNotNull(activity.interstitialAd);
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // The ad's dismissal, which the stand-in reports on show, finished the screen.
        assertNull(activity.interstitialAd);
        assertTrue(activity.isFinishing());

        // A second instance whose load callback reports failure, so no ad is kept and leaving has
        // to finish without one.
        BatteryInformationActivity failed = launch();
        new BatteryAdLoadCallback(failed).onAdFailedToLoad(new LoadAdError(3, "No fill"));
        // android.R.id.home is the action bar's Up item, so this covers the second exit path
        // besides back.
        shadowOf(failed).clickMenuItem(android.R.id.home);
        assertTrue(failed.isFinishing());
    }

    @Test
    public void mainScreenMenuOpensIt() {
        // Reuses the main-screen launcher, which also waits for the theme, so the options menu is
        // ready.
        FlashlightActivity main = FlashlightActivityTest.launch();
        shadowOf(main).clickMenuItem(R.id.menu_item_battery_information);
        // Robolectric records started intents instead of running them; only the target class is
        // compared.
        assertEquals(BatteryInformationActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
