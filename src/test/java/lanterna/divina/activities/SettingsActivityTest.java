/*
 * Checks what the settings screen reports to its caller. The result intent carries
 * "settings_updated" when any preference changed during that visit and "type_flashlight" when the
 * flashlight-type preference changed. It also covers the about dialog, the privacy-policy link,
 * the licences screen and how the main screen applies a returned result to its panel. Preferences
 * are changed through the PreferenceFragmentCompat hosted at android.R.id.content, and leaving
 * goes through back or Up.
 */
package lanterna.divina.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.preference.ListPreference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.SwitchPreferenceCompat;

import lanterna.divina.R;
import lanterna.divina.receivers.BatteryReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    private final Context context = RuntimeEnvironment.getApplication();

    private static SettingsActivity open(Intent intent) {
        // A null intent makes Robolectric use a default one aimed at the activity.
        return Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
    }

    private static PreferenceFragmentCompat preferences(SettingsActivity activity) {
        return (PreferenceFragmentCompat) activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
    }

    private void setSwitch(SettingsActivity activity, int key, boolean on) {
        ((SwitchPreferenceCompat) preferences(activity).findPreference(context.getString(key))).setChecked(on);
    }

    private static Intent back(SettingsActivity activity) {
        // Back must finish the screen; only then is its result intent read.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(activity.isFinishing());
        return shadowOf(activity).getResultIntent();
    }

    @Test
    public void resultTellsWhatChangedOnBackAndUp() {
        SettingsActivity activity = open(null);
        setSwitch(activity, R.string.pref_key_vibrate_turn_on_off, false);
        Intent vibration = back(activity);
        assertTrue(vibration.getBooleanExtra("settings_updated", false));
        // The default of true means this only passes if the extra is present and false.
        assertFalse(vibration.getBooleanExtra("type_flashlight", true));

        // A later visit reports only its own changes.
        Intent unchanged = back(open(null));
        // Both defaults are the opposite of the expected values, so the check passes only when
        // both extras are present and false.
        assertFalse(unchanged.getBooleanExtra("settings_updated", true) || unchanged.getBooleanExtra("type_flashlight", true));

        activity = open(null);
        ((ListPreference) preferences(activity).findPreference(context.getString(R.string.pref_key_tipo_lanterna))).setValue("2");
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertTrue(activity.isFinishing());
        Intent type = shadowOf(activity).getResultIntent();
        assertTrue(type.getBooleanExtra("settings_updated", false) && type.getBooleanExtra("type_flashlight", false));
    }

    @Test
    public void aboutPrivacyPolicyAndLicences() {
        SettingsActivity activity = open(null);
        PreferenceFragmentCompat fragment = preferences(activity);

        fragment.findPreference(context.getString(R.string.pref_key_about)).performClick();
        Dialog about = ShadowDialog.getLatestDialog();
        // The dialog shows the app's version name.
        assertEquals("Version 1.0", ((TextView) about.findViewById(R.id.tvVersaoApp)).getText().toString());

        fragment.findPreference(context.getString(R.string.pref_key_privacy_policy)).performClick();
        Intent privacy = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, privacy.getAction());
        // The policy opens as an ACTION_VIEW intent whose data is the link string resource.
        assertEquals(Uri.parse(context.getString(R.string.link_privacy_policy)), privacy.getData());

        fragment.findPreference(context.getString(R.string.pref_key_open_sources_licenses)).performClick();
        Intent licences = shadowOf(activity).getNextStartedActivity();
        // The started intent is used to build the licences screen it targets, so the test follows
        // the real navigation.
        OpenSourceLicencesActivity screen = Robolectric.buildActivity(OpenSourceLicencesActivity.class, licences).setup().get();
        assertEquals(context.getString(R.string.open_source_licences_text),
                ((TextView) screen.findViewById(R.id.tvLicences)).getText().toString());
        shadowOf(screen).clickMenuItem(android.R.id.home);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void mainScreenAppliesChangedPanelPreferences() {
        FlashlightActivity main = FlashlightActivityTest.launch();
        shadowOf(main).clickMenuItem(R.id.menu_item_settings);
        // The settings intent recorded from the main screen's menu is reused for every visit, so
        // receiveResult matches the main screen's request.
        Intent settings = shadowOf(main).getNextStartedActivity();
        SettingsActivity activity = open(settings);
        setSwitch(activity, R.string.pref_key_exibir_cronometro, false);
        shadowOf(main).receiveResult(settings, Activity.RESULT_OK, back(activity));
        // Hiding the timer hides both its icon and its text.
        assertEquals(View.GONE, main.findViewById(R.id.imgTimeChronometer).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.tvTimeChronometer).getVisibility());

        activity = open(settings);
        setSwitch(activity, R.string.pref_key_exibir_nivel_bateria, false);
        setSwitch(activity, R.string.pref_key_exibir_temperatura_bateria, false);
        shadowOf(main).receiveResult(settings, Activity.RESULT_OK, back(activity));
        assertEquals(View.GONE, main.findViewById(R.id.tvBatteryLevel).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.tvBatteryTemperature).getVisibility());
        // With both battery items hidden, the whole panel view is hidden too.
        assertEquals(View.GONE, main.findViewById(R.id.custom_widget).getVisibility());
        // No BatteryReceiver may still be registered once both battery displays are off, so the
        // main screen stops listening for battery changes.
        for (ShadowApplication.Wrapper receiver : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
            assertFalse(receiver.getBroadcastReceiver() instanceof BatteryReceiver);
        }
    }
}
