/*
 * Turns a search term and a sort choice into one feed URL per enabled source, fetches them all in
 * parallel and returns the parsed documents. Each source is switched on by a boolean in the
 * default shared preferences, and a missing key counts as enabled. One FeedFetchTask per URL runs
 * on a pool sized to the URL count. Results are collected in submission order, and MyActivity's
 * shared progress bar advances once per collected feed. The caller is blocked until every fetch
 * has finished.
 */
package com.ralvivia.brian.torrential;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.jsoup.nodes.Document;

/**
 * Concurrent URL feed fetcher.
 */
public class SearchUrlBuilder {

    /**
     * Builds a list of searches based on sort order passed in, and fetches them concurrently.
     *
     * @param rawUserSearch User-submitted search string
     * @param sortBy        Sort By spinner value
     * @param context       Android Context
     * @return List of fetched and parsed feeds
     */
    public ArrayList searchAll(String rawUserSearch, final String sortBy, Context context) {
        // The order URLs are added here is the order of the returned feeds.
        ArrayList<String> searchURLs = new ArrayList<String>();

        System.out.println("context: " + context);

        // The keys read below are per-source toggles, each defaulting to true.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        System.out.println(prefs);

        // no search URL is added for this source
        if (prefs.getBoolean("kickass", true) && !sortBy.equals("Seeds") && !sortBy.equals("Size")
                && sortBy.equals("Date")) {
        }

        // no search URL is added for this source
        if (prefs.getBoolean("monova", true) && !sortBy.equals("Seeds") && !sortBy.equals("Size")
                && sortBy.equals("Date")) {
        }

        if (prefs.getBoolean("piratebay", true)) {
            if (sortBy.equals("Seeds")) {
                searchURLs.add("http://thepiratebay.org/search/" + rawUserSearch.replace(" ", "%20") + "*/0/7/0");
            } else if (sortBy.equals("Size")) {
                searchURLs.add("http://thepiratebay.org/search/" + rawUserSearch.replace(" ", "%20") + "*/0/5/0");
            } else if (sortBy.equals("Date")) {
                searchURLs.add("http://thepiratebay.org/search/" + rawUserSearch.replace(" ", "%20") + "*/0/3/0");
            }
        }

        // Spaces become %20, the fakes filter is appended and RSS output is requested. The letter
        // segment follows the sort: c for Seeds, z for Size, a for Date.
        if (prefs.getBoolean("bitsnoop", true)) {
            if (sortBy.equals("Seeds")) {
                searchURLs.add("http://bitsnoop.com/search/all/" + rawUserSearch.replace(" ", "%20") + "+fakes%3Ayes/c/d/1/?fmt=rss");
            } else if (sortBy.equals("Size")) {
                searchURLs.add("http://bitsnoop.com/search/all/" + rawUserSearch.replace(" ", "%20") + "+fakes%3Ayes/z/d/1/?fmt=rss");
            } else if (sortBy.equals("Date")) {
                searchURLs.add("http://bitsnoop.com/search/all/" + rawUserSearch.replace(" ", "%20") + "+fakes%3Ayes/a/d/1/?fmt=rss");
            }
        }

        // Spaces become hyphens, so "foo bar" gives foo-bar.html. Seeds uses the bare page, while
        // Size and Date add a sort query.
        if (prefs.getBoolean("torlock", true)) {
            if (sortBy.equals("Seeds")) {
                searchURLs.add("https://torlock.com/all/torrents/" + rawUserSearch.replace(" ", "-") + ".html");
            } else if (sortBy.equals("Size")) {
                searchURLs.add("https://torlock.com/all/torrents/" + rawUserSearch.replace(" ", "-") + ".html?sort=size");
            } else if (sortBy.equals("Date")) {
                searchURLs.add("https://torlock.com/all/torrents/" + rawUserSearch.replace(" ", "-") + ".html?sort=added");
            }
        }

        // All three sort values produce the same URL, with spaces as +. Only these three values
        // add it.
        if (prefs.getBoolean("extratorrent", true)) {
            if (sortBy.equals("Seeds")) {
                searchURLs.add("http://extratorrent.cc/rss.xml?type=search&search=" + rawUserSearch.replace(" ", "+"));
            } else if (sortBy.equals("Size")) {
                searchURLs.add("http://extratorrent.cc/rss.xml?type=search&search=" + rawUserSearch.replace(" ", "+"));
            } else if (sortBy.equals("Date")) {
                searchURLs.add("http://extratorrent.cc/rss.xml?type=search&search=" + rawUserSearch.replace(" ", "+"));
            }
        }
        // As above, the URL does not depend on the sort, but a sort value outside the three adds
        // nothing.
        if (prefs.getBoolean("btstorr", true)) {
            if (sortBy.equals("Seeds")) {
                searchURLs.add("http://btstorr.cc/rss/type/search/x/" + rawUserSearch.replace(" ", "%20") + "/");
            } else if (sortBy.equals("Size")) {
                searchURLs.add("http://btstorr.cc/rss/type/search/x/" + rawUserSearch.replace(" ", "%20") + "/");
            } else if (sortBy.equals("Date")) {
                searchURLs.add("http://btstorr.cc/rss/type/search/x/" + rawUserSearch.replace(" ", "%20") + "/");
            }
        }
        System.out.println(searchURLs);

        // a pool needs at least one thread, even when no source is enabled
        ExecutorService exeServe = Executors.newFixedThreadPool(Math.max(1, searchURLs.size()));

        // Futures are stored in submission order so the results come back in the same order as
        // searchURLs.
        List<Future<Document>> parseFutures = new ArrayList<Future<Document>>();
        List<Callable<Document>> parseTasks = new ArrayList<Callable<Document>>();
        ArrayList<Document> fetchedFeeds = new ArrayList<Document>();
        for (String url : searchURLs) {
            Callable<Document> feedFetchTask = new FeedFetchTask(url);
            parseTasks.add(feedFetchTask);
        }
        for (Callable<Document> task : parseTasks) {
            // Every task is submitted before any result is awaited, so all fetches overlap.
            Future<Document> promise = exeServe.submit(task);
            parseFutures.add(promise);
        }
        for (Future<Document> promise : parseFutures) {
            try {
                // Blocks until this feed is ready. A failed fetch returns null, and that null is
                // still added and counted.
                Document result = promise.get();
                fetchedFeeds.add(result);
                MyActivity.progressBar.incrementProgressBy(1);
            } catch (Exception e) {
                // An interrupted or failed get skips both the add and the progress step, so fewer
                // feeds than URLs are returned.
                e.printStackTrace();
            }
        }
        // By this point every future has completed, so this only releases the pool's threads.
        exeServe.shutdownNow();
        return fetchedFeeds;
    }
}
