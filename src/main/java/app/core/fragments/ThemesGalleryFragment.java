/*
 * Shows a two-column grid of themes for one religion id and runs every load and download through
 * the single task slot inherited from the base class. A caller sets state and then calls
 * startTask. onPreExecute shows a progress bar, doInBackground does the database or network work
 * for that state, and onPostExecute or onError reports the outcome, hides the bar and resets state
 * to CONTINUE. The themes list is both sent to the server and refilled from ThemeDao, and the
 * adapter is rebuilt from it after successful loads. Selecting a theme opens SelectedThemeActivity
 * with request code 1, and the grid reloads when that activity reports a changed theme.
 */
package app.core.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.analytics.FirebaseAnalytics;

import com.google.gson.GsonBuilder;

import app.core.adapters.ThemesAdapter;
import app.core.api.ApiClient;
import app.core.task.AsyncCallback;
import app.core.util.NetworkUtils;
import app.util.AppUtils;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import java.io.IOException;
import java.util.List;

import retrofit2.Response;

import lanterna.divina.R;
import lanterna.divina.activities.SelectedThemeActivity;
import lanterna.divina.activities.ThemesGalleryActivity;
import lanterna.divina.domain.Theme;
import lanterna.divina.domain.ThemeDao;

/**
 * Grid of themes for one religion id. All work runs through one BackgroundTask, and state picks
 * its job. LOADING reads the database, DOWNLOADING_THEMES fetches themes from the server, and
 * DOWNLOADING_SELECTED_THEME fetches one full theme.
 */
public class ThemesGalleryFragment extends BaseThemesFragment implements AsyncCallback {

    private static final String TAG = "ThemesGalleryFragment";

    // system states
    private static final int LOADING = 10;
    private static final int DOWNLOADING_THEMES = 11;
    private static final int DOWNLOADING_SELECTED_THEME = 12;
    /**
     * Idle value: it matches no case in updateProgress, onPostExecute or doInBackground, so
     * nothing runs for it.
     */
    private static final int CONTINUE = 2;

    private ThemesGalleryActivity activity;

    private RecyclerView recyclerView;

    /**
     * religionId comes from the fragment arguments and selects which themes are loaded from the
     * database and requested from the server.
     */
    private int state = LOADING, religionId;
    /**
     * Progress bar of the grid item whose download is running; it is supplied by downloadTheme.
     */
    private ProgressBar themeProgressBar;
    private List<Theme> themes;
    private Theme selectedTheme;
    /**
     * partialDownload and fullDownload are set in doInBackground and read in onPostExecute;
     * resetState clears them after each task.
     */
    private boolean partialDownload = false, fullDownload = false, themeChanged = false;


    /**
     * Toggles visibility rather than setting it, so the call in onPreExecute shows the bar and the
     * call after the task hides it again. Which bar is toggled depends on state, and when state is
     * CONTINUE no case matches and nothing changes.
     */
    private void updateProgress() {

        switch (state) {
            case DOWNLOADING_SELECTED_THEME:

                if (themeProgressBar == null) {
                    return;
                }

                if (themeProgressBar.getVisibility() == View.VISIBLE) {
                    themeProgressBar.setVisibility(View.GONE);
                } else {
                    themeProgressBar.setVisibility(View.VISIBLE);
                    // The snackbar appears only on the showing half of the toggle, that is, when
                    // the task starts.
                    showSnackbar(getString(R.string
                            .snackbar_downloading_theme));
                }
                break;

            case LOADING:
            case DOWNLOADING_THEMES:

                if (progressBar.getVisibility() == View.VISIBLE) {

                    if (progressBar != null) {
                        progressBar.setVisibility(View.GONE);
                    }

                } else {

                    if (progressBar != null) {
                        progressBar.setVisibility(View.VISIBLE);
                    }

                    // A plain database load shows the bar without a snackbar.
                    if (state == DOWNLOADING_THEMES) {
                        showSnackbar(getString(R.string
                                .snackbar_downloading_themes_partially));
                    }
                }
                break;
        }
    }


    @Override
    public void onPostExecute() {
        int message;

        switch (state) {
            case LOADING:

                applyThemes();
                break;

            case DOWNLOADING_SELECTED_THEME:

                // Shows the error message unless the request succeeded and the art files were
                // saved. For example, success true with a null body leaves fullDownload false, so
                // the error is shown and the grid is not rebuilt.
                message = (!success || !fullDownload) ? R.string.snackbar_download_error :
                        R.string.snackbar_download_complete_theme;

                if (success && fullDownload) {
                    applyThemes();
                }

                showSnackbar(getString(message));
                break;

            case DOWNLOADING_THEMES:

                if (success) {

                    // partialDownload is true only when at least one received theme was newly
                    // inserted. In that case themes was already reloaded in doInBackground and the
                    // grid is rebuilt here; otherwise the grid stays as it was.
                    if (partialDownload) {

                        applyThemes();
                        message = R.string.snackbar_partial_themes_download_completd_1;

                    } else {
                        message = R.string.snackbar_partial_themes_download_completd_2;
                    }

                } else {
                    message = R.string.snackbar_download_error;
                }

                showSnackbar(getString(message));
                break;
        }

        // updateProgress must run before resetState, because once state is CONTINUE the toggle
        // matches no case and the bar would stay visible.
        updateProgress();
        resetState();

        if(activity != null) {
            activity.setBusy(false);
        }
    }

    @Override
    public void doInBackground() throws IOException {
        Response<List<Theme>> response;

        switch (state) {
            case LOADING:

                loadThemes();
                break;

            case DOWNLOADING_SELECTED_THEME:

                // Only fields marked with Expose are serialized into the request body.
                GsonBuilder gsonBuilder = new GsonBuilder();
                gsonBuilder.excludeFieldsWithoutExposeAnnotation();
                String json = gsonBuilder.create().toJson(selectedTheme);

                AppUtils.logD(TAG, "getFullThemeSelectedUser", ">>", "json: " + json
                        + ", religionId = " + religionId);

                RequestBody body = RequestBody.create(MediaType.parse("application/json"), json);

                // execute() blocks until the server answers, and an IOException propagates out of
                // doInBackground to the task.
                Response<Theme> themeResponse = ApiClient.getService().getFullTheme(body).execute();
                success = themeResponse.isSuccessful();

                AppUtils.logD(TAG, "getFullThemeSelectedUser", ">>", "isSuccessful: "
                        + themeResponse.isSuccessful() + ", code: " + themeResponse.code() + ", message: " + themeResponse.message());

                if (success) {

                    Theme newTheme = themeResponse.body();

                    // The theme counts as installed only if a body arrived and its art files were
                    // saved; only then is it marked downloaded in the database.
                    if (newTheme != null && newTheme.saveArtFiles(getContext())) {
                        newTheme.setDownloaded(true);
                        delegate.getThemeDao().updateInstallStatus(newTheme);
                        fullDownload = true;
                    } else  {
                        fullDownload = false;
                    }
                }

                // Reloading here lets onPostExecute rebuild the grid with the new downloaded
                // status.
                if(fullDownload) {
                    loadThemes();
                }

                break;

            case DOWNLOADING_THEMES:

                gsonBuilder = new GsonBuilder();
                gsonBuilder.excludeFieldsWithoutExposeAnnotation();
                // The currently shown themes are sent together with the religion id to request
                // further themes for this religion.
                json = gsonBuilder.create().toJson(themes);

                AppUtils.logD(TAG, "getThemesNotDownloadedForViewingInTheGallery", ">>", "json: " + json
                        + ", religionId = " + religionId);

                body = RequestBody.create(MediaType.parse("application/json"), json);

                response = ApiClient.getService().getThemesNotDownloaded(body, String.valueOf(religionId)).execute();
                success = response.isSuccessful();

                AppUtils.logD(TAG, "getThemesNotDownloadedForViewingInTheGallery", ">>", "isSuccessful: "
                        + response.isSuccessful() + ", code: " + response.code() + ", message: " + response.message());

                if (success) {

                    // themes keeps the shown list. It is replaced from the database only if
                    // partialDownload gets set below.
                    List<Theme> received = response.body();
                    ThemeDao themeDao = delegate.getThemeDao();

                    if (received != null && received.size() > 0) {

                        // Example: three themes received, two already stored and one new. The two
                        // are updated and stripped of their art files, the new one sets
                        // partialDownload, and the list is then reloaded.
                        for (Theme theme : received) {

                            long id = themeDao.insertTheme(theme);

                            // already stored: update it and remove its art files
                            if (id == -1) {
                                themeDao.updateInstallStatus(theme);
                                theme.deleteArtFiles(getContext());
                            } else {
                                partialDownload = true;
                            }
                        }
                    } else {
                        // An empty or missing body counts as no new themes, so onPostExecute shows
                        // the second completion message and leaves the grid unchanged.
                        partialDownload = false;
                    }
                }

                if(partialDownload) {
                    loadThemes();
                }
                break;
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        String message;

        switch (item.getItemId()) {

            case android.R.id.home:

                // Leaving is refused while a task is pending or running, so the activity does not
                // finish in the middle of a download.
                if (!isTaskRunning()) {
                    activity.reportResult();
                    activity.finish();
                } else {
                    showSnackbar(getString(R.string.snackbar_wait_for_download_in_progress));
                }
                return true;

            case R.id.menu_item_search_themes:

                // network available?
                if (NetworkUtils.isNetworkAvailable(activity.getApplicationContext())) {

                    if (!isTaskRunning()) {

                        // state must be set before startTask, because onPreExecute and
                        // doInBackground read it.
                        state = DOWNLOADING_THEMES;
                        // look for new themes
                        startTask(this);

                        if(activity != null) {
                            activity.startOnlineLoad();
                        }
                    } else {
                        message = getString(R.string.snackbar_wait_for_download_in_progress);
                        showSnackbar(message);
                    }

                } else {
                    message = getString(R.string.snackbar_wifi_off);
                    showSnackbar(message);
                }

                // register Firebase Event - Themes Gallery, item search themes selected
                if (analytics != null) {
                    // The search event is logged whether or not a download was actually started.
                    Bundle bundle = new Bundle();
                    bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "search_themes");
                    analytics.logEvent("themes_gallery", bundle);
                }

                return true;
        }

        return super.onOptionsItemSelected(item);
    }


    private void loadThemes() {
        // Replaces the themes field from the database. It is called inside doInBackground, and
        // onPostExecute applies the result later.
        themes = delegate.getThemeDao().getThemesByReligion(this.religionId);
    }


    private void resetState() {
        // Returns to the idle state and clears the flags, so the next task starts from false
        // values.
        state = CONTINUE;
        partialDownload = false;
        fullDownload = false;
        success = false;
    }


    private void applyThemes() {

        if (themes != null) {
            // show the current themes through a new adapter
            ThemesAdapter adapter = new ThemesAdapter(this, themes, delegate);
            // A new adapter is built on each apply instead of updating the old one.
            recyclerView.setAdapter(adapter);
        }
    }


    private void refreshThemes() {

        // A refresh is refused while another task is active, since only one task reference is
        // kept.
        if (isTaskRunning()) {
            showSnackbar(getString(R.string.snackbar_wait_for_download_in_progress));

        } else {
            state = LOADING;
            startTask(this);
        }
    }


    // ------------------ AsyncCallback />

    @Override
    public void onError(Exception e) {

        AppUtils.logE(TAG, "onError", ">>", e.getMessage(), e);

        // Inside the posted block, updateProgress runs before resetState for the same pairing as
        // in onPostExecute.
        activity.runOnUiThread(() -> {

            updateProgress();

            // theme connection failed?
            if (!success) {

                // If execute() threw, success is still false, so the connection error snackbar is
                // shown for either download state; a failed database load shows nothing.
                if (state == DOWNLOADING_THEMES || state == DOWNLOADING_SELECTED_THEME) {
                    showSnackbar(getString(R.string.snackbar_connection_error));
                }
            }

            resetState();
        });

        if(activity != null) {
            activity.setBusy(false);
        }
    }

    @Override
    public void onPreExecute() {
        if(activity != null) {
            // Marks the activity busy before the bar is toggled on; onPostExecute and onError
            // clear the busy flag.
            activity.setBusy(true);
        }

        updateProgress();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 1 matches the code used by selectTheme.
        if (requestCode == 1) {

            if (resultCode == Activity.RESULT_OK) {

                // A missing extra counts as unchanged, and data must be non-null whenever the
                // result is OK.
                themeChanged = data.getBooleanExtra("theme_changed", false);

                if (themeChanged) {
                    activity.setThemeChanged(true);
                    // Reloads from the database so the grid reflects the new theme; this is
                    // refused with a snackbar if a task is active.
                    refreshThemes();
                }
            }
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.activity = (ThemesGalleryActivity) getActivity();
        // Defaults to religion id 1 when the argument is absent; getArguments() must not be null
        // here.
        this.religionId = getArguments().getInt("param_religion-id", 1);

        // Needed so that onOptionsItemSelected receives the home and search items.
        this.setHasOptionsMenu(true);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_themes_gallery, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Setup the RecyclerView
        recyclerView = view.findViewById(R.id.recycler_view);
        progressBar = view.findViewById(R.id.progress);

        recyclerView.setHasFixedSize(true);
        // Two columns per row.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));

        // The first load starts only once the views exist, because onPostExecute writes to
        // recyclerView.
        refreshThemes();
    }


    public void downloadTheme(Theme theme, ProgressBar progressBar) {

        // register Firebase Event - Themes Gallery, Download theme selected
        if (analytics != null) {
            Bundle bundle = new Bundle();
            // Logged even when the download is later refused because there is no network or a task
            // is running.
            bundle.putString("download_theme", theme.getThemeNamePt());
            analytics.logEvent("themes_gallery", bundle);
        }

        // network available?
        if (NetworkUtils.isNetworkAvailable(activity.getApplicationContext())) {
            if (isTaskRunning()) {
                showSnackbar(getString(R.string.snackbar_wait_for_download_in_progress));
            } else {
                // selectedTheme and themeProgressBar are set before startTask, so the task
                // serializes this theme and onPreExecute shows this item's bar.
                selectedTheme = theme;
                themeProgressBar = progressBar;
                state = DOWNLOADING_SELECTED_THEME;
                // download theme selected
                startTask(this);
            }

        } else {
            showSnackbar(getString(R.string.snackbar_wifi_off));
        }
    }

    public void selectTheme(Theme theme) {

        if (theme != null) {
            // theme downloaded?
            if (theme.isDownloaded()) {
                // Only downloaded themes can be opened; the result comes back to onActivityResult
                // with request code 1.
                Intent i = new Intent(getActivity(), SelectedThemeActivity.class);
                i.putExtra("param_theme-id", theme.getId());
                startActivityForResult(i, 1);
            } else {
                showSnackbar(getString(R.string.snackbar_not_downloaded_theme_selected_user));
            }
        }
    }
}
