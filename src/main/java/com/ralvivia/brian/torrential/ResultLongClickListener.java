package com.ralvivia.brian.torrential;

import android.view.View;
import android.widget.AdapterView;

/**
 * No-op; consumes the long click.
 */
class ResultLongClickListener implements AdapterView.OnItemLongClickListener {

    /**
     * SearchActivity instance
     */
    final SearchActivity activity;

    /**
     * @param activity SearchActivity instance
     */
    ResultLongClickListener(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onItemLongClick(AdapterView a, View v, int position, long id) {
        // Returning true marks the long press as handled, so no further long-press handling, such
        // as a context menu, runs.
        return true;
    }
}
