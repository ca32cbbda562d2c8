package app.core.task;

import android.os.AsyncTask;

/**
 * Runs an AsyncCallback: an exception thrown by doInBackground goes to onError on the background
 * thread, and onPostExecute then does not run.
 */
public class BackgroundTask extends AsyncTask<Void, Void, Boolean> {

    private final AsyncCallback callback;

    public BackgroundTask(AsyncCallback callback) {
        this.callback = callback;
    }

    @Override
    protected void onPreExecute() {
        callback.onPreExecute();
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        try {
            callback.doInBackground();
            return true;
        } catch (Exception ex) {
            callback.onError(ex);
            return false;
        }
    }

    @Override
    protected void onPostExecute(Boolean completed) {
        if (completed) {
            callback.onPostExecute();
        }
    }
}
