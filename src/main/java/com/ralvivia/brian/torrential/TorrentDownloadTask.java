package com.ralvivia.brian.torrential;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.Html;
import android.widget.Toast;

import org.jsoup.nodes.Document;

/**
 * Fetches a result's detail page in the background, then shows its description with a choice to
 * open its magnet link or its torrent file link.
 */
class TorrentDownloadTask extends AsyncTask<String, Void, String> implements DialogInterface.OnClickListener {

    final SearchActivity activity;

    TorrentDownloadTask(SearchActivity activity) {
        this.activity = activity;
    }

    /**
     * @param strings {detail page url, hostname}
     * @return the description, or null if the page could not be fetched
     */
    @Override
    protected String doInBackground(String... strings) {
        Document document = new FeedFetchTask(strings[0]).fetch();
        return document == null ? null : new SiteDetailsParser().extractDescription(document);
    }

    @Override
    protected void onPostExecute(String details) {
        if (details == null) {
            Toast.makeText(activity, R.string.details_failed, Toast.LENGTH_SHORT).show();
            return;
        }
        SearchResult result = (SearchResult) MyActivity.torrents.get(SearchActivity.selectedIndex);
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity);
        dialogBuilder.setTitle(result.title);
        dialogBuilder.setMessage(Html.fromHtml(details, Html.FROM_HTML_MODE_LEGACY));
        dialogBuilder.setPositiveButton(activity.getString(R.string.magnet_link), this);
        dialogBuilder.setNegativeButton(activity.getString(R.string.torrent_file), this);
        dialogBuilder.create().show();
    }

    /**
     * Opens the magnet link (positive button) or the torrent file link.
     */
    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        SearchResult result = (SearchResult) MyActivity.torrents.get(SearchActivity.selectedIndex);
        String link = which == DialogInterface.BUTTON_POSITIVE ? result.magnet : result.torrentUrl;
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }
}
