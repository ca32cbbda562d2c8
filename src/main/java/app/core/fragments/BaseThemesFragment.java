/*
 * Base fragment for theme screens that holds the shared application delegate, the analytics
 * instance, a progress bar and a single BackgroundTask slot. Subclasses start work with startTask
 * and check isTaskRunning before each start, so only one task is tracked at a time. success is a
 * shared flag that subclasses set during a task and read afterwards.
 */
package app.core.fragments;

import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;

import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.analytics.FirebaseAnalytics;

import app.core.task.AsyncCallback;
import app.core.task.BackgroundTask;

import lanterna.divina.delegate.Delegate;

/**
 * Shared base for theme screens. It keeps at most one BackgroundTask reference and adds a
 * snackbar helper and analytics.
 */
public class BaseThemesFragment extends Fragment {

    protected BackgroundTask task;
    protected ProgressBar progressBar;
    protected Delegate delegate;
    protected FirebaseAnalytics analytics;
    protected boolean success = false;

    /**
     * Counts a task as running while it is pending or executing; task is null before the first
     * start.
     */
    protected boolean isTaskRunning() {
        return (task != null && task.getStatus() != AsyncTask.Status.FINISHED);
    }


    protected void showSnackbar(String message) {

        // Skipped when the fragment has no view, for example before onCreateView or after the view
        // is destroyed.
        if (getView() != null) {
            Snackbar.make(getView(), message, Snackbar.LENGTH_LONG).show();
        }
    }


    protected void startTask(AsyncCallback listener) {
        // The previous reference is overwritten, so callers check isTaskRunning before calling
        // this.
        task = new BackgroundTask(listener);
        task.execute();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The application object must implement Delegate, otherwise this cast throws
        // ClassCastException.
        delegate = (Delegate) getActivity().getApplication();
        analytics = FirebaseAnalytics.getInstance(getContext());
    }
}
