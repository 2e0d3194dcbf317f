/*
 * Turns a torrent detail page loaded with jsoup into an HTML description string, picking a
 * site-specific parser by the page's host. Besides returning text, five of the eight parsers store
 * the scraped magnet link, and two also store the .torrent link, on the TorrentItem at
 * SearchActivity.selectedIndex in MyActivity.torrents. That index must point at the item whose
 * page was loaded before extractDescription is called.
 */
package com.ralvivia.brian.torrential;

import java.net.URISyntaxException;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;

public class SiteDetailsParser {

    /**
     * Host from the latest extractDescription call, or empty when the page URI could not be
     * parsed.
     */
    String siteHost;


    public String extractDescription(Document doc) {


        // Stays empty when the host matches none of the known sites, so callers get an empty
        // description rather than null.
        String details = "";


        TorrentSiteParser parser = new TorrentSiteParser();
        try {
            // A URISyntaxException is logged with no message, and the empty fallback host matches
            // no parser below.
            siteHost = parser.getSiteHost(doc);
        } catch (URISyntaxException ex) {
            Logger.getLogger(MyActivity.class.getName()).log(Level.SEVERE, null, ex);
            siteHost = "";
        }

        if (siteHost.equals("kat.cr")) {

            details = parseKat(doc);
        }

        if (siteHost.equals("monova.org")) {

            details = parseMonova(doc);

        }

        if (siteHost.equals("thepiratebay.se")) {

            details = parsePirateBay(doc);
        }

        if (siteHost.equals("bitsnoop.com")) {

            details = parseBitsnoop(doc);
        }

        if (siteHost.equals("vertor.eu")) {

            details = parseVertor(doc);
        }

        if (siteHost.equals("torlock.com")) {

            details = parseTorlock(doc);
        }

        if (siteHost.equals("extratorrent.cc")) {

            details = parseExtraTorrent(doc);

        }
        if (siteHost.equals("btstorr.cc")) {

            details = parseBtstorr(doc);

        }


        return details;
    }


    public String parseMonova(Document doc) {


        String details;


        // get the magnet link

        String mLink = doc.select("[href*=magnet:?xt=urn:btih:]").attr("href");

        ((TorrentItem) MyActivity.torrents.get(SearchActivity.selectedIndex)).setMagnetLink(mLink);

        // Elements.attr gives the first matching element's attribute, or an empty string when none
        // matches.
        String torrentLinkFull = doc.select("#download-file").attr("href");

        if (torrentLinkFull.contains("monova.org/torrent")) {

            // protocol-relative link, so add the scheme and the extension

            ((TorrentItem) MyActivity.torrents.get(SearchActivity.selectedIndex)).setTorrentLink("http:" + torrentLinkFull + ".torrent");

        } else {


            // assume it's an absolute link

            ((TorrentItem) MyActivity.torrents.get(SearchActivity.selectedIndex)).setTorrentLink(torrentLinkFull);
        }


        details = "Monova.org doesn't supply user-added details.";

        return details;
    }

    public String parseKat(Document doc) {

        String details;

        // toString yields the outer HTML of the matched description element.
        details = doc.select(".textcontent#desc").toString();

        // Newlines become br tags, the lazy-load placeholder src is dropped and data-original is
        // renamed to src, so each image keeps its real URL as its only src.
        details = details.replace("\n", "<br>");
        details = details.replace("src=\"//kastatic.com/images/blank.gif\"", "");
        details = details.replace("data-original=", "src=");
        details = details.replace("class=\"lazyjs bbcodeImage\"", "");

        return details;
    }

    public String parsePirateBay(Document doc) {

        String details;

        details = doc.select(".nfo").toString();

        return details;
    }


    public String parseBitsnoop(Document doc) {

        String details;

        // Fixed text; the document is not read.
        details = "No details";

        return details;
    }


    public String parseVertor(Document doc) {

        String details;

        // Finds the magnet link by anchor text instead of href; with no match an empty link is
        // stored.
        String mLink = doc.select("a:contains(use magnet link)").attr("href");

        ((TorrentItem) MyActivity.torrents.get(SearchActivity.selectedIndex)).setMagnetLink(mLink);

        details = doc.select(".standart:contains(Description)").toString();

        return details;
    }


    public String parseTorlock(Document doc) {

        String details;

        // get the magnet link

        String mLink = doc.select("[href*=magnet:?xt=urn:btih:]").attr("href");

        ((TorrentItem) MyActivity.torrents.get(SearchActivity.selectedIndex)).setMagnetLink(mLink);

        //  get the description

        details = doc.select(".description").toString();

        // Removes the blockquote tags but keeps their content.
        details = details.replace("<blockquote>", "");
        details = details.replace("</blockquote>", "");

        // get the torrent link

        String torrentLinkFull = doc.select("a[href*=/tor/]").attr("href");

        ((TorrentItem) MyActivity.torrents.get(SearchActivity.selectedIndex)).setTorrentLink("https://www.torlock.com" + torrentLinkFull);

        // Prints the updated item through its toString.
        System.out.println(MyActivity.torrents.get(SearchActivity.selectedIndex));


        return details;
    }

    public String parseExtraTorrent(Document doc) {

        String details;

        // If no anchor matches, the item gets an empty magnet link.
        String mLink = doc.select("a[href*=magnet:?xt=]").attr("href");

        ((TorrentItem) MyActivity.torrents.get(SearchActivity.selectedIndex)).setMagnetLink(mLink);

        // Matches on an exact substring of the inline style, so any change to that style text
        // leaves the description empty.
        details = doc.select("div.borderdark[style*=padding: 10px 14px 10px 10px;]").toString();

        return details;
    }

    public String parseBtstorr(Document doc) {

        String details;

        String preDescript = doc.select("div.analytics_container:contains(Description)").toString();

        Elements linkElement = doc.select("a[href*=magnet:?xt=]");

        // Cutting this text turns src="/images/blank.gif" data-original="x.jpg" into src="x.jpg",
        // and the Description heading is removed next.
        details = preDescript.replace("/images/blank.gif\" data-original=\"", "");

        details = details.replace("<h3 class=\"wh3\">Description</h3>", "");

        String mLink = linkElement.attr("href");

        ((TorrentItem) MyActivity.torrents.get(SearchActivity.selectedIndex)).setMagnetLink(mLink);


        return details;
    }

}
