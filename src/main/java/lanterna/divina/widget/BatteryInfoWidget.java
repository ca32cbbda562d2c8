/*
 * Runs the battery, temperature and shutdown-timer strip on the flashlight screen. The hosting
 * activity feeds battery readings to onBatteryChanged, which shows the charge percentage and the
 * temperature in the unit kept under the pkbtd preference. Tapping the temperature icon flips that
 * unit. Tapping the timer icon raises the minutes left before the light goes off and restarts a
 * one-minute tick on the shared handler, which also drives a once-per-second red and white blink
 * during the last minute. applyPreferences shows or hides each part and registers or drops the
 * activity's battery receiver.
 */
package lanterna.divina.widget;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.preference.PreferenceManager;

import app.util.AppUtils;

import lanterna.divina.R;
import lanterna.divina.activities.FlashlightActivity;
import lanterna.divina.receivers.BatteryListener;

public class BatteryInfoWidget implements Runnable, BatteryListener {

    private FlashlightActivity activity;

    // Componentes de tela
    private View widgetView;
    private ImageView batteryIcon;
    private ImageView temperatureIcon;
    private ImageView timeIcon;
    private TextView batteryText;
    private TextView temperatureText;
    private TextView timeText;

    // Componentes adicionais
    private SharedPreferences preferences;
    /**
     * Built with no looper argument, so it runs its posts on the thread that created this object;
     * the minute tick and the blink share it, and cancelCountdown clears them together.
     */
    private Handler handler = new Handler();
    private int minutesLeft = 0;
    /**
     * Set by a tap so the next tick shows the new value instead of first subtracting a minute.
     */
    private boolean adjusting = false;
    private float celsius = 0;
    private float fahrenheit = 0;
    /**
     * True only during the last minute; it keeps the blink rescheduling itself.
     */
    private boolean countingDown = false;
    private boolean blinkOn = true;

    // Controle de preferências do cliente
    private boolean showTemperature = false;
    private boolean showBatteryLevel = false;

    public BatteryInfoWidget(final FlashlightActivity activity, View parentView) {
        // Inicializa objetos necessários
        this.activity = activity;
        preferences = PreferenceManager.getDefaultSharedPreferences(activity);

        // Inicializa componentes visuais
        widgetView = parentView.findViewById(R.id.custom_widget);
        batteryIcon = parentView.findViewById(R.id.imgBatteryLevel);
        temperatureIcon = parentView.findViewById(R.id.imgBatteryTemperature);
        timeIcon = parentView.findViewById(R.id.imgTimeChronometer);
        batteryText = parentView.findViewById(R.id.tvBatteryLevel);
        temperatureText = parentView.findViewById(R.id.tvBatteryTemperature);
        timeText = parentView.findViewById(R.id.tvTimeChronometer);

        // Ao clicar no botão do cronômetro
        timeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!activity.isThemeSet()) {
                    return;
                }

                if (!activity.isFlashlightOn()) {
                    activity.turnFlashlightOn();
                }

                // Steps go by 1 minute up to 5, then by 5 up to 60, then back: 0, 1, 2, 3, 4, 5,
                // 10, 15, and so on to 60, then 0.
                if (minutesLeft < 5) {
                    minutesLeft++;
                } else if (minutesLeft > 4 && minutesLeft < 60) {
                    minutesLeft += 5;
                } else {
                    minutesLeft = 0;
                }

                adjusting = true;
                // Dropping every pending tick and blink first keeps two countdowns from running at
                // once.
                cancelCountdown();

                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        // Example: a tap that sets 3 makes this first run leave 3 shown; sixty
                        // seconds later it shows 2, then 1 with the blink started, then 0 turns
                        // the light off.
                        if (!adjusting) {
                            minutesLeft--;
                        } else {
                            adjusting = false;
                        }

                        if (minutesLeft > 0) {
                            if (minutesLeft == 1) {
                                countingDown = true;
                                handler.post(BatteryInfoWidget.this);
                            } else {
                                countingDown = false;
                                timeText.setTextColor(Color.WHITE);
                            }

                            AppUtils.logD("CustomInformationWidget", "time", ">>",
                                    "A lanterna será desligada em " + minutesLeft + " minuto(s)");
                            timeText.setText(String.valueOf(minutesLeft));
                            // The same anonymous runnable reposts itself, and the cancel above
                            // leaves it as the only chain.
                            handler.postDelayed(this, 1000 * 60);
                        } else {
                            // Reached on the tick after 1, or at once when a tap wraps 60 back to
                            // 0, which then switches the light off.
                            activity.turnFlashlightOff();
                            timeText.setText("0");
                            countingDown = false;
                        }

                    }
                });

            }
        });

        // Ao clicar na temperatura
        temperatureIcon.setOnClickListener(view -> {
            if (preferences != null) {
                SharedPreferences.Editor editor = preferences.edit();
                // The stored flag means Celsius and defaults to true; the new value is its
                // inverse, written with commit so it is saved before the text changes.
                boolean temperatureInCelsius = !preferences.getBoolean("pkbtd", true);
                editor.putBoolean("pkbtd", temperatureInCelsius);
                editor.commit();

                AppUtils.logD("CustomInformationWidget", "onClick", ">>", "Temperatura alterada para: "
                        + (temperatureInCelsius ? "Celcius" : "Fahrenheit "));

                if (temperatureInCelsius) {
                    temperatureText.setText(celsius + " ºC");
                } else {
                    // Converts the last reading, e.g. 30.0 ºC gives 30.0 × 1.8 + 32 = 86.0 ºF.
                    fahrenheit = (celsius * 1.8f) + 32;
                    temperatureText.setText(fahrenheit + " ºF");
                }

            }
        });
    }

    @Override
    public void onBatteryChanged(final int status, final int scale, final int level,
                                 final int temperature, final int health,
                                 final int voltage, final String technology) {

        // The update is posted to the UI thread, so the thread the listener is called on does not
        // matter.
        activity.runOnUiThread(() -> {
            // Percentage of level over scale as a float, e.g. level 45 of scale 100 gives 45.0%.
            float batteryLevel = (level * 100) / (float) scale;
            batteryText.setText(batteryLevel + "%");

            // Leituras zeradas mantêm a última temperatura conhecida
            if (temperature != 0) {
                // The reading is in tenths of a degree: 312 becomes 31.2 ºC.
                celsius = (temperature / 10f);
            }

            boolean bTemperatureInCelcius = (preferences != null) ? preferences.getBoolean("pkbtd", true) : true;
            if (bTemperatureInCelcius) {
                temperatureText.setText(celsius + " ºC");
            } else {
                fahrenheit = (celsius * 1.8f) + 32;
                temperatureText.setText(fahrenheit + " ºF");
            }
        });
    }

    public void applyPreferences() {
        if (preferences != null) {
            showBatteryLevel = preferences.getBoolean(activity.getString(R.string.pref_key_exibir_nivel_bateria), true);
            showTemperature = preferences.getBoolean(activity.getString(R.string.pref_key_exibir_temperatura_bateria), true);
            boolean showCrono = preferences.getBoolean(activity.getString(R.string.pref_key_exibir_cronometro), true);

            // Bateria
            if (showBatteryLevel) {
                // Registering happens for either visible part, so with both shown it is requested
                // twice.
                activity.registerBatteryReceiver();
                setViewVisibility(batteryIcon, View.VISIBLE);
                setViewVisibility(batteryText, View.VISIBLE);
            } else {
                setViewVisibility(batteryIcon, View.GONE);
                setViewVisibility(batteryText, View.GONE);
            }

            // Temperatura
            if (showTemperature) {
                activity.registerBatteryReceiver();
                setViewVisibility(temperatureIcon, View.VISIBLE);
                setViewVisibility(temperatureText, View.VISIBLE);
            } else {
                setViewVisibility(temperatureIcon, View.GONE);
                setViewVisibility(temperatureText, View.GONE);
            }

            // Tempo do cronômetro
            if (showCrono) {
                setViewVisibility(timeIcon, View.VISIBLE);
                setViewVisibility(timeText, View.VISIBLE);
            } else {
                setViewVisibility(timeIcon, View.GONE);
                setViewVisibility(timeText, View.GONE);
            }

            // O widget que contem bateria, temperatura e cronômetro não será
            // exibido se nenhuma das opções de exibição estiverem marcadas como
            // visível
            if (!showBatteryLevel && !showTemperature && !showCrono) {
                setViewVisibility(widgetView, View.GONE);
            } else {
                setViewVisibility(widgetView, View.VISIBLE);
            }

            // Não será escutado mudanças na bateria se a exibição do nivel de
            // bateria e temperatura estiverem todos como "gone"
            if (!showBatteryLevel && !showTemperature) {
                // The receiver is dropped only when both battery parts are hidden; the timer needs
                // no readings.
                activity.unregisterBatteryReceiver();
            }
        }
    }

    /**
     * Define a visibilidade da view
     *
     * @param view view a ser alterada
     * @param visibility nova visibilidade
     */
    private void setViewVisibility(final View view, final int visibility) {
        if (view != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    view.setVisibility(visibility);
                }
            });
        }
    }

    /**
     * True se a temperatura e nivel de bateria estiverem sendo exibidos.
     */
    public boolean isBatteryAndTempShown() {
        // Reflects the flags from the last applyPreferences call; false before the first one.
        return showBatteryLevel && showTemperature;
    }

    /**
     * Encerra o cronômetro caso esteja rodando.
     */
    public void cancelCountdown() {
        if (handler != null) {
            // A null token removes every runnable and message on this handler: the minute tick and
            // the blink.
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Reseta a lidagem com o cronômetro.
     */
    public void resetCountdown() {
        countingDown = false;
        minutesLeft = 0;
        // Shows -- rather than 0 to mark that no timer is set; 0 is what a finished countdown
        // leaves.
        timeText.setText("--");
        timeText.setTextColor(Color.WHITE);
        cancelCountdown();
    }

    @Override
    public void run() {
        // Animação
        timeText.setTextColor(blinkOn ? Color.RED : Color.WHITE);
        blinkOn = !blinkOn;

        // Rescheduling stops once countingDown is false; a run already queued still toggles the
        // color one more time.
        if (countingDown) {
            handler.postDelayed(this, 1000);
        }
    }
}
