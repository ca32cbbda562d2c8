/*
 * Receives the battery values that BatteryReceiver reads from each broadcast.
 */
package lanterna.divina.receivers;

public interface BatteryListener {

    void onBatteryChanged(int status, int scale, int level, int temp, int health, int voltage, String technology);

}
