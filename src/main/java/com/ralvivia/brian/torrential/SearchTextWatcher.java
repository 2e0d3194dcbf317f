package com.ralvivia.brian.torrential;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.SimpleAdapter;

/**
 * TextWatcher handles live dynamic filtering of the adapter according to the current text.
 * Implements TextWatcher interface.
 */
class SearchTextWatcher implements TextWatcher {

    /**
     * SearchActivity instance
     */
    final SearchActivity activity;

    /**
     * Filterable SimpleAdapter
     */
    final SimpleAdapter adapter;

    /**
     * @param activity SearchActivity instance
     * @param adapter  adapter to filter
     */
    SearchTextWatcher(SearchActivity activity, SimpleAdapter adapter) {
        this.activity = activity;
        this.adapter = adapter;
    }

    @Override
    public void onTextChanged(CharSequence seq, int start, int before, int count) {
        // Filters on every keystroke. Filter.filter runs asynchronously, so the notify on the next
        // line fires before the filtered results are published.
        adapter.getFilter().filter(seq);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void beforeTextChanged(CharSequence seq, int start, int count, int after) {

    }

    @Override
    public void afterTextChanged(Editable e) {

    }
}
