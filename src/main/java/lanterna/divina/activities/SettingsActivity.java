/*
 * Hosts a preference screen and tells the caller what changed. While resumed, the nested fragment
 * listens for shared preference changes, sets the static flags and collects the chosen values into
 * a static analytics bundle. Its about, privacy and licences entries open a dialog, a URL or
 * another activity, and each logs which was picked. Back or up calls reportResult, which returns
 * settings_updated and type_flashlight, logs the collected bundle as one event, and is followed by
 * finish.
 */
package lanterna.divina.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import app.util.AppUtils;
import lanterna.divina.R;

public class SettingsActivity extends BaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The reset is skipped on recreation, such as after rotation, so changes made before it
        // are still reported.
        if (savedInstanceState == null) {
            analyticsParams = new Bundle();
            settingsUpdated = false;
            flashlightChanged = false;
        }

        // The fragment goes into the window's root content view, so no layout file is inflated for
        // this activity.
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(android.R.id.content, new SettingsFragment());
        ft.commit();

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    /**
     * These fields are static; onCreate resets them when a visit starts, so each visit reports and
     * sends only its own changes.
     */
    private static Bundle analyticsParams = new Bundle();
    private static boolean settingsUpdated = false;
    private static boolean flashlightChanged = false;

    /**
     * Logs one app_settings event with every value collected during the visit. The event is logged
     * even when the bundle is empty because nothing changed.
     */
    private void reportResult() {
        Intent data = new Intent();
        data.putExtra("settings_updated", settingsUpdated);
        data.putExtra("type_flashlight", flashlightChanged);
        setResult(Activity.RESULT_OK, data);
        if(analytics != null) {
            analytics.logEvent("app_settings", analyticsParams);
        }
    }

    /**
     * A static nested class, so it reaches the outer static flags and bundle directly and reaches
     * the activity instance only through settingsActivity.
     */
    public static class SettingsFragment extends PreferenceFragmentCompat
            implements SharedPreferences.OnSharedPreferenceChangeListener, Preference.OnPreferenceClickListener {

        private Preference aboutPref;
        private Preference privacyPref;
        private Preference licencesPref;
        /**
         * Set in the fragment's onCreate and used for logging in the click handler.
         */
        private SettingsActivity settingsActivity;

        /**
         * Returns false only when there is no host activity; otherwise every click counts as
         * handled. Only the three preferences given this listener in onCreatePreferences reach this method.
         */
        @Override
        public boolean onPreferenceClick(Preference preference) {
            if(settingsActivity == null)
                return false;
            if(preference == aboutPref) {
                LayoutInflater inflater = LayoutInflater.from(getActivity());
                View alertView = inflater.inflate(R.layout.sobre, null);

                // appending version name
                final Context context = getActivity();
                // Stays null if the package lookup fails, and the null is passed to the version
                // label's format string.
                String version = null;
                try {
                    version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
                } catch (PackageManager.NameNotFoundException _e) {}
                ((TextView)alertView.findViewById(R.id.tvVersaoApp)).setText(getActivity().getString(R.string.rotulo_versao, version));

                String dialogTitle = getString(R.string.titulo_sobre);
                // setup a dialog window
                new MaterialAlertDialogBuilder(context).setTitle(dialogTitle).setView(alertView)
                    .setCancelable(false)
                    .setPositiveButton(context.getString(R.string.btOk), (_dialog, _id) -> {
                    })
                    .show();

                settingsActivity.logSetting("app_settings",
                        "item_name", "about");
            }
            else if(preference == privacyPref) {
                AppUtils.openUrl(getContext(), getString(R.string.link_privacy_policy));
                settingsActivity.logSetting("app_settings",
                        "item_name", "privacy_policy");
            }
            else if(preference == licencesPref) {
                Intent mIntent = new Intent(getContext(), OpenSourceLicencesActivity.class);
                startActivity(mIntent);
                settingsActivity.logSetting("app_settings",
                        "item_name", "open_source_licences");
            }
            return true;
        }

        @Override
        public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
            setPreferencesFromResource(R.xml.preferences, rootKey);
            // find the about preference by key
            aboutPref = findPreference(getString(R.string.pref_key_about));
            privacyPref = findPreference(getString(R.string.pref_key_privacy_policy));
            licencesPref = findPreference(getString(R.string.pref_key_open_sources_licenses));
            aboutPref.setOnPreferenceClickListener(this);
            privacyPref.setOnPreferenceClickListener(this);
            licencesPref.setOnPreferenceClickListener(this);
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // The host must be a SettingsActivity for this cast to succeed.
            settingsActivity = (SettingsActivity) getActivity();
        }

        @Override
        public void onPause() {
            super.onPause();
            // The listener is registered only between onResume and onPause, so changes made while
            // the screen is not resumed set no flag and reach no bundle.
            getPreferenceManager().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
        }

        @Override
        public void onResume() {
            super.onResume();
            getPreferenceManager().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
        }

        @Override
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
            // Any changed key marks settings as updated, but only the five keys below add
            // analytics values.
            settingsUpdated = true;
            if(key.equals(getString(R.string.pref_key_tipo_lanterna))) {
                flashlightChanged = true;
                String type = sharedPreferences.getString(key, "1");
                // A later change to the same key overwrites its entry, so only the last value is
                // sent; toggling vibration off and then on sends "true". The defaults "1" and true
                // apply when a value is missing.
                analyticsParams.putString("type_flashligth", type);
            } else if(key.equals(getString(R.string.pref_key_vibrate_turn_on_off))) {
                boolean on = sharedPreferences.getBoolean(key, true);
                analyticsParams.putString("vibration", String.valueOf(on));
            } else if(key.equals(getString(R.string.pref_key_exibir_nivel_bateria))) {
                boolean on = sharedPreferences.getBoolean(key, true);
                analyticsParams.putString("battery_level", String.valueOf(on));
            } else if(key.equals(getString(R.string.pref_key_exibir_temperatura_bateria))) {
                boolean on = sharedPreferences.getBoolean(key, true);
                analyticsParams.putString("battery_temperature", String.valueOf(on));
            } else if(key.equals(getString(R.string.pref_key_exibir_cronometro))) {
                boolean on = sharedPreferences.getBoolean(key, true);
                analyticsParams.putString("chronometer", String.valueOf(on));
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back reports before finishing so the result is set in time. Other keys go to super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            reportResult();
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            reportResult();
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Sends a one-entry event such as app_settings with item_name=about, and does nothing when
     * analytics is null.
     */
    public void logSetting(String screenName, String itemId, String content) {
        if(analytics == null)
            return;
        Bundle params = new Bundle();
        params.putString(itemId, content);
        analytics.logEvent(screenName, params);
    }
}
