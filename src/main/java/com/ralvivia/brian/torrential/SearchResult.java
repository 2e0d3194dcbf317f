package com.ralvivia.brian.torrential;

import org.joda.time.DateTime;

/**
 * One torrent found by a search.
 */
class SearchResult implements TorrentItem {

    String title;

    /**
     * Size in bytes
     */
    Double size;

    Integer seeds;

    Integer leechers;

    DateTime date;

    String site;

    String permalink;

    String magnet;

    String infoHash;

    String torrentUrl;

    SearchResult(String title) {
        this.title = title;
    }

    void setSize(Double size) {
        this.size = size;
    }

    void setSeeders(Integer seeds) {
        this.seeds = seeds;
    }

    void setLeechers(Integer leechers) {
        this.leechers = leechers;
    }

    void setDate(DateTime date) {
        this.date = date;
    }

    void setSite(String site) {
        this.site = site;
    }

    void setPermalink(String permalink) {
        this.permalink = permalink;
    }

    void setMagnet(String magnet) {
        this.magnet = magnet;
    }

    void setInfoHash(String infoHash) {
        this.infoHash = infoHash;
    }

    void setTorrentUrl(String torrentUrl) {
        this.torrentUrl = torrentUrl;
    }

    @Override
    public void setMagnetLink(String magnet) {
        setMagnet(magnet);
    }

    @Override
    public void setTorrentLink(String torrentUrl) {
        setTorrentUrl(torrentUrl);
    }

    @Override
    public String toString() {
        return title + " (" + site + ") " + magnet + " " + torrentUrl;
    }
}
