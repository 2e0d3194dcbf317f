package com.ralvivia.brian.torrential;

import android.content.ActivityNotFoundException;
import android.view.View;
import android.widget.AdapterView;
import android.widget.SimpleAdapter;

import java.util.HashMap;

/**
 * Listener that starts a TorrentDownloadTask with the clicked item's
 * URL and hostname.
 * Implements AdapterView.OnItemClickListener
 */
class ResultItemClickListener implements AdapterView.OnItemClickListener {

    /**
     * SearchActivity instance
     */
    final SearchActivity activity;

    /**
     * Filterable instance
     */
    final SimpleAdapter adapter;

    /**
     * @param activity SearchActivity instance
     * @param adapter  result list adapter
     */
    ResultItemClickListener(SearchActivity activity, SimpleAdapter adapter) {
        this.activity = activity;
        this.adapter = adapter;
    }

    @Override
    public void onItemClick(AdapterView a, View v, int position, long id) {
        try {
            TorrentDownloadTask torrentDownloadTask = new TorrentDownloadTask(activity);
            // The position refers to the adapter's current, possibly filtered, list, so the item
            // is taken from the adapter.
            HashMap mapItem = (HashMap) adapter.getItem(position);
            // The map must hold "id", "url" and "hostname". A missing key or a non-numeric id
            // throws, and only ActivityNotFoundException is caught here.
            SearchActivity.selectedIndex = Integer.parseInt(mapItem.get("id").toString());
            torrentDownloadTask.execute(new String[]{mapItem.get("url").toString(), mapItem.get("hostname").toString()});
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }
}
