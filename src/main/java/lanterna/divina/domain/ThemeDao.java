/*
 * Contract for access to the Theme table: look up the default theme, a theme by id or the themes
 * of one religion, and insert, update or delete themes or change their install state.
 */
package lanterna.divina.domain;

import java.util.List;

/**
 * An abstract class rather than an interface, so clearThemeFlags can stay protected.
 */
public abstract class ThemeDao
{
    public abstract Theme getDefaultTheme();

    public abstract List<Theme> getThemesByReligion(int religion_id);

    protected abstract void clearThemeFlags(int id);

    public abstract Theme getThemeById(int id);

    public abstract void installDefaultTheme();

    public abstract void deleteTheme(Theme theme);

    public abstract void updateTheme(Theme theme);

    public abstract void updateInstallStatus(Theme theme);

    public abstract long insertTheme(Theme theme);

    public abstract void resetInstalledThemes();
}
