/*
 * Maps Theme objects to and from the Theme table through Room, with three read queries, one
 * insert, one full-row update and three fixed flag statements. Each read builds Theme objects
 * column by column from a cursor and returns null or an empty list when no row matches.
 * updateTheme and deleteTheme combine the flag statements: updateTheme clears installed on
 * downloaded rows and then rewrites the given theme's row, while deleteTheme clears both flags on
 * a non-default row and reinstalls row 1. Every call runs on the one RoomDatabase, and each cached
 * statement is acquired and then released around its use.
 */
package lanterna.divina.domain;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

/**
 * Room data access for the Theme table. The downloaded, installed and show columns hold 1 or 0,
 * and any nonzero value reads back as true. Each write opens its own transaction, so calls made
 * inside updateTheme or deleteTheme nest and commit or roll back with the outer one.
 */
public final class ThemeDaoImpl extends ThemeDao {
  /**
   * Database that owns every query, statement and transaction here; set once by the constructor.
   */
  private final RoomDatabase __db;

  /**
   * INSERT OR IGNORE: when a row with the same id already exists, it is left unchanged and no
   * error is raised.
   */
  private final EntityInsertionAdapter<Theme> __insertionAdapterOfTheme;

  /**
   * Rewrites all twelve columns of the row whose id matches the theme's id.
   */
  private final EntityDeletionOrUpdateAdapter<Theme> __updateAdapterOfTheme;

  /**
   * Sets theme 1 installed and downloaded; used by installDefaultTheme.
   */
  private final SharedSQLiteStatement __updateThemeAsDefaultLocal;

  /**
   * Clears installed only on rows that are both downloaded and installed; a row with installed = 1
   * and downloaded = 0 keeps its flag.
   */
  private final SharedSQLiteStatement __resetInstalledThemes;

  /**
   * Clears both flags on one row, matched by id; used by clearThemeFlags.
   */
  private final SharedSQLiteStatement __clearThemeFlags;

  @Override
  public void updateTheme(final Theme theme) {
    // One outer transaction, so the reset and the row update commit together; if
    // updateInstallStatus throws, setTransactionSuccessful is skipped and the reset is rolled back
    // as well.
    __db.beginTransaction();
    try {
      // Only one theme stays installed: clear the current one before saving the new state
      resetInstalledThemes();
      // Writes every column of the given theme by id, so its own installed value decides whether
      // it ends up installed; an id with no row changes nothing.
      updateInstallStatus(theme);
      // Without this mark, endTransaction rolls back both writes.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteTheme(final Theme theme) {
    // Keeps the cleared row and the reinstalled default in one commit or rollback.
    __db.beginTransaction();
    try {
      // Uninstalls a non-default theme and falls back to the default theme (id 1)
      if(theme != null) {
        // Row 1 is never cleared here. Example: deleting theme 3 sets row 3 to installed = 0 and
        // downloaded = 0, then sets row 1 to installed = 1 and downloaded = 1. A null theme or
        // theme 1 leads to no writes.
        if(theme.getId() != 1) {
          clearThemeFlags(theme.getId());
          // Touches only row 1; other rows keep whatever installed flag they had.
          installDefaultTheme();
        }
      }
      // Also reached for a null theme or id 1, committing a transaction that holds no writes.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Builds the adapters and shared statements once; Room compiles a shared statement when it is
   * first acquired and reuses it on later calls.
   */
  public ThemeDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfTheme = new EntityInsertionAdapter<Theme>(__db) {
      @Override
      public String createQuery() {
        // Twelve placeholders in table column order; bind below fills indexes 1 to 12 in the same
        // order.
        return "INSERT OR IGNORE INTO `Theme` (`id`,`religion_id`,`theme_name_pt`,`theme_name_en`,`theme_name_es`,`file_name_theme_art_off`,`file_name_theme_art_on`,`file_name_theme_art_noflash`,`url_thumbnail`,`downloaded`,`installed`,`show`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Theme value) {
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getReligionId());
        // bindString throws on null, so each nullable text column is bound with bindNull instead.
        // This applies to the three names, the three art file names and the thumbnail URL.
        if (value.getThemeNamePt() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getThemeNamePt());
        }
        if (value.getThemeNameEn() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getThemeNameEn());
        }
        if (value.getThemeNameEs() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getThemeNameEs());
        }
        if (value.getOffFileName() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getOffFileName());
        }
        if (value.getOnFileName() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getOnFileName());
        }
        if (value.getNoFlashFileName() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getNoFlashFileName());
        }
        if (value.getUrlThumbnail() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getUrlThumbnail());
        }
        final int _tmp;
        _tmp = value.isDownloaded() ? 1 : 0;
        stmt.bindLong(10, _tmp);
        final int _tmp_1;
        _tmp_1 = value.isInstalled() ? 1 : 0;
        stmt.bindLong(11, _tmp_1);
        final int _tmp_2;
        _tmp_2 = value.isShow() ? 1 : 0;
        stmt.bindLong(12, _tmp_2);
      }
    };
    this.__updateAdapterOfTheme = new EntityDeletionOrUpdateAdapter<Theme>(__db) {
      @Override
      public String createQuery() {
        // Indexes 1 to 12 carry the new values and 13 the WHERE id. OR ABORT makes a constraint
        // failure throw and undo this statement.
        return "UPDATE OR ABORT `Theme` SET `id` = ?,`religion_id` = ?,`theme_name_pt` = ?,`theme_name_en` = ?,`theme_name_es` = ?,`file_name_theme_art_off` = ?,`file_name_theme_art_on` = ?,`file_name_theme_art_noflash` = ?,`url_thumbnail` = ?,`downloaded` = ?,`installed` = ?,`show` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Theme value) {
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getReligionId());
        if (value.getThemeNamePt() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getThemeNamePt());
        }
        if (value.getThemeNameEn() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getThemeNameEn());
        }
        if (value.getThemeNameEs() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getThemeNameEs());
        }
        if (value.getOffFileName() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getOffFileName());
        }
        if (value.getOnFileName() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getOnFileName());
        }
        if (value.getNoFlashFileName() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getNoFlashFileName());
        }
        if (value.getUrlThumbnail() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getUrlThumbnail());
        }
        final int _tmp;
        _tmp = value.isDownloaded() ? 1 : 0;
        stmt.bindLong(10, _tmp);
        final int _tmp_1;
        _tmp_1 = value.isInstalled() ? 1 : 0;
        stmt.bindLong(11, _tmp_1);
        final int _tmp_2;
        _tmp_2 = value.isShow() ? 1 : 0;
        stmt.bindLong(12, _tmp_2);
        // Binds the same id used for column 1, so the row is found by the theme's own id and its
        // id value stays the same.
        stmt.bindLong(13, value.getId());
      }
    };
    this.__updateThemeAsDefaultLocal = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // No parameters; always targets the row with id 1.
        final String _query = "update theme set installed = 1, downloaded = 1 where id = 1";
        return _query;
      }
    };
    this.__resetInstalledThemes = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Both flags must be 1 for a row to be reset.
        final String _query = "update theme set installed = 0 where downloaded = 1 and installed = 1";
        return _query;
      }
    };
    this.__clearThemeFlags = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // The single placeholder is bound by clearThemeFlags before each run.
        final String _query = "update theme set installed = 0, downloaded = 0 where id = ?";
        return _query;
      }
    };
  }

  @Override
  public Theme getThemeById(final int id) {
    final String _sql = "SELECT * from theme WHERE id = ?";
    // Takes a pooled query sized for one argument; it goes back to the pool in the finally block.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    // Room check that this blocking read isn't called from inside a suspending transaction.
    __db.assertNotSuspendingTransaction();
    // Passing false and null gives no copy of the cursor and no cancellation signal.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up by name once; a missing column throws
      // IllegalArgumentException before any row is read.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfReligionId = CursorUtil.getColumnIndexOrThrow(_cursor, "religion_id");
      final int _cursorIndexOfThemeNamePt = CursorUtil.getColumnIndexOrThrow(_cursor, "theme_name_pt");
      final int _cursorIndexOfThemeNameEn = CursorUtil.getColumnIndexOrThrow(_cursor, "theme_name_en");
      final int _cursorIndexOfThemeNameEs = CursorUtil.getColumnIndexOrThrow(_cursor, "theme_name_es");
      final int _cursorIndexOfOffFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "file_name_theme_art_off");
      final int _cursorIndexOfOnFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "file_name_theme_art_on");
      final int _cursorIndexOfNoFlashFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "file_name_theme_art_noflash");
      final int _cursorIndexOfUrlThumbnail = CursorUtil.getColumnIndexOrThrow(_cursor, "url_thumbnail");
      final int _cursorIndexOfDownloaded = CursorUtil.getColumnIndexOrThrow(_cursor, "downloaded");
      final int _cursorIndexOfInstalled = CursorUtil.getColumnIndexOrThrow(_cursor, "installed");
      final int _cursorIndexOfShow = CursorUtil.getColumnIndexOrThrow(_cursor, "show");
      final Theme _result;
      // moveToFirst is false on an empty result, which leads to the null return.
      if (_cursor.moveToFirst()) {
        _result = new Theme();
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _result.setId(_tmpId);
        final int _tmpReligionId;
        _tmpReligionId = _cursor.getInt(_cursorIndexOfReligionId);
        _result.setReligionId(_tmpReligionId);
        final String _tmpThemeNamePt;
        // getString yields null for a NULL column, so null names and file names pass through
        // unchanged.
        _tmpThemeNamePt = _cursor.getString(_cursorIndexOfThemeNamePt);
        _result.setThemeNamePt(_tmpThemeNamePt);
        final String _tmpThemeNameEn;
        _tmpThemeNameEn = _cursor.getString(_cursorIndexOfThemeNameEn);
        _result.setThemeNameEn(_tmpThemeNameEn);
        final String _tmpThemeNameEs;
        _tmpThemeNameEs = _cursor.getString(_cursorIndexOfThemeNameEs);
        _result.setThemeNameEs(_tmpThemeNameEs);
        final String _tmpOffFileName;
        _tmpOffFileName = _cursor.getString(_cursorIndexOfOffFileName);
        _result.setOffFileName(_tmpOffFileName);
        final String _tmpOnFileName;
        _tmpOnFileName = _cursor.getString(_cursorIndexOfOnFileName);
        _result.setOnFileName(_tmpOnFileName);
        final String _tmpNoFlashFileName;
        _tmpNoFlashFileName = _cursor.getString(_cursorIndexOfNoFlashFileName);
        _result.setNoFlashFileName(_tmpNoFlashFileName);
        final String _tmpUrlThumbnail;
        _tmpUrlThumbnail = _cursor.getString(_cursorIndexOfUrlThumbnail);
        _result.setUrlThumbnail(_tmpUrlThumbnail);
        final boolean _tmpDownloaded;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfDownloaded);
        _tmpDownloaded = _tmp != 0;
        _result.setDownloaded(_tmpDownloaded);
        final boolean _tmpInstalled;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfInstalled);
        _tmpInstalled = _tmp_1 != 0;
        _result.setInstalled(_tmpInstalled);
        final boolean _tmpShow;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfShow);
        _tmpShow = _tmp_2 != 0;
        _result.setShow(_tmpShow);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // Runs even if mapping throws, so the cursor is closed and the query goes back to the pool.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public Theme getDefaultTheme() {
    final String _sql = "select * from theme where downloaded = 1 and installed = 1 and show = 1 limit 1";
    // Zero placeholders, so nothing is bound.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfReligionId = CursorUtil.getColumnIndexOrThrow(_cursor, "religion_id");
      final int _cursorIndexOfThemeNamePt = CursorUtil.getColumnIndexOrThrow(_cursor, "theme_name_pt");
      final int _cursorIndexOfThemeNameEn = CursorUtil.getColumnIndexOrThrow(_cursor, "theme_name_en");
      final int _cursorIndexOfThemeNameEs = CursorUtil.getColumnIndexOrThrow(_cursor, "theme_name_es");
      final int _cursorIndexOfOffFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "file_name_theme_art_off");
      final int _cursorIndexOfOnFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "file_name_theme_art_on");
      final int _cursorIndexOfNoFlashFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "file_name_theme_art_noflash");
      final int _cursorIndexOfUrlThumbnail = CursorUtil.getColumnIndexOrThrow(_cursor, "url_thumbnail");
      final int _cursorIndexOfDownloaded = CursorUtil.getColumnIndexOrThrow(_cursor, "downloaded");
      final int _cursorIndexOfInstalled = CursorUtil.getColumnIndexOrThrow(_cursor, "installed");
      final int _cursorIndexOfShow = CursorUtil.getColumnIndexOrThrow(_cursor, "show");
      final Theme _result;
      if (_cursor.moveToFirst()) {
        _result = new Theme();
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _result.setId(_tmpId);
        final int _tmpReligionId;
        _tmpReligionId = _cursor.getInt(_cursorIndexOfReligionId);
        _result.setReligionId(_tmpReligionId);
        final String _tmpThemeNamePt;
        _tmpThemeNamePt = _cursor.getString(_cursorIndexOfThemeNamePt);
        _result.setThemeNamePt(_tmpThemeNamePt);
        final String _tmpThemeNameEn;
        _tmpThemeNameEn = _cursor.getString(_cursorIndexOfThemeNameEn);
        _result.setThemeNameEn(_tmpThemeNameEn);
        final String _tmpThemeNameEs;
        _tmpThemeNameEs = _cursor.getString(_cursorIndexOfThemeNameEs);
        _result.setThemeNameEs(_tmpThemeNameEs);
        final String _tmpOffFileName;
        _tmpOffFileName = _cursor.getString(_cursorIndexOfOffFileName);
        _result.setOffFileName(_tmpOffFileName);
        final String _tmpOnFileName;
        _tmpOnFileName = _cursor.getString(_cursorIndexOfOnFileName);
        _result.setOnFileName(_tmpOnFileName);
        final String _tmpNoFlashFileName;
        _tmpNoFlashFileName = _cursor.getString(_cursorIndexOfNoFlashFileName);
        _result.setNoFlashFileName(_tmpNoFlashFileName);
        final String _tmpUrlThumbnail;
        _tmpUrlThumbnail = _cursor.getString(_cursorIndexOfUrlThumbnail);
        _result.setUrlThumbnail(_tmpUrlThumbnail);
        final boolean _tmpDownloaded;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfDownloaded);
        _tmpDownloaded = _tmp != 0;
        _result.setDownloaded(_tmpDownloaded);
        final boolean _tmpInstalled;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfInstalled);
        _tmpInstalled = _tmp_1 != 0;
        _result.setInstalled(_tmpInstalled);
        final boolean _tmpShow;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfShow);
        _tmpShow = _tmp_2 != 0;
        _result.setShow(_tmpShow);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<Theme> getThemesByReligion(final int id) {
    final String _sql = "SELECT * from theme WHERE religion_id = ? and show = 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfReligionId = CursorUtil.getColumnIndexOrThrow(_cursor, "religion_id");
      final int _cursorIndexOfThemeNamePt = CursorUtil.getColumnIndexOrThrow(_cursor, "theme_name_pt");
      final int _cursorIndexOfThemeNameEn = CursorUtil.getColumnIndexOrThrow(_cursor, "theme_name_en");
      final int _cursorIndexOfThemeNameEs = CursorUtil.getColumnIndexOrThrow(_cursor, "theme_name_es");
      final int _cursorIndexOfOffFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "file_name_theme_art_off");
      final int _cursorIndexOfOnFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "file_name_theme_art_on");
      final int _cursorIndexOfNoFlashFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "file_name_theme_art_noflash");
      final int _cursorIndexOfUrlThumbnail = CursorUtil.getColumnIndexOrThrow(_cursor, "url_thumbnail");
      final int _cursorIndexOfDownloaded = CursorUtil.getColumnIndexOrThrow(_cursor, "downloaded");
      final int _cursorIndexOfInstalled = CursorUtil.getColumnIndexOrThrow(_cursor, "installed");
      final int _cursorIndexOfShow = CursorUtil.getColumnIndexOrThrow(_cursor, "show");
      // Sized to the row count, so adding each row does not grow the list.
      final List<Theme> _result = new ArrayList<Theme>(_cursor.getCount());
      // The cursor starts before the first row, so moveToNext visits each row exactly once.
      while (_cursor.moveToNext()) {
        final Theme _item;
        _item = new Theme();
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _item.setId(_tmpId);
        final int _tmpReligionId;
        _tmpReligionId = _cursor.getInt(_cursorIndexOfReligionId);
        _item.setReligionId(_tmpReligionId);
        final String _tmpThemeNamePt;
        _tmpThemeNamePt = _cursor.getString(_cursorIndexOfThemeNamePt);
        _item.setThemeNamePt(_tmpThemeNamePt);
        final String _tmpThemeNameEn;
        _tmpThemeNameEn = _cursor.getString(_cursorIndexOfThemeNameEn);
        _item.setThemeNameEn(_tmpThemeNameEn);
        final String _tmpThemeNameEs;
        _tmpThemeNameEs = _cursor.getString(_cursorIndexOfThemeNameEs);
        _item.setThemeNameEs(_tmpThemeNameEs);
        final String _tmpOffFileName;
        _tmpOffFileName = _cursor.getString(_cursorIndexOfOffFileName);
        _item.setOffFileName(_tmpOffFileName);
        final String _tmpOnFileName;
        _tmpOnFileName = _cursor.getString(_cursorIndexOfOnFileName);
        _item.setOnFileName(_tmpOnFileName);
        final String _tmpNoFlashFileName;
        _tmpNoFlashFileName = _cursor.getString(_cursorIndexOfNoFlashFileName);
        _item.setNoFlashFileName(_tmpNoFlashFileName);
        final String _tmpUrlThumbnail;
        _tmpUrlThumbnail = _cursor.getString(_cursorIndexOfUrlThumbnail);
        _item.setUrlThumbnail(_tmpUrlThumbnail);
        final boolean _tmpDownloaded;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfDownloaded);
        _tmpDownloaded = _tmp != 0;
        _item.setDownloaded(_tmpDownloaded);
        final boolean _tmpInstalled;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfInstalled);
        _tmpInstalled = _tmp_1 != 0;
        _item.setInstalled(_tmpInstalled);
        final boolean _tmpShow;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfShow);
        _tmpShow = _tmp_2 != 0;
        _item.setShow(_tmpShow);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public long insertTheme(final Theme theme) {
    long _result;
    __db.assertNotSuspendingTransaction();
    // Wrapped in its own transaction; inside updateTheme or deleteTheme, Room's nested transaction
    // commits with the outer one.
    __db.beginTransaction();
    try {
      _result = __insertionAdapterOfTheme.insertAndReturnId(theme);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
    return _result;
  }

  /**
   * Sets theme 1 installed and downloaded and leaves every other
   * row as it is.
   */
  @Override
  public void installDefaultTheme() {
    __db.assertNotSuspendingTransaction();
    // Acquired before the transaction starts and released only after endTransaction, so the
    // statement goes back to the pool even when the update throws.
    final SupportSQLiteStatement _stmt = __updateThemeAsDefaultLocal.acquire();
    __db.beginTransaction();
    try {
      // With no row 1 this updates nothing and raises no error.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __updateThemeAsDefaultLocal.release(_stmt);
    }
  }

  @Override
  protected void clearThemeFlags(final int id) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __clearThemeFlags.acquire();
    int _argIndex = 1;
    // Bound before the transaction begins; an id with no matching row updates nothing.
    _stmt.bindLong(_argIndex, id);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __clearThemeFlags.release(_stmt);
    }
  }

  @Override
  public void resetInstalledThemes() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __resetInstalledThemes.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __resetInstalledThemes.release(_stmt);
    }
  }

  @Override
  public void updateInstallStatus(final Theme theme) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The count of changed rows that handle returns is ignored, so a missing row is not
      // reported.
      __updateAdapterOfTheme.handle(theme);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }
}
