/*
 * Room-style data access for the Religion table. It reads the rows whose show column is 1, inserts
 * a religion while ignoring id clashes, and updates a religion matched by id. Each write runs in
 * its own database transaction through a prepared-statement adapter that binds the five fields in
 * column order.
 */
package lanterna.divina.domain;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class ReligionDaoImpl implements ReligionDao
{
    private final RoomDatabase                           database;

    // The adapters are held for the life of the DAO and keep their compiled statements, so every
    // insert and update reuses them.
    private final EntityInsertionAdapter<Religion> insertionAdapter;

    private final EntityDeletionOrUpdateAdapter<Religion>                 updateAdapter;

    public ReligionDaoImpl(RoomDatabase database)
    {
        this.database = database;

        this.insertionAdapter = new EntityInsertionAdapter<Religion>(database)
        {
            @Override
            public void bind(SupportSQLiteStatement statement, Religion value)
            {
                // Parameters are 1-based and follow the column list in createQuery; show is
                // written as 1 or 0 because SQLite has no boolean type.
                statement.bindLong(1, value.getId());

                if(value.getReligionNamePt() == null)
                {
                    statement.bindNull(2);
                }
                else statement.bindString(2, value.getReligionNamePt());

                if(value.getReligionNameEn() == null)
                {
                    statement.bindNull(3);
                }
                else statement.bindString(3, value.getReligionNameEn());

                if(value.getReligionNameEs() == null)
                {
                    statement.bindNull(4);
                }
                else statement.bindString(4, value.getReligionNameEs());

                final int showValue = value.isShow() ? 1 : 0;

                statement.bindLong(5, showValue);
            }

            @Override
            public String createQuery()
            {
                // OR IGNORE leaves a row whose id already exists untouched and raises no error; in
                // that case insertAndReturnId reports -1 instead of a row id.
                return "INSERT OR IGNORE INTO `Religion` (`id`,`religion_name_pt`,`religion_name_en`,`religion_name_es`,`show`) VALUES (?,?,?,?,?)";
            }
        };

        this.updateAdapter = new EntityDeletionOrUpdateAdapter<Religion>(database)
        {
            @Override
            public void bind(SupportSQLiteStatement statement, Religion value)
            {
                statement.bindLong(1, value.getId());

                if(value.getReligionNamePt() == null)
                {
                    statement.bindNull(2);
                }
                else statement.bindString(2, value.getReligionNamePt());

                if(value.getReligionNameEn() == null)
                {
                    statement.bindNull(3);
                }
                else statement.bindString(3, value.getReligionNameEn());

                if(value.getReligionNameEs() == null)
                {
                    statement.bindNull(4);
                }
                else statement.bindString(4, value.getReligionNameEs());

                final int showValue = value.isShow() ? 1 : 0;

                statement.bindLong(5, showValue);

                // The sixth parameter is the WHERE id and is bound to the same value as the first,
                // so a row's id never changes through this update.
                statement.bindLong(6, value.getId());
            }

            @Override
            public String createQuery()
            {
                // OR ABORT makes a constraint failure throw and roll back the statement. A
                // religion whose id has no row updates nothing and raises no error.
                return "UPDATE OR ABORT `Religion` SET `id` = ?,`religion_name_pt` = ?,`religion_name_en` = ?,`religion_name_es` = ?,`show` = ? WHERE `id` = ?";
            }
        };
    }

    public List<Religion> getShownReligions()
    {
        // No bind arguments. The lower-case table name still matches Religion because SQLite table
        // names are case-insensitive.
        final RoomSQLiteQuery sql = RoomSQLiteQuery.acquire("SELECT * from religion where show = 1", 0);

        // Room rejects this blocking read when it is called from inside a suspending transaction.
        database.assertNotSuspendingTransaction();

        final Cursor cursor = DBUtil.query(database, sql, false, null);

        try
        {
            // Column indexes are resolved once, before the loop; a missing column throws
            // IllegalArgumentException instead of returning -1.
            final int itemId = CursorUtil.getColumnIndexOrThrow(cursor, "id");
            final int itemReligionNamePt = CursorUtil.getColumnIndexOrThrow(cursor, "religion_name_pt");
            final int itemReligionNameEn = CursorUtil.getColumnIndexOrThrow(cursor, "religion_name_en");
            final int itemReligionNameEs = CursorUtil.getColumnIndexOrThrow(cursor, "religion_name_es");
            final int itemShow = CursorUtil.getColumnIndexOrThrow(cursor, "show");

            // Sized from the row count; no matching rows yields an empty list, never null.
            final List<Religion> result = new ArrayList<Religion>(cursor.getCount());

            Religion item;

            while(cursor.moveToNext())
            {
                item = new Religion();

                item.setId(cursor.getInt(itemId));

                item.setReligionNamePt(cursor.getString(itemReligionNamePt));
                item.setReligionNameEn(cursor.getString(itemReligionNameEn));
                item.setReligionNameEs(cursor.getString(itemReligionNameEs));

                final int tmpShow = cursor.getInt(itemShow);

                item.setShow(tmpShow != 0);

                result.add(item);
            }

            return result;
        }
        finally
        {
            // The cursor is closed and the pooled query released even if reading a row throws; sql
            // must not be used after release.
            cursor.close();
            sql.release();
        }
    }

    public long insertAndReturnId(Religion religion)
    {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try
        {
            // Example: inserting a religion with a new id returns that row id; inserting it again
            // with the same id returns -1, and the transaction still commits.
            long id = this.insertionAdapter.insertAndReturnId(religion);
            this.database.setTransactionSuccessful();
            return id;
        }
        finally
        {
            this.database.endTransaction();
        }
    }

    public void updateReligion(Religion religion)
    {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try
        {
            // handle binds the values and runs the update; the transaction commits only if this
            // returns without throwing, otherwise endTransaction rolls it back.
            this.updateAdapter.handle(religion);
            this.database.setTransactionSuccessful();
        }
        finally
        {
            this.database.endTransaction();
        }
    }
}
