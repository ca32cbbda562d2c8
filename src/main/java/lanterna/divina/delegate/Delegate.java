package lanterna.divina.delegate;

import androidx.camera.camera2.Camera2Config;
import androidx.lifecycle.e_2;
import androidx.lifecycle.h_2;
import androidx.lifecycle.i_2;

import c.d.a.j1;
import c.d.a.n1;
import c.q.b_2;

import com.squareup.picasso.t;
import com.squareup.picasso.u;

import app.util.AppUtils;

import h.a.d.c_2;

import i.c0;

import java.io.File;

import lanterna.divina.domain.AppDatabase;
import lanterna.divina.domain.ReligionDao;
import lanterna.divina.domain.ThemeDao;

/**
 * Builds the Room database and the shared Picasso instance once in onCreate; getLifecycle returns
 * null until onCreate has run.
 */
public class Delegate extends b_2 implements h_2, n1.b_2
{
    private AppDatabase          database;
    private u                    picasso;
    private i_2 lifecycleRegistry = null;

    @Override
    public void onCreate()
    {
        super.onCreate();

        lifecycleRegistry = new i_2(this);
        // Set straight to RESUMED and never moved to another state here, so observers of this
        // owner start at once.
        lifecycleRegistry.k(e_2.b_2.RESUMED);

        try
        {
            androidx.room.i_2.a<AppDatabase> builder = androidx.room.h_2.a(getApplicationContext(), AppDatabase.class, "lanternadivina");

            builder.e("databases/schema.db");
            builder.f();

            database = builder.d();
        }
        catch(Exception ex)
        {
            // On failure the database stays null, and both DAO getters then return null rather
            // than throw.
            AppUtils.logError("Delegate", "onOpenOrCreateDatabase", ">>", ex.getMessage(), ex);
        }

        // Set up only once; if creation fails, getPicasso returns null.
        if(picasso == null)
        {
            createPicassoInstance();
        }
    }

    private void createPicassoInstance()
    {
        try
        {
            // The disk cache sits in cacheDir/Picasso and is capped at 10 * 1024 * 1024 =
            // 10,485,760 bytes.
            i.h_2 cache = new i.h_2(new File(getCacheDir(), "Picasso"), 10 * 1024 * 1024);

            c0.b_2 builder = new c0.b_2();

            builder.c(cache);
            builder.a(new c_2());

            c0 okHttpClient = builder.b();

            u.b_2 picassoBuilder = new u.b_2(this);

            picassoBuilder.b(new t(okHttpClient));
            picassoBuilder.d(true);
            picassoBuilder.c(true);

            picasso = picassoBuilder.a();
        }
        catch(Exception ex)
        {
            AppUtils.logError("Delegate", "createPicassoInstance", ">>", ex.getMessage(), ex);
        }
    }

    public u getPicasso()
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
    public n1 getCameraXConfig() {
        n1.a builder = n1.a.b(Camera2Config.a());
        builder.c(j1.c);
        return builder.a();
    }

    @Override
    public e_2 getLifecycle() {
        return lifecycleRegistry;
    }
}
