package lanterna.divina.activities;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.interstitial.InterstitialAd;

import lanterna.divina.R;
import lanterna.divina.receivers.BatteryListener;
import lanterna.divina.receivers.BatteryReceiver;

/**
 * Shows the battery's status, health, level, temperature, voltage and technology while the screen
 * is shown. Leaving it shows the interstitial ad when one is loaded; the ad's dismissal finishes the
 * screen.
 */
public class BatteryInformationActivity extends BaseActivity implements BatteryListener {

    private BatteryReceiver batteryReceiver;
    private TextView statusText;
    private TextView healthText;
    private TextView levelText;
    private TextView temperatureText;
    private TextView voltageText;
    private TextView technologyText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_battery_information);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        statusText = findViewById(R.id.tvBatteryStatus);
        healthText = findViewById(R.id.tvBatteryHealth);
        levelText = findViewById(R.id.tvBatteryLevel);
        temperatureText = findViewById(R.id.tvBatteryTemperature);
        voltageText = findViewById(R.id.tvBatteryVoltage);
        technologyText = findViewById(R.id.tvBatteryTechnology);

        InterstitialAd.load(this, getString(R.string.interstitial_ad_unit_id), new AdRequest.Builder().build(),
                new BatteryAdLoadCallback(this));
    }

    @Override
    protected void onResume() {
        super.onResume();
        batteryReceiver = new BatteryReceiver(this);
        registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
    }

    @Override
    protected void onPause() {
        unregisterReceiver(batteryReceiver);
        super.onPause();
    }

    @Override
    public void onBatteryChanged(int status, int scale, int level, int temp, int health, int voltage, String technology) {
        statusText.setText(word(R.array.battery_status, status));
        healthText.setText(word(R.array.battery_health, health));
        levelText.setText((level * 100 / scale) + "%");
        temperatureText.setText((temp / 10f) + " ºC");
        voltageText.setText(voltage + " mV");
        technologyText.setText(technology);
    }

    /**
     * The word for a BatteryManager constant, which counts from 1 (unknown) up; others read unknown.
     */
    private String word(int array, int value) {
        String[] words = getResources().getStringArray(array);
        return value >= 1 && value <= words.length ? words[value - 1] : words[0];
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            leave();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            leave();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void leave() {
        if (interstitialAd != null) {
            interstitialAd.setFullScreenContentCallback(new BatteryAdDismissCallback(this));
            interstitialAd.show(this);
        } else {
            finish();
        }
    }
}
