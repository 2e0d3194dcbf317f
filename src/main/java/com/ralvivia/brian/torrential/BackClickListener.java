/*
 * Forwards any click on its view to the search activity's back handling, so the view acts as a
 * back control.
 */
package com.ralvivia.brian.torrential;

import android.view.View;

class BackClickListener implements View.OnClickListener {

    final SearchActivity activity;

    BackClickListener(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.onBackPressed();
    }
}
