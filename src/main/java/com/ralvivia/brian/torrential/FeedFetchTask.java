package com.ralvivia.brian.torrential;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Callable;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.parser.Parser;

/**
 * Concurrent Callable that fetches a search result feed in one thread.
 *
 * @see SearchUrlBuilder#searchAll(String, String, android.content.Context)
 */
public class FeedFetchTask implements Callable {
    /**
     * The feed URL
     */
    public final String url;

    /**
     * @param base The feed URL (contains the search term)
     */
    public FeedFetchTask(String base) {
        url = base;
    }

    @Override
    public Object call() {
        return fetch();
    }

    /**
     * Fetch and parse the search results feed from the URL.
     *
     * @return Search Result feed, or null on failure
     */
    public Document fetch() {
        Document document = null;
        // URLs from this host are read through HttpURLConnection and parsed as XML. Every other
        // URL goes through Jsoup's own connector.
        if (url.contains("http://vertor.eu")) {
            // use urlconnection instead
            HttpURLConnection connection = null;
            try {
                URL feeduri = new URL(url);
                connection = (HttpURLConnection) feeduri.openConnection();
                // Uses the platform default charset. Lines are joined with no separator, so line
                // breaks are lost before parsing.
                BufferedReader in = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                String line;
                String contents = "";
                while ((line = in.readLine()) != null) {
                    contents += line;
                }
                in.close();
                document = Jsoup.parse(contents, url, Parser.xmlParser());
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }
            return document;
        } else {
            try {
                // Fixed browser user agent and a 5000 ms timeout. ignoreContentType lets feed
                // responses that are not HTML through instead of failing. On IOException the
                // document stays null.
                document = Jsoup.connect(url).userAgent("Mozilla/5.0 (Windows NT 6.1; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/37.0.2062.120 Safari/537.36")
                        .timeout(5000)
                        .ignoreContentType(true)
                        .cookie("lw", "s")
                        .get();
            } catch (IOException e) {
                System.out.println(e.getMessage() + " @ " + url);
                e.printStackTrace();
            }
        }
        // Null means the fetch failed, so callers must check each returned document.
        return document;
    }
}
