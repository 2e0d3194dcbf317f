package com.ralvivia.brian.torrential;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.jsoup.Jsoup;
import org.jsoup.parser.Parser;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The rules the search results rest on: each parser's size units, number fallbacks and date
 * forms, and the comparators' order.
 */
@RunWith(RobolectricTestRunner.class)
public class ParserTest {

    final TorrentSiteParser parser = new TorrentSiteParser();

    static List<SearchResult> results(List list) {
        return new ArrayList<SearchResult>(list);
    }

    static void assertAround(DateTime expected, DateTime actual) {
        assertTrue(expected + " ~ " + actual, Math.abs(expected.getMillis() - actual.getMillis()) < 120000);
    }

    static String pirateBayRow(String date, String size, String seeds) {
        return "<tr><td>Other</td><td><a href=\"/torrent/7/x\" title=\"Details for x\">x</a>"
                + "<a href=\"magnet:?xt=urn:btih:abc123&amp;dn=x\">M</a></td><td>" + date + "</td><td></td><td>" + size
                + "</td><td>" + seeds + "</td><td>3</td></tr>";
    }

    @Test
    public void pirateBayConvertsBinaryUnitsAndRelativeDates() {
        int year = DateTime.now().getYear();
        String html = "<table>" + pirateBayRow("Today&nbsp;14:20", "1.50&nbsp;KiB", "12")
                + pirateBayRow("Y-day&nbsp;10:05", "2.00&nbsp;MiB", "n/a")
                + pirateBayRow("5&nbsp;mins&nbsp;ago", "1.00&nbsp;GiB", "1")
                + pirateBayRow("03-04&nbsp;2015", "2.00&nbsp;TiB", "1")
                + pirateBayRow("01-02&nbsp;03:04", "x&nbsp;GiB", "1")
                + pirateBayRow("05-06&nbsp;2017", "1.00&nbsp;KiB", "1") + "</table>";
        List<SearchResult> found = results(parser.parsePirateBay(Jsoup.parse(html, "http://thepiratebay.org/s"), new ArrayList()));
        assertEquals(Arrays.asList(1536.0, 2097152.0, 1073741824.0, 2199023255552.0, 0.0),
                Arrays.asList(found.get(0).size, found.get(1).size, found.get(2).size, found.get(3).size, found.get(4).size));
        assertEquals(Integer.valueOf(12), found.get(0).seeds);
        assertEquals(Integer.valueOf(0), found.get(1).seeds);
        assertEquals(DateTime.now().withTime(14, 20, 0, 0), found.get(0).date);
        assertEquals(DateTime.now().minusDays(1).withTime(10, 5, 0, 0), found.get(1).date);
        assertAround(DateTime.now().minusMinutes(5), found.get(2).date);
        assertEquals(new DateTime(2015, 3, 4, 0, 0), found.get(3).date);
        assertEquals(new DateTime(year, 1, 2, 3, 4), found.get(4).date);
        assertEquals(new DateTime(2017, 5, 6, 0, 0), found.get(5).date);
        assertEquals("ABC123", found.get(0).infoHash);
        assertEquals("https://torcache.net/torrent/ABC123.torrent", found.get(0).torrentUrl);
        assertEquals("http://thepiratebay.se/torrent/7/x", found.get(0).permalink);
    }

    @Test
    public void monovaKeepsRowsWhosePeersAreNotNumbers() {
        StringBuilder html = new StringBuilder("<table class=\"table table-bordered main-table\">");
        for (String seeds : new String[] {"-", "5"}) {
            html.append("<tr><td class=\"torrent_name\"><a href=\"//monova.org/torrent/1/x\">x</a></td><td></td><td></td><td></td>"
                    + "<td>1.00 GB</td><td>2 days</td><td>").append(seeds).append("</td><td>").append(seeds).append("</td></tr>");
        }
        List<SearchResult> found = results(parser.parseMonova(Jsoup.parse(html + "</table>", "http://monova.org/"), new ArrayList()));
        assertEquals(Arrays.asList(0, 0, 5), Arrays.asList(found.get(0).seeds, found.get(0).leechers, found.get(1).seeds));
        assertEquals("http://monova.org/torrent/1/x", found.get(1).permalink);
    }

    @Test
    public void torlockConvertsUnitsAndDayWords() {
        String[][] rows = {{"716.80 kB", "Today", "4"}, {"2.00 MB", "Yesterday", "-"}, {"1.50 GB", "3/4/2015", "1"},
                {"1.00 TB", "Today", "1"}, {"many GB", "Today", "1"}};
        StringBuilder html = new StringBuilder("<div class=\"panel panel-default\"><table>");
        for (String[] row : rows) {
            html.append("<tr><td><a href=\"/torrent/1/a.html\">a</a></td><td class=\"td\">").append(row[1])
                    .append("</td><td class=\"ts\">").append(row[0]).append("</td><td class=\"tul\">").append(row[2])
                    .append("</td><td class=\"tdl\">2</td></tr>");
        }
        List<SearchResult> found = results(parser.parseTorlock(Jsoup.parse(html + "</table></div>", "https://torlock.com/"), new ArrayList()));
        assertEquals(Arrays.asList(734003.2, 2097152.0, 1610612736.0, 1099511627776.0, 0.0),
                Arrays.asList(found.get(0).size, found.get(1).size, found.get(2).size, found.get(3).size, found.get(4).size));
        assertEquals(Integer.valueOf(0), found.get(1).seeds);
        assertEquals(DateTime.now().withTimeAtStartOfDay(), found.get(0).date);
        assertEquals(DateTime.now().minusDays(1).withTimeAtStartOfDay(), found.get(1).date);
        assertEquals(new DateTime(2015, 3, 4, 0, 0), found.get(2).date);
        assertTrue(found.get(0).permalink, found.get(0).permalink.matches("http://torlock\\.com/torrent/1/a[a-z]\\.html"));
    }

    @Test
    public void bitsnoopReadsTheAgeFromTheDescription() {
        String[][] items = {{"Added yesterday.", "100"}, {"Added 3 hours ago.", "x"}, {"Added long ago.", "5"}};
        StringBuilder rss = new StringBuilder("<rss><channel>");
        for (String[] item : items) {
            rss.append("<item><title>t</title><description>Size: 1 MB. ").append(item[0]).append("</description><size>")
                    .append(item[1]).append("</size><numSeeders>n/a</numSeeders><numLeechers>4</numLeechers>"
                            + "<infohash>ab</infohash><guid>g</guid><magneturi>m</magneturi><enclosure url=\"u\"/></item>");
        }
        List<SearchResult> found = results(parser.parseBitsnoop(
                Jsoup.parse(rss + "</channel></rss>", "http://bitsnoop.com/", Parser.xmlParser()), new ArrayList()));
        assertAround(DateTime.now().minusDays(1), found.get(0).date);
        assertAround(DateTime.now().minusHours(3), found.get(1).date);
        assertAround(DateTime.now().minusMonths(2), found.get(2).date);
        assertEquals(Arrays.asList(100.0, 0.0), Arrays.asList(found.get(0).size, found.get(1).size));
        assertEquals(Integer.valueOf(0), found.get(0).seeds);
        assertEquals("AB", found.get(0).infoHash);
    }

    @Test
    public void feedsReadTheirDatesAndLinks() {
        String extra = "<rss><channel><item><title><![CDATA[Film]]></title><pubDate>Wed, 04 Mar 2015 10:20:00 +0100</pubDate>"
                + "<guid>http://extratorrent.cc/torrent/1/film.html</guid><enclosure url=\"e\" length=\"none\"/>"
                + "<seeders>5</seeders><leechers>x</leechers><info_hash>cd</info_hash></item></channel></rss>";
        SearchResult film = results(parser.parseExtraTorrent(
                Jsoup.parse(extra, "http://extratorrent.cc/", Parser.xmlParser()), new ArrayList())).get(0);
        assertEquals("Film", film.title);
        assertEquals(new DateTime(2015, 3, 4, 9, 20, DateTimeZone.UTC).getMillis(), film.date.getMillis());
        assertEquals(Arrays.asList(0.0, 0), Arrays.asList(film.size, film.leechers));

        String btstorr = "<rss><channel><item>\n<title>Song</title>\n<link>http://www.btstorr.cc/torrent/2/song.html</link>\n"
                + "<pubDate>2015-03-04 10:20:00</pubDate>\n<seeds>7</seeds>\n<peers>1</peers>\n<hash>ef</hash>\n"
                + "<enclosure url=\"b\" length=\"2048\"/>\n</item></channel></rss>";
        SearchResult song = results(parser.parseBtstorr(
                Jsoup.parse(btstorr, "http://btstorr.cc/", Parser.xmlParser()), new ArrayList())).get(0);
        assertEquals("http://www.btstorr.cc/torrent/2/song.html", song.permalink);
        assertEquals(new DateTime(2015, 3, 4, 10, 20, DateTimeZone.UTC).getMillis(), song.date.getMillis());
        assertEquals(Double.valueOf(2048), song.size);
    }

    @Test
    public void comparatorsPutMostSeedsNewestAndLastTitleFirst() {
        SearchResult a = new SearchResult("a");
        a.setSeeders(7);
        a.setDate(new DateTime(2015, 1, 1, 0, 0));
        SearchResult b = new SearchResult("b");
        b.setSeeders(50);
        b.setDate(new DateTime(2014, 1, 1, 0, 0));
        List<SearchResult> list = new ArrayList<SearchResult>(Arrays.asList(a, b));
        list.sort(new SeedsComparator(null));
        assertEquals(Arrays.asList(b, a), list);
        list.sort(new DateComparator(null));
        assertEquals(Arrays.asList(a, b), list);
        list.sort(new TitleComparator(null));
        assertEquals(Arrays.asList(b, a), list);
    }
}
