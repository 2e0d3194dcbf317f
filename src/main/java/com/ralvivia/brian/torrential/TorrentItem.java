package com.ralvivia.brian.torrential;

/**
 * An entry whose links are filled in from its detail page.
 *
 * @see SiteDetailsParser
 */
interface TorrentItem {

    void setMagnetLink(String magnet);

    void setTorrentLink(String torrentUrl);
}
