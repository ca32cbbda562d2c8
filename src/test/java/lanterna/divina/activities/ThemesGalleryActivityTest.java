/*
 * Robolectric tests of ThemesGalleryActivity, which shows one tab and page per religion, each page
 * a RecyclerView grid of themes, and lets the user search for new themes, download a theme's art
 * and open a downloaded theme. Tests seed the ThemeDao through offMain, open the activity with
 * launch, then click menu items or cells and poll with waitFor, mostly for a given snackbar text.
 * holdingTasks keeps the AsyncTasks a click starts from running, so a test can act while one is
 * still pending.
 */
package lanterna.divina.activities;

import static lanterna.divina.AppTestSupport.offMain;
import static lanterna.divina.AppTestSupport.snackbarText;
import static lanterna.divina.AppTestSupport.theme;
import static lanterna.divina.AppTestSupport.themeServer;
import static lanterna.divina.AppTestSupport.waitFor;
import static lanterna.divina.AppTestSupport.withThemeServerDown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.room.RoomDatabase;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import lanterna.divina.R;
import lanterna.divina.delegate.Delegate;
import lanterna.divina.domain.Religion;
import lanterna.divina.domain.ReligionDaoImpl;
import lanterna.divina.domain.Theme;
import lanterna.divina.domain.ThemeDao;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ThemesGalleryActivityTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final ThemeDao themes = ((Delegate) context).getThemeDao();
    /**
     * Set by launch, or directly in the local load error test; grid, cell and waitForSnackbar read
     * it, so they only work after one of these.
     */
    private ThemesGalleryActivity activity;

    @Before
    public void startServer() throws Exception {
        themeServer();
    }

    private ThemesGalleryActivity launch() {
        // setup brings the activity to resumed and visible, but page 0's fragment view and adapter
        // may come later, so the wait covers them; tests that count items or find cells depend on
        // it.
        activity = Robolectric.buildActivity(ThemesGalleryActivity.class).setup().get();
        waitFor(() -> grid(0) != null && grid(0).getAdapter() != null);
        return activity;
    }

    private RecyclerView grid(int page) {
        // ViewPager2's FragmentStateAdapter tags each page's fragment "f" plus its item id, taken
        // here as the page position; a page not yet created has no fragment or view, so this
        // returns null and callers poll.
        androidx.fragment.app.Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag("f" + page);
        return fragment == null || fragment.getView() == null ? null : fragment.getView().findViewById(R.id.recycler_view);
    }

    private View cell(int position) {
        // A grid can have its adapter before it lays out cells, so this waits for the holder to be
        // bound; only page 0 is searched.
        waitFor(() -> grid(0).findViewHolderForAdapterPosition(position) != null);
        return grid(0).findViewHolderForAdapterPosition(position).itemView;
    }

    private void waitForSnackbar(int message) {
        try {
            waitFor(() -> context.getString(message).equals(snackbarText(activity)));
        } catch (AssertionError e) {
            // A waitFor timeout arrives as an AssertionError; rethrowing with the text actually
            // shown, or null if none, tells which message came instead.
            throw new AssertionError("snackbar shown: " + snackbarText(activity), e);
        }
    }

    /** Holds the tasks that the action starts, then runs them on another thread, back on the real executor. */
    private static void holdingTasks(Runnable action) {
        // Tasks are added on the calling thread and run from the new thread, so the list must be
        // safe to share between threads.
        List<Runnable> held = new CopyOnWriteArrayList<>();
        // From here every AsyncTask execution lands in the list instead of running, so a search or
        // download started by action stays in progress.
        ShadowPausedAsyncTask.overrideExecutor(held::add);
        action.run();
        // Restored before the held tasks are let go, so tasks started later, such as by another
        // click, run normally.
        ShadowPausedAsyncTask.overrideExecutor(AsyncTask.SERIAL_EXECUTOR);
        // Running them on their own thread leaves the test thread free to poll with waitFor while
        // results are posted to the main looper.
        new Thread(() -> held.forEach(Runnable::run)).start();
    }

    private void search() {
        shadowOf(activity).clickMenuItem(R.id.menu_item_search_themes);
    }

    @Test
    @Config(qualifiers = "pt")
    public void opensWithReligionTabsAndTheirShownThemes() throws Exception {
        // Theme 21's last flag is false and page 1 is expected to hold one item, so only theme 20
        // counts there.
        offMain(() -> themes.insertTheme(theme(20, 2, false, true)));
        offMain(() -> themes.insertTheme(theme(21, 2, false, false)));
        launch();
        TabLayout tabs = activity.findViewById(R.id.tab_layout);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++) titles.add(tabs.getTabAt(i).getText().toString());
        assertEquals(java.util.Arrays.asList("Cristianismo", "Judaísmo", "Budismo"), titles);
        // Nothing was seeded for the first religion, so its single item is the theme already in
        // the database.
        assertEquals(1, grid(0).getAdapter().getItemCount());

        ((ViewPager2) activity.findViewById(R.id.view_pager)).setCurrentItem(1, false);
        waitFor(() -> grid(1) != null && grid(1).getAdapter() != null);
        assertEquals(1, grid(1).getAdapter().getItemCount());
    }

    @Test
    public void searchAddsNewThemesAndSyncsReligions() throws Exception {
        // The theme is read back as downloaded after three searches, so a search must not reset a
        // theme the device already holds.
        offMain(() -> themes.insertTheme(theme(2, 1, true, true)));
        launch();
        search();
        waitForSnackbar(R.string.snackbar_partial_themes_download_completd_1);
        // Three themes are expected both in the grid and in the database, so found themes are
        // stored, not only shown.
        assertEquals(3, grid(0).getAdapter().getItemCount());
        assertEquals(3, offMain(() -> themes.getThemesByReligion(1)).size());
        ReligionDaoImpl religionDao = (ReligionDaoImpl) ((Delegate) context).getReligionDao();
        // Religions sync apart from the themes, so the snackbar can come before the four shown
        // religions are stored.
        waitFor(() -> {
            try {
                return offMain(religionDao::getShownReligions).size() == 4;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        Religion renamed = offMain(religionDao::getShownReligions).get(1);
        // The existing religion at index 1 takes its new English name from the sync.
        assertEquals("Judaism (Torah)", renamed.getReligionNameEn());

        search();
        waitForSnackbar(R.string.snackbar_partial_themes_download_completd_2);
        // A search that finds nothing new keeps the shown list as the next request's body.
        search();
        // No message is checked for the third search, so the busy flag is polled until it ends
        // before reading the database.
        waitFor(() -> !activity.busy);
        assertTrue(offMain(() -> themes.getThemeById(2)).isDownloaded());
    }

    @Test
    public void localLoadErrorShowsErrorLayout() throws Exception {
        // The application's private database field is read by reflection; dropping the religion
        // table makes the activity's load fail, and launch is not used since no grid would get an
        // adapter.
        RoomDatabase database = ReflectionHelpers.getField(context, "database");
        offMain(() -> { database.getOpenHelper().getWritableDatabase().execSQL("DROP TABLE religion"); return null; });
        activity = Robolectric.buildActivity(ThemesGalleryActivity.class).setup().get();
        waitFor(() -> activity.findViewById(R.id.layoutError).getVisibility() == View.VISIBLE);
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void searchReportsServerDownAndNoNetwork() throws Exception {
        launch();
        withThemeServerDown(() -> {
            search();
            waitForSnackbar(R.string.snackbar_connection_error);
        });
        // Checked with the server back up, so the wifi off message comes from the missing network,
        // not from a failed request.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        search();
        waitForSnackbar(R.string.snackbar_wifi_off);
        // Neither search added themes, so the first religion still holds only its one theme.
        assertEquals(1, offMain(() -> themes.getThemesByReligion(1)).size());
    }

    @Test
    public void downloadSavesArtOrReportsUnknownTheme() throws Exception {
        offMain(() -> themes.insertTheme(theme(2, 1, false, true)));
        offMain(() -> themes.insertTheme(theme(99, 1, false, true)));
        launch();
        holdingTasks(() -> {
            // The first click starts a download that stays held; the second, on another theme,
            // must be refused with the wait message.
            cell(1).findViewById(R.id.btDownload).performClick();
            cell(2).findViewById(R.id.btDownload).performClick();
            waitForSnackbar(R.string.snackbar_wait_for_download_in_progress);
        });
        waitForSnackbar(R.string.snackbar_download_complete_theme);
        Theme stored = offMain(() -> themes.getThemeById(2));
        assertTrue(stored.isDownloaded());
        // The stored name comes from the download, replacing the seeded one, and all three art
        // files must exist.
        assertEquals("Golden Cross", stored.getThemeNameEn());
        for (String name : new String[] {stored.getOffFileName(), stored.getOnFileName(), stored.getNoFlashFileName()}) {
            assertTrue(new File(stored.getThemeFilePath(context, name)).isFile());
        }

        cell(2).findViewById(R.id.btDownload).performClick();
        // Theme 99 is expected to be unknown to the server, so its download fails and it stays not
        // downloaded.
        waitForSnackbar(R.string.snackbar_download_error);
        assertFalse(offMain(() -> themes.getThemeById(99)).isDownloaded());
    }

    @Test
    public void tapOpensDownloadedThemeOnly() throws Exception {
        offMain(() -> themes.insertTheme(theme(2, 1, false, true)));
        launch();
        cell(1).performClick();
        waitForSnackbar(R.string.snackbar_not_downloaded_theme_selected_user);
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Cell 0 is theme 1, already downloaded, so it opens SelectedThemeActivity with id 1; the
        // default 0 would fail the check.
        cell(0).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(SelectedThemeActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(1, started.getIntExtra("param_theme-id", 0));
    }

    @Test
    public void upWaitsForRunningTaskThenReturnsResult() {
        launch();
        holdingTasks(() -> {
            search();
            // With the search held, Up is expected to be refused with the wait message and leave
            // the activity running.
            shadowOf(activity).clickMenuItem(android.R.id.home);
            waitForSnackbar(R.string.snackbar_wait_for_download_in_progress);
            assertFalse(activity.isFinishing());
        });
        waitForSnackbar(R.string.snackbar_partial_themes_download_completd_1);
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertTrue(activity.isFinishing());
        // The default true makes a missing theme_changed extra fail; only a search ran, so false
        // is expected.
        assertFalse(shadowOf(activity).getResultIntent().getBooleanExtra("theme_changed", true));
    }
}
