/*
 * Shows one theme by id and lets the user flip between its on and off art by touching the content.
 * From the menu the theme can be installed as the app background, set as the device wallpaper, or
 * removed. Every action goes through the single AsyncCallback the activity implements: a confirm
 * handler sets pendingAction and calls executeTask, and doInBackground, onPostExecute and onError
 * branch on pendingAction. Loading is the first action, started from onCreate, and the menu
 * actions and touches wait until theme is non-null. Leaving by back or up returns theme_changed to
 * the caller.
 */
package lanterna.divina.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.WallpaperManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import java.io.IOException;

import app.core.task.AsyncCallback;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import app.util.AppUtils;
import lanterna.divina.R;
import lanterna.divina.domain.Theme;

public class SelectedThemeActivity extends BaseActivity implements AsyncCallback {

    /**
     * Set by a successful install or removal in doInBackground and returned as the theme_changed
     * extra when the activity is left.
     */
    private boolean themeChanged = false;

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selected_theme);

        // Kept for the background swaps in onContentTouch and onPostExecute; the touch listener is
        // set on the same view.
        contentLayout = findViewById(R.id.content);
        progressBar   = findViewById(R.id.progress);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        findViewById(R.id.content).setOnTouchListener(this::onContentTouch);
        // get int from intent
        themeId = getIntent().getIntExtra("param_theme-id", 1);
        // pendingAction starts as ACTION_LOAD_THEME, so this first run fetches theme from the DAO.
        executeTask(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.activity_selected_theme_menu, menu);
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back sets the result before finishing so the caller gets theme_changed. Any other key
        // returns false without calling super, so it is reported as not handled.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishWithResult();
            finish();
            return true;
        }
        return false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The theme's items do nothing until the load task has filled in theme, as touches do.
        if (theme == null && id != android.R.id.home) {
            return true;
        }
        switch (id) {
            case R.id.menu_item_set_background_theme:
                showAlertSetTheme();
                return true;
            case R.id.menu_item_set_wallpaper_android:
                showAlertSetWallpaper();
                return true;
            case R.id.menu_item_remove_theme_gallery:
                showAlertDeleteFromGallery();
                return true;
            case android.R.id.home:
                finishWithResult();
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Only sets the result; each caller calls finish() right after, and the result must be set
     * before that for the caller to receive it.
     */
    private void finishWithResult() {
        Intent data = new Intent();
        data.putExtra("theme_changed", themeChanged);
        setResult(Activity.RESULT_OK, data);
    }

    private ConstraintLayout contentLayout;
    /**
     * Values for pendingAction. One must be set before executeTask so that the task hooks take the
     * matching branch.
     */
    private final static int ACTION_LOAD_THEME = 0;
    private final static int ACTION_SET_NEW_THEME = 1;
    private final static int ACTION_SET_WALLPAPER_BACKGROUND_THEME = 2;
    private final static int ACTION_REMOVE_THEME = 3;
    /**
     * WallpaperManager flags chosen in the wallpaper dialog on API 24 and up; doInBackground reads
     * them when it sets the wallpaper.
     */
    private int wallpaperTarget;
    private int pendingAction = ACTION_LOAD_THEME;
    private Theme theme;
    private int themeId;
    /**
     * Flipped on each touch of the content. False means the off art is shown, which is the state
     * loading leaves.
     */
    private boolean backgroundToggled = false;
    private boolean defaultThemeSelected = false;

    public boolean onContentTouch(View v, MotionEvent event) {
        if(theme != null) {
            // Assigns and tests in one step: the first touch flips false to true and shows the on
            // art, and the second shows the off art again.
            if (backgroundToggled = !backgroundToggled) {
                contentLayout.setBackground(theme.getOnDrawable(this));
            } else {
                contentLayout.setBackground(theme.getOffDrawable(this));
            }
        }
        // Returning false leaves the touch unconsumed, so the view's normal handling still runs.
        return false;
    }

    private void showAlertSetWallpaper() {
        Bundle params = new Bundle();
        // The event params are built before the dialog but logged only on confirm. theme is
        // non-null here because the menu ignores this item until loading finishes.
        params.putString("set_wallpaper_android", theme.getThemeNamePt());
        // setup a dialog window
        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(this);
        builder.setTitle(getString(R.string.alert_title_set_wallpaper_android));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // Reset each time the dialog opens so it matches the preselected choice, index 0, even
            // if an earlier dialog picked another target.
            wallpaperTarget = WallpaperManager.FLAG_SYSTEM;
            // Indexes must follow the order of alert_choice_items_set_wallpaper_theme:
            // 0 system, 1 lock screen, 2 both.
            // Any other index leaves wallpaperTarget unchanged.
            DialogInterface.OnClickListener choiceClickListener = (dialog, which) -> {
                switch(which) {
                    case 0:
                        wallpaperTarget = WallpaperManager.FLAG_SYSTEM;
                        break;
                    case 1:
                        wallpaperTarget = WallpaperManager.FLAG_LOCK;
                        break;
                    case 2:
                        wallpaperTarget = WallpaperManager.FLAG_SYSTEM | WallpaperManager.FLAG_LOCK;
                        break;
                }
            };

            builder.setSingleChoiceItems(getResources().getStringArray(R.array.alert_choice_items_set_wallpaper_theme), 0, choiceClickListener);
            builder.setPositiveButton(getString(R.string.btOk), (dialog, which) -> onWallpaperConfirmed(params, dialog, which));
        } else {
            // Below API 24 there is no target choice, and doInBackground sets the wallpaper with
            // the one-argument setBitmap.
            builder.setMessage(getString(R.string.alert_message_set_wallpaper_theme));
            builder.setPositiveButton(getString(R.string.btn_yes), (dialog, which) -> onWallpaperLegacyConfirmed(params, dialog, which));
        }
        // Cancel does nothing: no task runs and nothing is logged.
        builder.setNegativeButton(getString(R.string.btn_no), (_dialog, _id) -> {})
                .show();
    }

    private void showAlertSetTheme() {
        String title = getString(R.string.alert_title_set_background_theme);
        String message = getString(R.string.alert_message_set_background_theme);

        // setup a dialog window
        new MaterialAlertDialogBuilder(this).setTitle(title).setMessage(message)
            .setPositiveButton(getString(R.string.btn_yes), this::onBackgroundConfirmed)
            .setNegativeButton(getString(R.string.btn_no), (_dialog, _id) -> {})
            .show();
    }

    private void showAlertDeleteFromGallery() {
        String title = getString(R.string.alert_title_remove_theme_gallery);
        String message = getString(R.string.alert_message_remove_theme_gallery);

        // setup a dialog window
        new MaterialAlertDialogBuilder(this).setTitle(title).setMessage(message)
                .setPositiveButton(getString(R.string.btn_yes), this::onRemoveConfirmed)
                .setNegativeButton(getString(R.string.btn_no), (_dialog, _id) -> {})
                .show();
    }

    /**
     * The task starts before the logging. This dialog could only open after theme was loaded, so
     * getThemeNamePt() has a theme to read.
     */
    public void onBackgroundConfirmed(DialogInterface dialog, int whichButton) {
        pendingAction = ACTION_SET_NEW_THEME;
        executeTask(this);
        if(analytics != null) {
            Bundle params = new Bundle();
            params.putString("install_theme", theme.getThemeNamePt());
            analytics.logEvent("themes_gallery", params);
        }
    }

    /**
     * Uses the wallpaperTarget left by the choice listener; the dialog and button arguments are
     * not used.
     */
    public void onWallpaperConfirmed(Bundle params, DialogInterface dialog, int whichButton) {
        pendingAction = ACTION_SET_WALLPAPER_BACKGROUND_THEME;
        executeTask(this);
        if(analytics != null) {
            analytics.logEvent("themes_gallery", params);
        }
    }

    /**
     * Same as onWallpaperConfirmed but reached below API 24, where doInBackground does not read
     * wallpaperTarget.
     */
    public void onWallpaperLegacyConfirmed(Bundle params, DialogInterface dialog, int whichButton) {
        pendingAction = ACTION_SET_WALLPAPER_BACKGROUND_THEME;
        executeTask(this);
        if(analytics != null) {
            analytics.logEvent("themes_gallery", params);
        }
    }

    /**
     * Removing theme id 1 is logged here too, because the check that stops it happens later, in
     * doInBackground.
     */
    public void onRemoveConfirmed(DialogInterface dialog, int whichButton) {
        pendingAction = ACTION_REMOVE_THEME;
        executeTask(this);
        if(analytics != null) {
            Bundle params = new Bundle();
            params.putString("uninstall_theme", theme.getThemeNamePt());
            analytics.logEvent("themes_gallery", params);
        }
    }

    /**
     * Failure outcome for the action in pendingAction: a failed load shows the error layout, a
     * failed install or wallpaper change shows a snackbar, and a failed removal shows no message.
     */
    @Override
    public void onError(Exception ex) {
        runOnUiThread(() -> hideProgress());
        switch(pendingAction) {
            case ACTION_LOAD_THEME:
                runOnUiThread(() -> {
                    findViewById(R.id.layoutError).setVisibility(android.view.View.VISIBLE);
                    hideProgress();
                });
                break;
            case ACTION_SET_NEW_THEME:
                showSnackbar(findViewById(R.id.content), getString(R.string.snackbar_set_background_theme_error));
                break;
            case ACTION_SET_WALLPAPER_BACKGROUND_THEME:
                showSnackbar(findViewById(R.id.content), getString(R.string.snackbar_set_wallpaper_theme_error));
                break;
        }
        pendingAction = ACTION_SET_WALLPAPER_BACKGROUND_THEME;
    }

    @Override
    public void onPreExecute() {
        showProgress();
    }

    @Override
    public void onPostExecute() {
        switch(pendingAction) {
            case ACTION_LOAD_THEME:
                if(theme != null) {
                    contentLayout.setBackground(theme.getOffDrawable(this));
                    setTitle(theme.getLocalizedName(this));
                }
                break;
            case ACTION_SET_NEW_THEME:
                showSnackbar(findViewById(R.id.content), getString(R.string.snackbar_set_background_theme_success));
                break;
            case ACTION_SET_WALLPAPER_BACKGROUND_THEME:
                showSnackbar(findViewById(R.id.content), getString(R.string.snackbar_set_wallpaper_android_success));
                break;
            case ACTION_REMOVE_THEME:
                // A removed theme closes the screen with theme_changed set. Theme id 1 was not
                // removed, so the screen stays open with a different message.
                if(!defaultThemeSelected) {
                    showSnackbar(findViewById(R.id.content), getString(R.string.snackbar_remove_theme_gallery_success));
                    finishWithResult();
                    finish();
                }
                else
                    showSnackbar(findViewById(R.id.content), getString(R.string.snackbar_remove_theme_default_gallery));
                break;
        }

        hideProgress();
    }

    @Override
    public void doInBackground() throws IOException {
        switch(pendingAction) {
            case ACTION_LOAD_THEME:
                // A null result from the DAO is handled by onPostExecute and by the null guards in
                // the other branches.
                theme = delegate.getThemeDao().getThemeById(themeId);
                break;
            case ACTION_SET_NEW_THEME:
                if(theme == null)
                    return;
                // The flag is written back through the DAO, and themeChanged then tells the caller
                // that a theme changed.
                theme.setInstalled(true);
                delegate.getThemeDao().updateTheme(theme);
                themeChanged = true;
                break;
            case ACTION_SET_WALLPAPER_BACKGROUND_THEME:
                try {
                    Bitmap wallpaper = null;
                    byte[] data;
                    WallpaperManager wallpaperManager = (WallpaperManager) getSystemService(android.content.Context.WALLPAPER_SERVICE);
                    // Theme id 1 reads its off art from the bundled raw resource. Every other
                    // theme reads its off file from the path that getThemeFilePath builds.
                    if(theme.getId() == 1) {
                        data = AppUtils.readBytes(getResources().openRawResource(R.raw.theme_art_off));
                        if(data != null) {
                            try {
                                wallpaper = BitmapFactory.decodeByteArray(data, 0, data.length);
                            } catch (Exception e) {
                                wallpaper = null;
                            }
                        }
                    } else {
                        data = AppUtils.loadFile(theme.getThemeFilePath(this, theme.getOffFileName()));
                        if(data != null) {
                            try {
                                wallpaper = BitmapFactory.decodeByteArray(data, 0, data.length);
                            } catch (Exception e) {
                                wallpaper = null;
                            }
                        }
                    }
                    // On API 24 and up, setBitmap with a null crop hint and allowBackup false
                    // applies the bitmap to the screens in wallpaperTarget, for example
                    // FLAG_SYSTEM | FLAG_LOCK for both.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                        wallpaperManager.setBitmap(wallpaper, null, false, wallpaperTarget);
                    else
                        wallpaperManager.setBitmap(wallpaper);
                } catch (Exception e) {
                    // The exception is logged and then rethrown so that it leaves doInBackground.
                    AppUtils.logE("BaseActivity", "doInBackground", ">>", e.getMessage(), e);
                    throw e;
                }
                break;
            case ACTION_REMOVE_THEME:
                if(theme == null)
                    return;
                // Theme id 1 is never deleted. The flag makes onPostExecute show the message for
                // it instead of closing the screen.
                if(theme.getId() == 1) {
                    defaultThemeSelected = true;
                    return;
                }
                // The DAO row is deleted first, then the theme's art files, and themeChanged is
                // set only after both calls return.
                delegate.getThemeDao().deleteTheme(theme);
                theme.deleteArtFiles(this);
                themeChanged = true;
                break;
        }
    }
}
