/*
 * Shows religions from the local database as tabs in a ViewPager2, then can sync them with a
 * remote API. One AsyncCallback serves both jobs, and the mode field selects the work: 0 loads the
 * local list and builds the pager, 1 posts the list as JSON and merges the reply into the
 * database, and 2, set after an error, matches neither branch. Back returns theme_changed to the
 * caller unless the busy flag is set.
 */
package lanterna.divina.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;

import com.google.android.material.tabs.TabLayoutMediator;

import com.google.gson.GsonBuilder;

import app.core.adapter.ThemesPagerAdapter;
import app.core.api.ApiClient;
import app.core.task.AsyncCallback;
import app.util.AppUtils;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import java.io.IOException;
import java.util.List;

import retrofit2.Response;

import lanterna.divina.R;
import lanterna.divina.domain.Religion;
import lanterna.divina.domain.ReligionDao;
import lanterna.divina.domain.ReligionDaoImpl;

public class ThemesGalleryActivity extends BaseActivity implements AsyncCallback {

    /**
     * Filled by mode 0 and serialized by mode 1, so the online sync sends the locally loaded list.
     */
    private List<Religion> religions;
    private ThemesPagerAdapter adapter;
    private int mode = 0;
    private boolean failed = false;
    private boolean themeChanged = false;
    private boolean loaded = false;

    @Override
    public void onPostExecute() {
        if(mode == 0) {
            adapter = new ThemesPagerAdapter(this, religions);
            // The mediator names each tab from the religion at the same position, so the tabs
            // follow the order of religions.
            viewPager.setAdapter(adapter);

            new TabLayoutMediator(tabLayout, viewPager,
                    (tab, position) -> tab.setText(religions.get(position).getLocalizedName(this))
            ).attach();
        }
        hideProgress();
    }

    @Override
    public void doInBackground() throws IOException {
        if(mode == 0) {
            religions = ((ReligionDaoImpl) delegate.getReligionDao()).getShownReligions();
        }
        else if(mode == 1) {
            GsonBuilder builder = new GsonBuilder();
            // Only fields marked @Expose are written into the request JSON.
            builder.excludeFieldsWithoutExposeAnnotation();
            String json = builder.create().toJson(religions);
            AppUtils.logD("ThemesGalleryActivity", "onApi", ">>", "json: " + json);
            RequestBody body = RequestBody.create(MediaType.parse("application/json"), json);
            // perform online request
            Response<List<Religion>> resp = ApiClient.getService().syncReligions(body).execute();
            // check if the request succeeded
            succeeded = resp.isSuccessful();
            AppUtils.logD("ThemesGalleryActivity", "onApi", ">>",
                    "isSuccessful: " + resp.isSuccessful()
                    + ", code: " + resp.code()
                    + ", message: " + resp.message()
            );
            if (succeeded) {
                ReligionDao religionDao = delegate.getReligionDao();
                // store the received religions in the database
                List<Religion> remote = resp.body();
                if(remote != null && remote.size() > 0) {
                    for(Religion rel: remote) {
                        ReligionDaoImpl impl = (ReligionDaoImpl) religionDao;
                        // insert or update if it already exists
                        if (impl.insertAndReturnId(rel) == -1) {
                            impl.updateReligion(rel);
                        }
                    }
                }
                // Set only after a successful response, so startOnlineLoad can run the sync again
                // after a failed one.
                loaded = true;
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_themes_gallery);

        progressBar = findViewById(R.id.progress);
        tabLayout = findViewById(R.id.tab_layout);
        viewPager = findViewById(R.id.view_pager);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(getString(R.string.item_menu_themes_gallery));

        mode = 0;
        executeTask(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.activivty_themes_gallery_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (failed && id == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void startOnlineLoad() {
        // Does nothing once a sync has succeeded. Otherwise it switches to mode 1, which also
        // replaces mode 2 left by an error.
        if(!loaded) {
            mode = 1;
            executeTask(this);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Every key returns true below, so no key event reaches super.
            if(failed)
                finish();
            // While busy, back is refused with a snackbar on the pager instead of leaving.
            if(!busy) {
                Intent data = new Intent();
                data.putExtra("theme_changed", themeChanged);
                setResult(Activity.RESULT_OK, data);
                finish();
            }
            else
                showSnackbar(viewPager, getString(R.string.snackbar_wait_for_download_in_progress));
        }
        return true;
    }

    /**
     * Public so other code can record a change; reportResult and back then return it as
     * theme_changed.
     */
    public void setThemeChanged(boolean themeChanged) {
        this.themeChanged = themeChanged;
    }

    /**
     * Sets the result without finishing, so the caller still has to finish the activity.
     */
    public void reportResult() {
        Intent data = new Intent();
        data.putExtra("theme_changed", themeChanged);
        setResult(Activity.RESULT_OK, data);
    }

    @Override
    public void onError(Exception ex) {
        AppUtils.logE("ThemesGalleryActivity", "onError", ">>", ex.getMessage(), ex);
        // The UI runnable may run after mode is set to 2 below, so it reads the failed mode.
        int failedMode = mode;
        runOnUiThread(() -> {
            if(failedMode == 0) {
                failed = true;
                findViewById(R.id.layoutError).setVisibility(android.view.View.VISIBLE);
            }
            hideProgress();
        });
        // Mode 2 matches no branch in doInBackground, onPreExecute or onPostExecute, so a later
        // run only hides progress until startOnlineLoad sets mode 1.
        mode = 2;
    }

    @Override
    public void onPreExecute() {
        // The online sync in mode 1 runs without showing the progress bar.
        if(mode == 0)
            showProgress();
    }
}
