package com.ralvivia.brian.torrential;

import android.os.AsyncTask;

/**
 * AsyncTask that runs the activity's search in the background.
 */
class RefreshTask extends AsyncTask<String, Void, String> {

    /**
     * MyActivity instance
     */
    final MyActivity activity;

    /**
     * @param activity MyActivity instance
     */
    RefreshTask(MyActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    protected String doInBackground(String... strings) {
        // Runs on a background thread, so runSearch runs off the UI thread. The returned string
        // only reaches onRefreshed.
        return refreshData(strings);
    }

    /**
     * Calls MyActivity#runSearch(). Called in a background thread.
     */
    protected String refreshData(String... uri) {
        activity.runSearch();
        return "AsyncTask DONE!";
    }

    @Override
    protected void onPostExecute(String s) {
        // Runs on the UI thread after the search; the result is dropped because onRefreshed does
        // nothing.
        onRefreshed(s);
    }

    /**
     * No-op.
     */
    protected void onRefreshed(String s) {
        // Do nothing
    }
}
