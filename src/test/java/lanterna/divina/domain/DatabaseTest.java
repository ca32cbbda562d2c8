/*
 * Robolectric tests of the Room DAOs that the application hands out through Delegate: the content
 * the database starts with, religion inserts and renames, theme queries, the one-installed-theme
 * rule, what deleting a theme does, and storing art file names. Every DAO call goes through
 * offMain, and the DAOs are fetched again before each test.
 */
package lanterna.divina.domain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static lanterna.divina.AppTestSupport.offMain;
import static lanterna.divina.AppTestSupport.theme;

import java.util.ArrayList;
import java.util.List;

import lanterna.divina.delegate.Delegate;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DatabaseTest {

    private ThemeDao themes;
    private ReligionDaoImpl religions;

    /**
     * Keeps only the ids so lists compare in order.
     */
    private static List<Integer> ids(List<Theme> list) {
        List<Integer> ids = new ArrayList<>();
        for (Theme theme : list) ids.add(theme.getId());
        return ids;
    }

    @Before
    public void openDatabase() {
        Delegate delegate = (Delegate) RuntimeEnvironment.getApplication();
        themes = delegate.getThemeDao();
        religions = (ReligionDaoImpl) delegate.getReligionDao();
    }

    @Test
    public void assetDatabaseHoldsDefaultThemeAndReligions() throws Exception {
        Theme theme = offMain(themes::getDefaultTheme);
        assertEquals(1, theme.getId());
        // Theme 1 is the default before any install, and its thumbnail points at a raw resource of
        // the app, not a server.
        assertEquals("android.resource://lanterna.divina/raw/theme_art_off", theme.getUrlThumbnail());
        List<Religion> shown = offMain(religions::getShownReligions);
        // Three religions start shown, Christianity first.
        assertEquals(3, shown.size());
        assertEquals("Christianity", shown.get(0).getReligionNameEn());
    }

    @Test
    public void religionInsertIgnoresExistingIdAndUpdateRenames() throws Exception {
        Religion religion = new Religion();
        religion.setId(1);
        religion.setReligionNamePt("Novo");
        religion.setReligionNameEn("New");
        religion.setReligionNameEs("Nuevo");
        religion.setShow(true);
        // Id 1 already exists, so insertAndReturnId returns -1 and keeps the old row;
        // updateReligion is what renames it.
        assertEquals(-1L, (long) offMain(() -> religions.insertAndReturnId(religion)));
        offMain(() -> { religions.updateReligion(religion); return null; });
        assertEquals("New", offMain(religions::getShownReligions).get(0).getReligionNameEn());

        religion.setId(4);
        religion.setShow(false);
        // A new id returns that id, but the religion is hidden, so the shown count stays three.
        assertEquals(4L, (long) offMain(() -> religions.insertAndReturnId(religion)));
        assertEquals(3, offMain(religions::getShownReligions).size());
    }

    @Test
    public void themeQueriesAndInstallRules() throws Exception {
        assertEquals(2L, (long) offMain(() -> themes.insertTheme(theme(2, 1, true, true))));
        // A second insert of the same id returns -1 instead of replacing the row.
        assertEquals(-1L, (long) offMain(() -> themes.insertTheme(theme(2, 1, true, true))));
        offMain(() -> themes.insertTheme(theme(3, 1, false, false)));
        offMain(() -> themes.insertTheme(theme(4, 2, false, true)));
        // Theme 3's last flag is false and theme 4 belongs to religion 2, so religion 1 lists
        // themes 1 and 2, in id order.
        assertEquals(java.util.Arrays.asList(1, 2), ids(offMain(() -> themes.getThemesByReligion(1))));

        // Installing theme 2 uninstalls theme 1.
        Theme two = offMain(() -> themes.getThemeById(2));
        two.setInstalled(true);
        offMain(() -> { themes.updateTheme(two); return null; });
        // getDefaultTheme returns the installed theme.
        assertEquals(2, offMain(themes::getDefaultTheme).getId());
        assertFalse(offMain(() -> themes.getThemeById(1)).isInstalled());

        // Deleting it clears its flags and falls back to theme 1; theme 1 itself stays.
        offMain(() -> { themes.deleteTheme(two); return null; });
        Theme removed = offMain(() -> themes.getThemeById(2));
        assertFalse(removed.isDownloaded() || removed.isInstalled());
        assertEquals(1, offMain(themes::getDefaultTheme).getId());
        // Theme 1 is the fallback, so deleting it leaves it downloaded and installed.
        offMain(() -> { themes.deleteTheme(themes.getThemeById(1)); return null; });
        Theme one = offMain(() -> themes.getThemeById(1));
        assertTrue(one.isDownloaded() && one.isInstalled());
    }

    @Test
    public void updateInstallStatusStoresArtFileNames() throws Exception {
        Theme theme = theme(5, 2, true, true);
        offMain(() -> themes.insertTheme(theme));
        theme.setOffFileName("off");
        theme.setOnFileName("on");
        theme.setNoFlashFileName("noflash");
        // updateInstallStatus must store the three art file names, checked by reading the theme
        // back by id.
        offMain(() -> { themes.updateInstallStatus(theme); return null; });
        Theme stored = offMain(() -> themes.getThemeById(5));
        assertEquals("off", stored.getOffFileName());
        assertEquals("on", stored.getOnFileName());
        assertEquals("noflash", stored.getNoFlashFileName());
    }
}
