package app.core.task;

import java.io.IOException;

/**
 * The steps of a BackgroundTask. onPreExecute and onPostExecute run on the UI thread,
 * doInBackground and onError on the task's thread; onPostExecute is skipped after an error.
 */
public interface AsyncCallback {

    void onPreExecute();

    void doInBackground() throws IOException;

    void onPostExecute();

    void onError(Exception ex);
}
