package lanterna.divina.domain;

import androidx.room.f_2;
import androidx.room.i_2;
import androidx.room.j_2;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public final class AppDatabase_Impl extends AppDatabase
{
    private volatile ReligionDao religionDao;
    private volatile ThemeDao themeDao;

    @Override
    protected f_2 e()
    {
        HashMap<String, String> shadowTablesMap = new HashMap<>(0);
        HashMap<String, Set<String>> viewTables = new HashMap<>(0);
        // Only the Theme and Religion tables are tracked; there are no shadow tables or views.
        return new f_2(this, shadowTablesMap, viewTables, "Theme", "Religion");
    }

    @Override
    protected c.s.a.c_2 f(androidx.room.a configuration)
    {
        j_2 roomOpenHelper = new j_2(configuration, new j_2.a(1)
        {
            @Override
            public void a(c.s.a.b_2 db)
            {
                // This DDL must match the column checks in g below, or opening fails validation.
                // Only the three art file names may be NULL.
                db.execSQL("CREATE TABLE IF NOT EXISTS `Theme` (`id` INTEGER NOT NULL, `religion_id` INTEGER NOT NULL, `theme_name_pt` TEXT NOT NULL, `theme_name_en` TEXT NOT NULL, `theme_name_es` TEXT NOT NULL, `file_name_theme_art_off` TEXT, `file_name_theme_art_on` TEXT, `file_name_theme_art_noflash` TEXT, `url_thumbnail` TEXT NOT NULL, `downloaded` INTEGER NOT NULL, `installed` INTEGER NOT NULL, `show` INTEGER NOT NULL, PRIMARY KEY(`id`))");
                db.execSQL("CREATE TABLE IF NOT EXISTS `Religion` (`id` INTEGER NOT NULL, `religion_name_pt` TEXT NOT NULL, `religion_name_en` TEXT NOT NULL, `religion_name_es` TEXT NOT NULL, `show` INTEGER NOT NULL, PRIMARY KEY(`id`))");
                db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // The hash written here must stay identical to the first hash passed to the helper
                // constructor below.
                db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '5d60ce7d338eb9ad566978252570881d')");
            }

            @Override
            public void b(c.s.a.b_2 db)
            {
                // Drops both tables; any rows in them are lost.
                db.execSQL("DROP TABLE IF EXISTS `Theme`");
                db.execSQL("DROP TABLE IF EXISTS `Religion`");
                if(AppDatabase_Impl.this.g != null)
                {
                    int _size = AppDatabase_Impl.this.g.size();
                    for(int _i = 0; _i < _size; _i++)
                    {
                        // Callbacks have nothing to do here; a null entry still fails
                        if(AppDatabase_Impl.this.g.get(_i) == null)
                        {
                            throw new NullPointerException();
                        }
                    }
                }
            }

            @Override
            protected void c(c.s.a.b_2 db)
            {
                if(AppDatabase_Impl.this.g != null)
                {
                    int _size = AppDatabase_Impl.this.g.size();
                    for(int _i = 0; _i < _size; _i++)
                    {
                        // Callbacks have nothing to do here; a null entry still fails
                        if(AppDatabase_Impl.this.g.get(_i) == null)
                        {
                            throw new NullPointerException();
                        }
                    }
                }
            }

            @Override
            public void d(c.s.a.b_2 db)
            {
                // The database is stored before m and the callbacks run, so they all see the open
                // database.
                AppDatabase_Impl.this.a_4 = db;
                AppDatabase_Impl.this.m(db);
                if(AppDatabase_Impl.this.g != null)
                {
                    int _size = AppDatabase_Impl.this.g.size();
                    for(int _i = 0; _i < _size; _i++)
                    {
                        // Here every entry is called, so a null entry throws a
                        // NullPointerException.
                        AppDatabase_Impl.this.g.get(_i).a(db);
                    }
                }
            }

            @Override
            public void e(c.s.a.b_2 db)
            {
            }

            @Override
            public void f(c.s.a.b_2 db)
            {
                androidx.room.q.b_2.a(db);
            }

            @Override
            protected j_2.b_2 g(c.s.a.b_2 db)
            {
                // Expected shape of Theme: 12 columns, and id is the only key column, at position
                // 1. Keep this in step with the CREATE TABLE above.
                final HashMap<String, androidx.room.q.c_2.a> _columnsTheme = new HashMap<String, androidx.room.q.c_2.a>(12);
                _columnsTheme.put("id", new androidx.room.q.c_2.a("id", "INTEGER", true, 1, null, 1));
                _columnsTheme.put("religion_id", new androidx.room.q.c_2.a("religion_id", "INTEGER", true, 0, null, 1));
                _columnsTheme.put("theme_name_pt", new androidx.room.q.c_2.a("theme_name_pt", "TEXT", true, 0, null, 1));
                _columnsTheme.put("theme_name_en", new androidx.room.q.c_2.a("theme_name_en", "TEXT", true, 0, null, 1));
                _columnsTheme.put("theme_name_es", new androidx.room.q.c_2.a("theme_name_es", "TEXT", true, 0, null, 1));
                _columnsTheme.put("file_name_theme_art_off", new androidx.room.q.c_2.a("file_name_theme_art_off", "TEXT", false, 0, null, 1));
                _columnsTheme.put("file_name_theme_art_on", new androidx.room.q.c_2.a("file_name_theme_art_on", "TEXT", false, 0, null, 1));
                _columnsTheme.put("file_name_theme_art_noflash", new androidx.room.q.c_2.a("file_name_theme_art_noflash", "TEXT", false, 0, null, 1));
                _columnsTheme.put("url_thumbnail", new androidx.room.q.c_2.a("url_thumbnail", "TEXT", true, 0, null, 1));
                _columnsTheme.put("downloaded", new androidx.room.q.c_2.a("downloaded", "INTEGER", true, 0, null, 1));
                _columnsTheme.put("installed", new androidx.room.q.c_2.a("installed", "INTEGER", true, 0, null, 1));
                _columnsTheme.put("show", new androidx.room.q.c_2.a("show", "INTEGER", true, 0, null, 1));
                final HashSet<androidx.room.q.c_2.b_2> _foreignKeysTheme = new HashSet<androidx.room.q.c_2.b_2>(0);
                final HashSet<androidx.room.q.c_2.d_2> _indicesTheme = new HashSet<androidx.room.q.c_2.d_2>(0);
                final androidx.room.q.c_2 _infoTheme = new androidx.room.q.c_2("Theme", _columnsTheme, _foreignKeysTheme, _indicesTheme);
                final androidx.room.q.c_2 _existingTheme = androidx.room.q.c_2.a(db, "Theme");
                // Returns on the first mismatch with both descriptions, so Religion is not checked
                // when Theme already differs.
                if(!_infoTheme.equals(_existingTheme))
                {
                    return new j_2.b_2(false, "Theme(lanterna.divina.domain.Theme).\n"
                            + " Expected:\n" + _infoTheme + "\n"
                            + " Found:\n" + _existingTheme);
                }
                // Expected shape of Religion: 5 columns, and id is the only key column.
                final HashMap<String, androidx.room.q.c_2.a> _columnsReligion = new HashMap<String, androidx.room.q.c_2.a>(5);
                _columnsReligion.put("id", new androidx.room.q.c_2.a("id", "INTEGER", true, 1, null, 1));
                _columnsReligion.put("religion_name_pt", new androidx.room.q.c_2.a("religion_name_pt", "TEXT", true, 0, null, 1));
                _columnsReligion.put("religion_name_en", new androidx.room.q.c_2.a("religion_name_en", "TEXT", true, 0, null, 1));
                _columnsReligion.put("religion_name_es", new androidx.room.q.c_2.a("religion_name_es", "TEXT", true, 0, null, 1));
                _columnsReligion.put("show", new androidx.room.q.c_2.a("show", "INTEGER", true, 0, null, 1));
                final HashSet<androidx.room.q.c_2.b_2> _foreignKeysReligion = new HashSet<androidx.room.q.c_2.b_2>(0);
                final HashSet<androidx.room.q.c_2.d_2> _indicesReligion = new HashSet<androidx.room.q.c_2.d_2>(0);
                final androidx.room.q.c_2 _infoReligion = new androidx.room.q.c_2("Religion", _columnsReligion, _foreignKeysReligion, _indicesReligion);
                final androidx.room.q.c_2 _existingReligion = androidx.room.q.c_2.a(db, "Religion");
                if(!_infoReligion.equals(_existingReligion))
                {
                    return new j_2.b_2(false, "Religion(lanterna.divina.domain.Religion).\n"
                            + " Expected:\n" + _infoReligion + "\n"
                            + " Found:\n" + _existingReligion);
                }
                // Both tables matched their expected shape.
                return new j_2.b_2(true, null);
            }
        }, "5d60ce7d338eb9ad566978252570881d", "cc3f7ff81740fbec84af3da6e411c098");
        c.s.a.c_2.b_2.a builder = c.s.a.c_2.b_2.a(configuration.b);
        builder.c(configuration.c);
        builder.b(roomOpenHelper);
        c.s.a.c_2.b_2 sqliteConfig = builder.a();
        return configuration.a.a(sqliteConfig);
    }

    @Override
    public ReligionDao religionDao()
    {
        // Double-checked lazy creation: the field is volatile, so a thread that skips the lock
        // still sees a fully built DAO.
        if(religionDao != null)
        {
            return religionDao;
        }
        else
        {
            synchronized(this)
            {
                if(religionDao == null)
                {
                    religionDao = new ReligionDaoImpl(this);
                }
                return religionDao;
            }
        }
    }

    @Override
    public ThemeDao themeDao()
    {
        // Same double-checked pattern as religionDao, sharing this as the lock.
        if(themeDao != null)
        {
            return themeDao;
        }
        else
        {
            synchronized(this)
            {
                if(themeDao == null)
                {
                    themeDao = new ThemeDaoImpl(this);
                }
                return themeDao;
            }
        }
    }
}
