/*
 * Room database type that hands out the Theme and Religion data access objects.
 */
package lanterna.divina.domain;

import androidx.room.RoomDatabase;

public abstract class AppDatabase extends RoomDatabase
{
    public abstract ThemeDao      themeDao();

    public abstract ReligionDao   religionDao();
}
