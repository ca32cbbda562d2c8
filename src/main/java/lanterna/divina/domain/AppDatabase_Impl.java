/*
 * Concrete Room database over the two tables Theme and Religion at schema version 1.
 * createOpenHelper wires a RoomOpenHelper whose callbacks create, drop, validate and open the
 * tables, then wraps it in the SQLite open helper factory from the configuration. On open, the raw
 * database is stored and the invalidation tracker is started for both tables before the registered
 * callbacks run. Each DAO accessor lazily creates one instance, shared by all callers through
 * double-checked locking on a volatile field.
 */
package lanterna.divina.domain;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public final class AppDatabase_Impl extends AppDatabase
{
    /**
     * Volatile so that a DAO published by one thread inside the lock is seen fully built by
     * threads that read it without locking.
     */
    private volatile ReligionDao religionDao;
    private volatile ThemeDao themeDao;

    @Override
    protected InvalidationTracker createInvalidationTracker()
    {
        HashMap<String, String> shadowTablesMap = new HashMap<>(0);
        HashMap<String, Set<String>> viewTables = new HashMap<>(0);
        // The tracker watches exactly these two table names; there are no shadow or view tables,
        // hence the empty maps.
        return new InvalidationTracker(this, shadowTablesMap, viewTables, "Theme", "Religion");
    }

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration)
    {
        // The 1 is the schema version that Room compares with the stored version to decide whether
        // to create, migrate or keep the database.
        RoomOpenHelper roomOpenHelper = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1)
        {
            @Override
            public void createAllTables(SupportSQLiteDatabase db)
            {
                // This DDL must match the column checks in onValidateSchema below, or opening fails validation.
                // Only the three art file names may be NULL.
                db.execSQL("CREATE TABLE IF NOT EXISTS `Theme` (`id` INTEGER NOT NULL, `religion_id` INTEGER NOT NULL, `theme_name_pt` TEXT NOT NULL, `theme_name_en` TEXT NOT NULL, `theme_name_es` TEXT NOT NULL, `file_name_theme_art_off` TEXT, `file_name_theme_art_on` TEXT, `file_name_theme_art_noflash` TEXT, `url_thumbnail` TEXT NOT NULL, `downloaded` INTEGER NOT NULL, `installed` INTEGER NOT NULL, `show` INTEGER NOT NULL, PRIMARY KEY(`id`))");
                db.execSQL("CREATE TABLE IF NOT EXISTS `Religion` (`id` INTEGER NOT NULL, `religion_name_pt` TEXT NOT NULL, `religion_name_en` TEXT NOT NULL, `religion_name_es` TEXT NOT NULL, `show` INTEGER NOT NULL, PRIMARY KEY(`id`))");
                // Room keeps the schema identity hash in its own master table and, on later opens,
                // compares it with the first hash passed to RoomOpenHelper below to detect a
                // changed schema.
                db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '5d60ce7d338eb9ad566978252570881d')");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase db)
            {
                // Only the two entity tables are dropped and room_master_table stays;
                // createAllTables uses INSERT OR REPLACE, so running it again rewrites the single
                // hash row rather than adding a second one.
                db.execSQL("DROP TABLE IF EXISTS `Theme`");
                db.execSQL("DROP TABLE IF EXISTS `Religion`");
                if(AppDatabase_Impl.this.mCallbacks != null)
                {
                    int _size = AppDatabase_Impl.this.mCallbacks.size();
                    for(int _i = 0; _i < _size; _i++)
                    {
                        // Callbacks have nothing to do here; a null entry still fails
                        if(AppDatabase_Impl.this.mCallbacks.get(_i) == null)
                        {
                            throw new NullPointerException();
                        }
                    }
                }
            }

            @Override
            protected void onCreate(SupportSQLiteDatabase db)
            {
                if(AppDatabase_Impl.this.mCallbacks != null)
                {
                    int _size = AppDatabase_Impl.this.mCallbacks.size();
                    for(int _i = 0; _i < _size; _i++)
                    {
                        // Callbacks have nothing to do here; a null entry still fails
                        if(AppDatabase_Impl.this.mCallbacks.get(_i) == null)
                        {
                            throw new NullPointerException();
                        }
                    }
                }
            }

            @Override
            public void onOpen(SupportSQLiteDatabase db)
            {
                // The database is stored before internalInitInvalidationTracker and the callbacks run, so they all see the open
                // database.
                AppDatabase_Impl.this.mDatabase = db;
                AppDatabase_Impl.this.internalInitInvalidationTracker(db);
                if(AppDatabase_Impl.this.mCallbacks != null)
                {
                    int _size = AppDatabase_Impl.this.mCallbacks.size();
                    for(int _i = 0; _i < _size; _i++)
                    {
                        // Each registered callback receives onOpen with the opened database, in
                        // list order.
                        AppDatabase_Impl.this.mCallbacks.get(_i).onOpen(db);
                    }
                }
            }

            @Override
            public void onPreMigrate(SupportSQLiteDatabase db)
            {
            }

            @Override
            public void onPostMigrate(SupportSQLiteDatabase db)
            {
                // After a migration, Room's helper drops any triggers it uses to keep
                // full-text-search tables in sync; it runs even though neither table here is
                // full-text.
                DBUtil.dropFtsSyncTriggers(db);
            }

            @Override
            protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase db)
            {
                // Each Column records name, declared type, NOT NULL flag, primary-key position (1
                // for id, 0 otherwise) and default value (none here). TableInfo.equals compares
                // this expected shape with the shape TableInfo.read finds in the file.
                final HashMap<String, TableInfo.Column> _columnsTheme = new HashMap<String, TableInfo.Column>(12);
                _columnsTheme.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
                _columnsTheme.put("religion_id", new TableInfo.Column("religion_id", "INTEGER", true, 0, null, 1));
                _columnsTheme.put("theme_name_pt", new TableInfo.Column("theme_name_pt", "TEXT", true, 0, null, 1));
                _columnsTheme.put("theme_name_en", new TableInfo.Column("theme_name_en", "TEXT", true, 0, null, 1));
                _columnsTheme.put("theme_name_es", new TableInfo.Column("theme_name_es", "TEXT", true, 0, null, 1));
                _columnsTheme.put("file_name_theme_art_off", new TableInfo.Column("file_name_theme_art_off", "TEXT", false, 0, null, 1));
                _columnsTheme.put("file_name_theme_art_on", new TableInfo.Column("file_name_theme_art_on", "TEXT", false, 0, null, 1));
                _columnsTheme.put("file_name_theme_art_noflash", new TableInfo.Column("file_name_theme_art_noflash", "TEXT", false, 0, null, 1));
                _columnsTheme.put("url_thumbnail", new TableInfo.Column("url_thumbnail", "TEXT", true, 0, null, 1));
                _columnsTheme.put("downloaded", new TableInfo.Column("downloaded", "INTEGER", true, 0, null, 1));
                _columnsTheme.put("installed", new TableInfo.Column("installed", "INTEGER", true, 0, null, 1));
                _columnsTheme.put("show", new TableInfo.Column("show", "INTEGER", true, 0, null, 1));
                final HashSet<TableInfo.ForeignKey> _foreignKeysTheme = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesTheme = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoTheme = new TableInfo("Theme", _columnsTheme, _foreignKeysTheme, _indicesTheme);
                // TableInfo.read inspects the live table, so a database copied from the asset
                // whose column types or nullability differ is rejected here.
                final TableInfo _existingTheme = TableInfo.read(db, "Theme");
                // A mismatch returns a failed result carrying both shapes, and Room then throws
                // with that text instead of opening the database. Religion is checked only once
                // Theme passes.
                if(!_infoTheme.equals(_existingTheme))
                {
                    return new RoomOpenHelper.ValidationResult(false, "Theme(lanterna.divina.domain.Theme).\n"
                            + " Expected:\n" + _infoTheme + "\n"
                            + " Found:\n" + _existingTheme);
                }
                final HashMap<String, TableInfo.Column> _columnsReligion = new HashMap<String, TableInfo.Column>(5);
                _columnsReligion.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
                _columnsReligion.put("religion_name_pt", new TableInfo.Column("religion_name_pt", "TEXT", true, 0, null, 1));
                _columnsReligion.put("religion_name_en", new TableInfo.Column("religion_name_en", "TEXT", true, 0, null, 1));
                _columnsReligion.put("religion_name_es", new TableInfo.Column("religion_name_es", "TEXT", true, 0, null, 1));
                _columnsReligion.put("show", new TableInfo.Column("show", "INTEGER", true, 0, null, 1));
                final HashSet<TableInfo.ForeignKey> _foreignKeysReligion = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesReligion = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoReligion = new TableInfo("Religion", _columnsReligion, _foreignKeysReligion, _indicesReligion);
                final TableInfo _existingReligion = TableInfo.read(db, "Religion");
                if(!_infoReligion.equals(_existingReligion))
                {
                    return new RoomOpenHelper.ValidationResult(false, "Religion(lanterna.divina.domain.Religion).\n"
                            + " Expected:\n" + _infoReligion + "\n"
                            + " Found:\n" + _existingReligion);
                }
                // Both tables matched, so opening proceeds.
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, "5d60ce7d338eb9ad566978252570881d", "cc3f7ff81740fbec84af3da6e411c098");
        // The database name and context from Room's configuration go to the SQLite helper, with
        // roomOpenHelper as the callback that receives create, upgrade and open events.
        SupportSQLiteOpenHelper.Configuration.Builder builder = SupportSQLiteOpenHelper.Configuration.builder(configuration.context);
        builder.name(configuration.name);
        builder.callback(roomOpenHelper);
        SupportSQLiteOpenHelper.Configuration sqliteConfig = builder.build();
        return configuration.sqliteOpenHelperFactory.create(sqliteConfig);
    }

    @Override
    public void clearAllTables()
    {
        // Room throws if this runs on the main thread, so it must be called from a worker thread.
        super.assertNotMainThread();
        final SupportSQLiteDatabase db = super.getOpenHelper().getWritableDatabase();
        try
        {
            super.beginTransaction();
            // Both deletes share one transaction, so either both tables are emptied or, if a
            // statement throws, neither is.
            db.execSQL("DELETE FROM `Theme`");
            db.execSQL("DELETE FROM `Religion`");
            super.setTransactionSuccessful();
        }
        finally
        {
            super.endTransaction();
            // This sits in the finally block, so it runs even after a failed delete. A full WAL
            // checkpoint writes the log back into the main file, and VACUUM then shrinks that
            // file, but only when no outer transaction is still open, since SQLite refuses VACUUM
            // inside a transaction.
            db.query("PRAGMA wal_checkpoint(FULL)").close();
            if(!db.inTransaction())
            {
                db.execSQL("VACUUM");
            }
        }
    }

    @Override
    public ReligionDao religionDao()
    {
        // Fast path with no locking once the DAO exists. The second null check inside the lock
        // stops two threads that both saw null from creating two instances.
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
        // Same double-checked lazy creation as religionDao, on the same lock.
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
