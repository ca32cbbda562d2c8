package lanterna.divina.domain;

import androidx.room.i_2;

/**
 * Declares the two DAOs; each call hands out one shared instance per database.
 */
public abstract class AppDatabase extends i_2
{
    public abstract ThemeDao      themeDao();

    public abstract ReligionDao   religionDao();
}
