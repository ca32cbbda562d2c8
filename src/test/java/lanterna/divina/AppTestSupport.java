package lanterna.divina;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.camera2.CameraCharacteristics;
import android.os.Looper;
import android.util.Base64;
import android.util.Size;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.camera.core.CameraInfo;
import androidx.camera.lifecycle.ProcessCameraProvider;

import lanterna.divina.delegate.Delegate;
import lanterna.divina.domain.Theme;

import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;
import java.util.function.BooleanSupplier;

import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.StreamConfigurationMapBuilder;

import themes.ThemeServer;

/** Helpers of the app's tests: waiting for its tasks, reading its screens, a camera to bind. */
public final class AppTestSupport {

    private static ThemeServer themeServer;
    private static int themeServerPort;
    private static File themeServerCatalogue;

    private AppTestSupport() {
    }

    /** Room refuses queries on the main thread; the app makes them on a worker thread too. */
    public static <T> T offMain(Callable<T> call) throws Exception {
        return Executors.newSingleThreadExecutor().submit(call).get();
    }

    /** A theme row of the given religion, named after its id. */
    public static Theme theme(int id, int religionId, boolean downloaded, boolean show) {
        Theme theme = new Theme();
        theme.setId(id);
        theme.setReligionId(religionId);
        theme.setThemeNamePt("Tema " + id);
        theme.setThemeNameEn("Theme " + id);
        theme.setThemeNameEs("Tema " + id);
        theme.setUrlThumbnail("http://localhost/" + id);
        theme.setDownloaded(downloaded);
        theme.setShow(show);
        return theme;
    }

    /** A small PNG of one colour, as base64. */
    public static String base64Png(int color) {
        Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }

    /** A downloaded theme of religion 1 stored with its art files, as the gallery stores one. */
    public static Theme storeDownloadedTheme(Context context, int id, int offColor, int onColor) throws Exception {
        Theme theme = new Gson().fromJson("{\"id\":" + id + ",\"religion_id\":1,\"theme_name_pt\":\"Tema\",\"theme_name_en\":\"Theme\","
                + "\"theme_name_es\":\"Tema\",\"url_thumbnail\":\"http://localhost/" + id + "\",\"show\":true,"
                + "\"base64_theme_art_off\":\"" + base64Png(offColor) + "\",\"base64_theme_art_on\":\"" + base64Png(onColor)
                + "\",\"base64_theme_art_noflash\":\"" + base64Png(onColor) + "\"}", Theme.class);
        theme.saveArtFiles(context);
        theme.setDownloaded(true);
        offMain(() -> ((Delegate) context.getApplicationContext()).getThemeDao().insertTheme(theme));
        return theme;
    }

    /** Runs the main looper, in steps of 50 ms, until the condition holds while background threads work. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The text of the newest snackbar shown on the activity, or null. */
    public static String snackbarText(Activity activity) {
        return snackbarText(activity.getWindow().getDecorView());
    }

    private static String snackbarText(View view) {
        String text = view.getId() == com.google.android.material.R.id.snackbar_text ? ((TextView) view).getText().toString() : null;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            String child = snackbarText(((ViewGroup) view).getChildAt(i));
            text = child != null ? child : text;
        }
        return text;
    }

    /** The themes server stand-in (stubs/server) on a free port, which ApiClient is pointed at. */
    public static synchronized ThemeServer themeServer() throws IOException {
        if (themeServer == null) {
            // The server's catalogue, with one religion renamed and one added against the asset database.
            File catalogue = File.createTempFile("catalogue", ".tsv");
            String rows = new String(Files.readAllBytes(Paths.get("stubs/server/catalogue.tsv")), StandardCharsets.UTF_8);
            Files.write(catalogue.toPath(), (rows.replace("\tJudaism\t", "\tJudaism (Torah)\t")
                    + "religion\t4\tIslamismo\tIslam\tIslam\t1\n").getBytes(StandardCharsets.UTF_8));
            try (ServerSocket socket = new ServerSocket(0)) {
                themeServerPort = socket.getLocalPort();
            }
            themeServerCatalogue = catalogue;
            System.setProperty("api.base.url", "http://localhost:" + themeServerPort + "/");
            themeServer = ThemeServer.start(themeServerPort, catalogue, new File("stubs/server/art"));
        }
        return themeServer;
    }

    /** Stops the themes server, runs the action, then starts the server again on the same port. */
    public static void withThemeServerDown(Runnable action) throws IOException {
        themeServer().stop();
        try {
            action.run();
        } finally {
            themeServer = ThemeServer.start(themeServerPort, themeServerCatalogue, new File("stubs/server/art"));
        }
    }

    /** The colour of the solid art that a view shows as its background. */
    public static int backgroundColor(View view) {
        return ((BitmapDrawable) view.getBackground()).getBitmap().getPixel(0, 0);
    }

    /** Adds a back camera, with or without a flash unit, for CameraX to bind. */
    public static void addBackCamera(Context context, boolean flash) {
        CameraCharacteristics characteristics = ShadowCameraCharacteristics.newCameraCharacteristics();
        ShadowCameraCharacteristics shadow = Shadow.extract(characteristics);
        shadow.set(CameraCharacteristics.LENS_FACING, CameraCharacteristics.LENS_FACING_BACK);
        shadow.set(CameraCharacteristics.FLASH_INFO_AVAILABLE, flash);
        shadow.set(CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL, CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL_LIMITED);
        shadow.set(CameraCharacteristics.SENSOR_ORIENTATION, 90);
        StreamConfigurationMapBuilder map = StreamConfigurationMapBuilder.newBuilder();
        for (int format : new int[] {0x22, 0x23, 0x21}) {
            map.addOutputSize(format, new Size(160, 120)).addOutputSize(format, new Size(320, 240)).addOutputSize(format, new Size(640, 480));
        }
        shadow.set(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP, map.build());
        shadowOf(context.getSystemService(android.hardware.camera2.CameraManager.class)).addCamera("0", characteristics);
    }

    /** The back camera once CameraX has it, after the app's camera task has run. */
    public static CameraInfo boundCamera(Context context) throws Exception {
        waitFor(() -> ProcessCameraProvider.getInstance(context).isDone());
        return ProcessCameraProvider.getInstance(context).get().getAvailableCameraInfos().get(0);
    }
}
