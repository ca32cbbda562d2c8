/*
 * Base activity for the app's screens, holding state and helpers that subclasses share. onCreate
 * takes the application as a Delegate and gets a FirebaseAnalytics instance. Subclasses assign the
 * protected view fields after setContentView, and the progress and snackbar helpers do nothing
 * while a view is null. executeTask runs an AsyncCallback, which subclasses implement, through a
 * new BackgroundTask.
 */
package lanterna.divina.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.analytics.FirebaseAnalytics;

import app.core.task.AsyncCallback;
import app.core.task.BackgroundTask;
import lanterna.divina.delegate.Delegate;

public class BaseActivity extends AppCompatActivity {

    protected boolean busy = false;
    protected boolean succeeded = false;
    protected ProgressBar progressBar;
    protected Toolbar toolbar;
    protected TabLayout tabLayout;
    protected ViewPager2 viewPager;
    protected AdView adView;
    protected InterstitialAd interstitialAd;
    protected FirebaseAnalytics analytics;
    protected Delegate delegate;
    protected BackgroundTask backgroundTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getApplication() is cast to Delegate, so the app's Application class must implement it
        // or onCreate throws ClassCastException.
        delegate = (Delegate) getApplication();
        analytics = FirebaseAnalytics.getInstance(this);
    }

    /**
     * Both progress helpers are no-ops until a subclass assigns progressBar.
     */
    protected void hideProgress() {
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
    }

    protected void showProgress() {
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Public so code outside the activity can mark it busy; ThemesGalleryActivity's back handling
     * reads the flag.
     */
    public void setBusy(boolean busy) {
        this.busy = busy;
    }

    protected void showSnackbar(final View view, String message) {
        if (view != null) {
            Snackbar.make(view, message, Snackbar.LENGTH_LONG).show();
        }
    }

    /**
     * Each call replaces backgroundTask with a new task, so the field only refers to the latest
     * run.
     */
    protected void executeTask(AsyncCallback callback) {
        backgroundTask = new BackgroundTask(callback);
        backgroundTask.execute();
    }
}
