/*
 * Sets up app-wide services when the process starts. onCreate opens a Room database seeded from a
 * packaged asset, then builds one shared Picasso image loader on an OkHttp client with a disk
 * cache. Other code reaches the tables through getReligionDao and getThemeDao, which return null
 * if the database build failed, and reaches images through getPicasso, which is null if that build
 * failed. The class also serves as a lifecycle owner held at RESUMED and supplies a CameraX
 * configuration limited to the back camera.
 */
package lanterna.divina.delegate;

import androidx.camera.camera2.Camera2Config;
import androidx.camera.core.CameraSelector;
import androidx.camera.core.CameraXConfig;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;
import androidx.multidex.MultiDexApplication;
import androidx.room.Room;
import androidx.room.RoomDatabase;

import com.squareup.picasso.OkHttp3Downloader;
import com.squareup.picasso.Picasso;

import app.util.AppUtils;

import h.a.d.ThumbnailCacheInterceptor;

import okhttp3.Cache;
import okhttp3.OkHttpClient;

import java.io.File;

import lanterna.divina.domain.AppDatabase;
import lanterna.divina.domain.ReligionDao;
import lanterna.divina.domain.ThemeDao;

public class Delegate extends MultiDexApplication implements LifecycleOwner, CameraXConfig.Provider
{
    private AppDatabase          database;
    private Picasso              picasso;
    /**
     * Created in onCreate and moved straight to RESUMED, with no later state change in this class;
     * getLifecycle returns null if called before onCreate.
     */
    private LifecycleRegistry lifecycleRegistry = null;

    @Override
    public void onCreate()
    {
        super.onCreate();

        lifecycleRegistry = new LifecycleRegistry(this);
        lifecycleRegistry.setCurrentState(Lifecycle.State.RESUMED);

        try
        {
            RoomDatabase.Builder<AppDatabase> builder = Room.databaseBuilder(getApplicationContext(), AppDatabase.class, "lanternadivina");

            // createFromAsset copies the packaged file only when no database file exists yet.
            // fallbackToDestructiveMigration makes Room drop and recreate the tables, instead of
            // failing, when a version change has no migration.
            builder.createFromAsset("databases/schema.db");
            builder.fallbackToDestructiveMigration();

            database = builder.build();
        }
        catch(Exception ex)
        {
            // On failure database stays null, which the DAO getters report by returning null
            // rather than throwing.
            AppUtils.logE("Delegate", "onOpenOrCreateDatabase", ">>", ex.getMessage(), ex);
        }

        if(picasso == null)
        {
            createPicassoInstance();
        }
    }

    private void createPicassoInstance()
    {
        try
        {
            // Responses are cached under the app cache directory, capped at 10 * 1024 * 1024 =
            // 10,485,760 bytes.
            Cache cache = new Cache(new File(getCacheDir(), "Picasso"), 10 * 1024 * 1024);

            OkHttpClient.Builder builder = new OkHttpClient.Builder();

            builder.cache(cache);
            builder.addInterceptor(new ThumbnailCacheInterceptor());

            OkHttpClient okHttpClient = builder.build();

            Picasso.Builder picassoBuilder = new Picasso.Builder(this);

            picassoBuilder.downloader(new OkHttp3Downloader(okHttpClient));
            picassoBuilder.loggingEnabled(true);
            picassoBuilder.indicatorsEnabled(true);

            picasso = picassoBuilder.build();
        }
        catch(Exception ex)
        {
            AppUtils.logE("Delegate", "createPicassoInstance", ">>", ex.getMessage(), ex);
        }
    }

    public Picasso getPicasso()
    {
        return picasso;
    }

    public ReligionDao getReligionDao()
    {
        return database != null ? database.religionDao() : null;
    }

    public ThemeDao getThemeDao()
    {
        return database != null ? database.themeDao() : null;
    }

    @Override
    public CameraXConfig getCameraXConfig() {
        CameraXConfig.Builder builder = CameraXConfig.Builder.fromConfig(Camera2Config.defaultConfig());
        // CameraX reads this once at initialization; with the limiter only the default back camera
        // is set up, so requests for any other camera cannot be met.
        builder.setAvailableCamerasLimiter(CameraSelector.DEFAULT_BACK_CAMERA);
        return builder.build();
    }

    @Override
    public Lifecycle getLifecycle() {
        return lifecycleRegistry;
    }
}
