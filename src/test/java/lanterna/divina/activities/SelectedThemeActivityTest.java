/*
 * Opens the theme detail screen for an id passed in the "param_theme-id" extra. Themes are first
 * stored with storeDownloadedTheme using two art colours. The tests check that touch alternates
 * the art and that the three menu actions work through their confirm dialogs and snackbars. The
 * actions are setting the main background, setting the lock-screen wallpaper and removing a theme.
 * Persisted state is read back from the ThemeDao with calls wrapped in offMain. The set-background
 * result is then fed to the main screen to show it applies the theme.
 */
package lanterna.divina.activities;

import static lanterna.divina.AppTestSupport.backgroundColor;
import static lanterna.divina.AppTestSupport.offMain;
import static lanterna.divina.AppTestSupport.snackbarText;
import static lanterna.divina.AppTestSupport.storeDownloadedTheme;
import static lanterna.divina.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import java.io.File;

import lanterna.divina.R;
import lanterna.divina.delegate.Delegate;
import lanterna.divina.domain.Theme;
import lanterna.divina.domain.ThemeDao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SelectedThemeActivityTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * The cast fails unless the manifest's Application implements Delegate.
     */
    private final ThemeDao themes = ((Delegate) context).getThemeDao();

    private SelectedThemeActivity open(int themeId) {
        SelectedThemeActivity activity = Robolectric.buildActivity(SelectedThemeActivity.class,
                new Intent(context, SelectedThemeActivity.class).putExtra("param_theme-id", themeId)).setup().get();
        // The screen loads the art asynchronously; a background on the content view marks the
        // theme as shown. For an unknown id this wait would never succeed.
        waitFor(() -> activity.findViewById(R.id.content).getBackground() != null);
        return activity;
    }

    /** Chooses the menu item, then the dialog's choice (or -1) and its positive button. */
    private void confirm(SelectedThemeActivity activity, int menuItem, int choice, int message) {
        shadowOf(activity).clickMenuItem(menuItem);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        if (choice >= 0) {
            // Selects an entry of the dialog's single-choice list; dialogs without a list are
            // passed -1 so this is skipped.
            dialog.getListView().performItemClick(null, choice, choice);
        }
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The action finishes asynchronously, and its snackbar text is the signal that it has
        // completed.
        waitFor(() -> context.getString(message).equals(snackbarText(activity)));
    }

    private static void touch(View view) {
        // One ACTION_DOWN at (0, 0) with zero timestamps is enough to flip the art; no ACTION_UP
        // is sent.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
    }

    @Test
    public void showsThemeTitleAndAlternatesArtOnTouch() throws Exception {
        // Theme 7 is stored with BLUE as its first art and YELLOW as its second.
        storeDownloadedTheme(context, 7, Color.BLUE, Color.YELLOW);
        SelectedThemeActivity activity = open(7);
        View content = activity.findViewById(R.id.content);
        assertEquals("Theme", activity.getTitle().toString());
        assertEquals(Color.BLUE, backgroundColor(content));
        // Each touch swaps the art, so two touches return to the first colour.
        touch(content);
        assertEquals(Color.YELLOW, backgroundColor(content));
        touch(content);
        assertEquals(Color.BLUE, backgroundColor(content));
    }

    @Test
    public void menuOpensNoDialogWhenNoThemeWasFound() {
        // No theme 7 7 exists, so the background never appears. The test waits for the progress
        // view to be hidden instead of calling open.
        SelectedThemeActivity activity = Robolectric.buildActivity(SelectedThemeActivity.class,
                new Intent(context, SelectedThemeActivity.class).putExtra("param_theme-id", 77)).setup().get();
        waitFor(() -> activity.findViewById(R.id.progress).getVisibility() == View.GONE);
        for (int item : new int[] {R.id.menu_item_set_wallpaper_android, R.id.menu_item_set_background_theme, R.id.menu_item_remove_theme_gallery}) {
            shadowOf(activity).clickMenuItem(item);
        }
        // With no theme loaded, none of the three items may open a confirmation dialog.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void setAsBackgroundInstallsThemeShownByMainScreen() throws Exception {
        storeDownloadedTheme(context, 7, Color.BLUE, Color.YELLOW);
        SelectedThemeActivity activity = open(7);
        confirm(activity, R.id.menu_item_set_background_theme, -1, R.string.snackbar_set_background_theme_success);
        // Setting it as background makes theme 7 the default theme stored in the DAO.
        assertEquals(7, offMain(themes::getDefaultTheme).getId());
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Intent result = shadowOf(activity).getResultIntent();
        // Leaving after the change returns a result whose theme_changed flag tells the caller to
        // reload.
        assertTrue(activity.isFinishing() && result.getBooleanExtra("theme_changed", false));

        FlashlightActivity main = FlashlightActivityTest.launch();
        shadowOf(main).clickMenuItem(R.id.menu_item_themes_gallery);
        Intent gallery = shadowOf(main).getNextStartedActivity();
        // Hands the detail screen's result to the main screen as the answer to its gallery
        // request. The main screen then switches to theme 7's first art and title.
        shadowOf(main).receiveResult(gallery, Activity.RESULT_OK, result);
        waitFor(() -> backgroundColor(main.findViewById(R.id.content)) == Color.BLUE);
        assertEquals("Theme", main.getTitle().toString());
    }

    @Test
    public void setAsLockScreenWallpaper() throws Exception {
        storeDownloadedTheme(context, 7, Color.BLUE, Color.YELLOW);
        SelectedThemeActivity activity = open(7);
        // Choice 1 in the wallpaper dialog targets the lock screen only: the lock bitmap gets the
        // theme's first colour and the system wallpaper stays unset.
        confirm(activity, R.id.menu_item_set_wallpaper_android, 1, R.string.snackbar_set_wallpaper_android_success);
        WallpaperManager wallpapers = WallpaperManager.getInstance(context);
        assertEquals(Color.BLUE, shadowOf(wallpapers).getBitmap(WallpaperManager.FLAG_LOCK).getPixel(0, 0));
        assertNull(shadowOf(wallpapers).getBitmap(WallpaperManager.FLAG_SYSTEM));
    }

    @Test
    public void removeClearsDownloadedThemeButKeepsDefault() throws Exception {
        Theme stored = storeDownloadedTheme(context, 7, Color.BLUE, Color.YELLOW);
        stored.setInstalled(true);
        // Marking the stored theme installed means the removal must also clear the installed flag
        // and reset the default.
        offMain(() -> { themes.updateTheme(stored); return null; });
        SelectedThemeActivity activity = open(7);
        confirm(activity, R.id.menu_item_remove_theme_gallery, -1, R.string.snackbar_remove_theme_gallery_success);
        Theme removed = offMain(() -> themes.getThemeById(7));
        assertFalse(removed.isDownloaded() || removed.isInstalled());
        // Removal also deletes the theme's art file from storage.
        assertFalse(new File(stored.getThemeFilePath(context, stored.getOffFileName())).exists());
        // After removal the default theme falls back to id 1.
        assertEquals(1, offMain(themes::getDefaultTheme).getId());
        assertTrue(activity.isFinishing() && shadowOf(activity).getResultIntent().getBooleanExtra("theme_changed", false));

        // Theme 1 cannot be removed: the dialog ends in a different snackbar and the screen stays
        // open.
        SelectedThemeActivity defaultTheme = open(1);
        confirm(defaultTheme, R.id.menu_item_remove_theme_gallery, -1, R.string.snackbar_remove_theme_default_gallery);
        assertFalse(defaultTheme.isFinishing());
    }
}
