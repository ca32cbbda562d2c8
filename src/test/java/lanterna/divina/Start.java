/*
 * Boots the app the way a device launcher would, under Robolectric. It seeds a battery broadcast,
 * resolves the launcher activity from the package manager's launch intent and builds it through
 * setup. It then waits until the theme is set, prints the title and panel texts, and draws the
 * window's decor view into a bitmap that it writes out as a PNG. The broadcast has to come first,
 * so that a receiver registered while the activity sets up gets the sticky value at once.
 */
package lanterna.divina;

import static lanterna.divina.AppTestSupport.waitFor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.BatteryManager;
import android.view.View;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.io.OutputStream;

import lanterna.divina.activities.FlashlightActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start under Robolectric (README): the Application from the manifest, then the launch
 * intent's activity; prints what the screen shows and saves it to target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Start {

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Stands in for the device's battery service, which keeps this broadcast sticky.
        context.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 80).putExtra(BatteryManager.EXTRA_SCALE, 100)
                .putExtra(BatteryManager.EXTRA_TEMPERATURE, 305));

        // getLaunchIntentForPackage returns null when the manifest declares no launcher activity;
        // the next line would then fail with a NullPointerException.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // asSubclass throws ClassCastException if the launcher component is not an Activity, so a
        // wrong manifest fails here rather than inside Robolectric.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() drives create, start, post-create, resume and visibility, so the decor view is
        // laid out before it is measured below.
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        // The cast ties this start to FlashlightActivity being the launcher. The wait keeps the
        // title, texts and screenshot from showing the screen before its theme is applied.
        waitFor(((FlashlightActivity) activity)::isThemeSet);

        System.out.println("Screen: " + launcher.getSimpleName());
        System.out.println("Title: " + activity.getTitle());
        System.out.println("Battery level: " + text(activity, R.id.tvBatteryLevel));
        System.out.println("Battery temperature: " + text(activity, R.id.tvBatteryTemperature));
        System.out.println("Timer: " + text(activity, R.id.tvTimeChronometer));

        View decor = activity.getWindow().getDecorView();
        // The qualifiers give a 360dp by 640dp screen at xhdpi (2 px per dp), so the decor is
        // about 720 by 1280 px. createBitmap throws if either size is 0, which happens if the view
        // was never laid out.
        Bitmap screen = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        // Drawing needs GraphicsMode NATIVE; with it the canvas gets real pixels.
        decor.draw(new Canvas(screen));
        // The path is relative to the working directory, and the target directory must already
        // exist or FileOutputStream throws.
        try (OutputStream out = new FileOutputStream("target/screen.png")) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/screen.png");
    }

    /**
     * Throws ClassCastException if the id is not a TextView and NullPointerException if the layout
     * lacks it.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
