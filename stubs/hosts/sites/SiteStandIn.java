/*
 * Stand-in for the five search sites and their detail pages, which can't be reached here: an
 * in-process loopback proxy. start() points the JVM's http and https proxy settings at it and
 * trusts its key for https://torlock.com; close() puts them back. It searches its own small
 * catalogue (catalogue.tsv) for the words and the sort of each search URL that SearchUrlBuilder
 * makes, and renders the matching entries as that site's search page or feed, and each entry's
 * detail page at the permalink the parsers build. Anything else is a 404.
 */
package sites;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.Days;
import org.joda.time.Hours;
import org.joda.time.Minutes;
import org.joda.time.Months;
import org.joda.time.Weeks;
import org.joda.time.Years;
import org.joda.time.format.DateTimeFormat;

public class SiteStandIn implements Closeable {

    static final String[] PROXY_KEYS = {"http.proxyHost", "http.proxyPort", "https.proxyHost", "https.proxyPort"};

    /** One catalogue entry; its id is its line's index. */
    static class Torrent {
        int id;
        String title, hash, description;
        long size;
        int seeds, leechers;
        DateTime added;

        String slug() {
            return title.replaceAll("[^A-Za-z0-9]+", "-");
        }

        String magnet() {
            return "magnet:?xt=urn:btih:" + hash + "&amp;dn=" + slug();
        }
    }

    final List<Torrent> catalogue = new ArrayList<Torrent>();
    final ServerSocket server;
    final SSLContext tls;
    final Map<String, String> savedProperties = new HashMap<String, String>();
    final SSLSocketFactory savedFactory = HttpsURLConnection.getDefaultSSLSocketFactory();

    SiteStandIn() throws Exception {
        BufferedReader reader = new BufferedReader(new InputStreamReader(
                SiteStandIn.class.getResourceAsStream("catalogue.tsv"), StandardCharsets.UTF_8));
        for (String line; (line = reader.readLine()) != null; ) {
            if (line.startsWith("#")) {
                continue;
            }
            String[] fields = line.split("\t");
            Torrent torrent = new Torrent();
            torrent.id = catalogue.size();
            torrent.title = fields[0];
            torrent.size = Long.parseLong(fields[1]);
            torrent.seeds = Integer.parseInt(fields[2]);
            torrent.leechers = Integer.parseInt(fields[3]);
            torrent.added = DateTimeFormat.forPattern("yyyy-MM-dd HH:mm").withZoneUTC().parseDateTime(fields[4]);
            torrent.hash = fields[5];
            torrent.description = fields[6];
            catalogue.add(torrent);
        }
        char[] password = "changeit".toCharArray();
        KeyStore store = KeyStore.getInstance("PKCS12");
        store.load(SiteStandIn.class.getResourceAsStream("sites.p12"), password);
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(store, password);
        TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        trust.init(store);
        tls = SSLContext.getInstance("TLS");
        tls.init(keys.getKeyManagers(), trust.getTrustManagers(), null);
        server = new ServerSocket(0, 50, java.net.InetAddress.getLoopbackAddress());
    }

    /**
     * Starts the proxy and points the JVM's connections at it.
     */
    public static SiteStandIn start() throws Exception {
        final SiteStandIn standIn = new SiteStandIn();
        for (String key : PROXY_KEYS) {
            standIn.savedProperties.put(key, System.getProperty(key));
            System.setProperty(key, key.endsWith("Host") ? "127.0.0.1" : String.valueOf(standIn.server.getLocalPort()));
        }
        HttpsURLConnection.setDefaultSSLSocketFactory(standIn.tls.getSocketFactory());
        Thread acceptor = new Thread(new Runnable() {
            public void run() {
                try {
                    while (true) {
                        final Socket socket = standIn.server.accept();
                        Thread connection = new Thread(new Runnable() {
                            public void run() {
                                standIn.serve(socket);
                            }
                        });
                        connection.setDaemon(true);
                        connection.start();
                    }
                } catch (IOException e) {
                    // closed
                }
            }
        });
        acceptor.setDaemon(true);
        acceptor.start();
        return standIn;
    }

    @Override
    public void close() throws IOException {
        server.close();
        for (String key : PROXY_KEYS) {
            if (savedProperties.get(key) == null) {
                System.clearProperty(key);
            } else {
                System.setProperty(key, savedProperties.get(key));
            }
        }
        HttpsURLConnection.setDefaultSSLSocketFactory(savedFactory);
    }

    /**
     * Answers absolute-form requests (http) and CONNECT tunnels (https), keeping connections alive.
     */
    void serve(Socket socket) {
        try {
            InputStream in = socket.getInputStream();
            OutputStream out = socket.getOutputStream();
            String origin = null;
            String line = readLine(in);
            if (line != null && line.startsWith("CONNECT ")) {
                // Only the host is kept and nothing is dialled: this stub ends the tunnel itself
                // with its own key, where a proxy would connect to the named host and port and
                // pass bytes through.
                origin = "https://" + line.split(" ")[1].split(":")[0];
                readHeaders(in);
                out.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                out.flush();
                Socket tunnel = tls.getSocketFactory().createSocket(socket, null, true);
                in = tunnel.getInputStream();
                out = tunnel.getOutputStream();
                line = readLine(in);
            }
            // The method is ignored and no request body is read, so every request is answered like
            // a GET with a full body, unlike HTTP, where HEAD gets headers only and a body of
            // Content-Length bytes follows a request's headers.
            while (line != null && !line.isEmpty()) {
                String target = line.split(" ")[1];
                String host = readHeaders(in);
                String[] page = respond(target.startsWith("http") ? target : (origin != null ? origin : "http://" + host) + target);
                byte[] body = page[2].getBytes(StandardCharsets.UTF_8);
                out.write(("HTTP/1.1 " + page[0] + "\r\nContent-Type: " + page[1] + "; charset=utf-8\r\nContent-Length: "
                        + body.length + "\r\n\r\n").getBytes(StandardCharsets.UTF_8));
                out.write(body);
                out.flush();
                line = readLine(in);
            }
            socket.close();
        } catch (IOException e) {
            // the client went away
        }
    }

    /** Reads the request's headers; returns its Host. */
    static String readHeaders(InputStream in) throws IOException {
        String host = null;
        for (String header; (header = readLine(in)) != null && !header.isEmpty(); ) {
            // Headers other than Host are dropped, so Connection: close is not honoured and the
            // loop waits for the client to close, unlike HTTP/1.1 servers, which close after
            // answering it; Accept-Encoding and Range likewise have no effect.
            if (header.toLowerCase(Locale.ROOT).startsWith("host:")) {
                host = header.substring(5).trim();
            }
        }
        return host;
    }

    /** Reads a line byte by byte, so nothing past it is taken from the stream. */
    static String readLine(InputStream in) throws IOException {
        StringBuilder line = new StringBuilder();
        for (int c; (c = in.read()) != '\n'; ) {
            if (c == -1) {
                return line.length() == 0 ? null : line.toString();
            }
            if (c != '\r') {
                line.append((char) c);
            }
        }
        return line.toString();
    }

    /**
     * @return {status, content type, body}
     */
    String[] respond(String url) {
        URI uri = URI.create(url);
        String host = uri.getHost().replace("www.", "");
        String path = uri.getRawPath();
        String query = uri.getRawQuery() == null ? "" : uri.getRawQuery();
        Matcher matcher = Pattern.compile("/torrent/(\\d+)/.*").matcher(path);
        if (matcher.matches() && Integer.parseInt(matcher.group(1)) < catalogue.size()) {
            String details = details(host, catalogue.get(Integer.parseInt(matcher.group(1))));
            if (details != null) {
                return new String[]{"200 OK", "text/html", "<html><body>" + details + "</body></html>"};
            }
        }
        if (host.equals("thepiratebay.org") && (matcher = Pattern.compile("/search/(.+)\\*/0/(\\d)/0").matcher(path)).matches()) {
            return new String[]{"200 OK", "text/html", pirateBay(find(decode(matcher.group(1)),
                    matcher.group(2).equals("5") ? "size" : matcher.group(2).equals("3") ? "date" : "seeds"))};
        }
        if (host.equals("bitsnoop.com") && (matcher = Pattern.compile("/search/all/(.+)\\+fakes%3Ayes/(\\w)/d/1/").matcher(path)).matches()) {
            return new String[]{"200 OK", "text/xml", bitsnoop(find(decode(matcher.group(1)),
                    matcher.group(2).equals("z") ? "size" : matcher.group(2).equals("a") ? "date" : "seeds"))};
        }
        if (host.equals("torlock.com") && (matcher = Pattern.compile("/all/torrents/(.+)\\.html").matcher(path)).matches()) {
            return new String[]{"200 OK", "text/html", torlock(find(decode(matcher.group(1)).replace('-', ' '),
                    query.equals("sort=size") ? "size" : query.equals("sort=added") ? "date" : "seeds"))};
        }
        if (host.equals("extratorrent.cc") && path.equals("/rss.xml") && query.startsWith("type=search&search=")) {
            return new String[]{"200 OK", "text/xml", extraTorrent(find(decode(query.substring(19)), "date"))};
        }
        if (host.equals("btstorr.cc") && (matcher = Pattern.compile("/rss/type/search/x/(.+)/").matcher(path)).matches()) {
            return new String[]{"200 OK", "text/xml", btstorr(find(decode(matcher.group(1)), "date"))};
        }
        return new String[]{"404 Not Found", "text/html", "<html><body>Not found</body></html>"};
    }

    static String decode(String text) {
        return URLDecoder.decode(text, StandardCharsets.UTF_8);
    }

    /** The entries whose titles hold every word, in the order of the sort. */
    List<Torrent> find(String words, String sort) {
        List<Torrent> found = new ArrayList<Torrent>();
        for (Torrent torrent : catalogue) {
            boolean matches = true;
            for (String word : words.toLowerCase(Locale.ROOT).trim().split("\\s+")) {
                matches &= torrent.title.toLowerCase(Locale.ROOT).contains(word);
            }
            if (matches) {
                found.add(torrent);
            }
        }
        found.sort(sort.equals("size") ? Comparator.comparingLong((Torrent t) -> -t.size)
                : sort.equals("date") ? Comparator.comparingLong((Torrent t) -> -t.added.getMillis())
                : Comparator.comparingInt((Torrent t) -> -t.seeds));
        return found;
    }

    /** A size in the largest unit that keeps it at one or more. */
    static String size(double size, String... units) {
        int unit = 0;
        for (; size >= 1024 && unit < units.length - 1; unit++) {
            size /= 1024;
        }
        return String.format(Locale.US, "%.2f", size) + units[unit];
    }

    String pirateBay(List<Torrent> found) {
        StringBuilder html = new StringBuilder("<html><body><table id=\"searchResult\">\n"
                + "<tr><th>Type</th><th>Name</th><th>Uploaded</th><th></th><th>Size</th><th>SE</th><th>LE</th></tr>\n");
        DateTime now = DateTime.now();
        for (Torrent t : found) {
            DateTime added = t.added.withZone(DateTimeZone.getDefault());
            String date = added.isAfter(now.minusHours(1)) ? Minutes.minutesBetween(added, now).getMinutes() + "&nbsp;mins&nbsp;ago"
                    : added.toLocalDate().equals(now.toLocalDate()) ? added.toString("'Today&nbsp;'HH:mm")
                    : added.toLocalDate().equals(now.minusDays(1).toLocalDate()) ? added.toString("'Y-day&nbsp;'HH:mm")
                    : added.getYear() == now.getYear() ? added.toString("MM-dd'&nbsp;'HH:mm") : added.toString("MM-dd'&nbsp;'yyyy");
            html.append(String.format("<tr><td>Other</td><td><div class=\"detName\"><a href=\"/torrent/%d/%s\" title=\"Details for %s\">%s</a>"
                            + "</div><a href=\"%s\">Magnet</a></td><td>%s</td><td></td><td>%s</td><td>%d</td><td>%d</td></tr>\n",
                    t.id, t.slug(), t.title, t.title, t.magnet(), date,
                    size(t.size, "&nbsp;B", "&nbsp;KiB", "&nbsp;MiB", "&nbsp;GiB", "&nbsp;TiB"), t.seeds, t.leechers));
        }
        return html.append("</table></body></html>").toString();
    }

    String bitsnoop(List<Torrent> found) {
        StringBuilder rss = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<rss version=\"2.0\"><channel>\n");
        DateTime now = DateTime.now();
        for (Torrent t : found) {
            int[] ages = {Years.yearsBetween(t.added, now).getYears(), Months.monthsBetween(t.added, now).getMonths(),
                    Weeks.weeksBetween(t.added, now).getWeeks(), Days.daysBetween(t.added, now).getDays(),
                    Hours.hoursBetween(t.added, now).getHours(), Minutes.minutesBetween(t.added, now).getMinutes()};
            String[] units = {"year", "month", "week", "day", "hour", "minute"};
            String age = "0 minutes ago";
            for (int i = ages.length - 1; i >= 0; i--) {
                if (ages[i] > 0) {
                    age = i == 3 && ages[i] == 1 ? "yesterday" : ages[i] + " " + units[i] + (ages[i] > 1 ? "s" : "") + " ago";
                }
            }
            rss.append(String.format("<item>\n<title>%s</title>\n<description>Size: %s. Added %s.</description>\n<size>%d</size>\n"
                            + "<numSeeders>%d</numSeeders>\n<numLeechers>%d</numLeechers>\n<infohash>%s</infohash>\n"
                            + "<guid>http://bitsnoop.com/torrent/%d/%s.html</guid>\n<magneturi>%s</magneturi>\n"
                            + "<enclosure url=\"http://bitsnoop.com/get/%s.torrent\" length=\"%d\" type=\"application/x-bittorrent\" />\n</item>\n",
                    t.title, size(t.size, " B", " KB", " MB", " GB", " TB"), age, t.size, t.seeds, t.leechers,
                    t.hash.toLowerCase(Locale.ROOT), t.id, t.slug(), t.magnet(), t.hash, t.size));
        }
        return rss.append("</channel></rss>").toString();
    }

    String torlock(List<Torrent> found) {
        StringBuilder html = new StringBuilder("<html><body><div class=\"panel panel-default\"><table class=\"table\">\n"
                + "<tr><th>Name</th><th>Added</th><th>Size</th><th>Seeds</th><th>Peers</th></tr>\n");
        DateTime now = DateTime.now();
        for (Torrent t : found) {
            DateTime added = t.added.withZone(DateTimeZone.getDefault());
            String date = added.toLocalDate().equals(now.toLocalDate()) ? "Today"
                    : added.toLocalDate().equals(now.minusDays(1).toLocalDate()) ? "Yesterday" : added.toString("M/d/yyyy");
            html.append(String.format("<tr><td><a href=\"/torrent/%d/%s.html\"><b>%s</b></a></td><td class=\"td\">%s</td>"
                            + "<td class=\"ts\">%s</td><td class=\"tul\">%d</td><td class=\"tdl\">%d</td></tr>\n",
                    t.id, t.slug(), t.title, date, size(t.size, " B", " kB", " MB", " GB", " TB"), t.seeds, t.leechers));
        }
        return html.append("</table></div></body></html>").toString();
    }

    String extraTorrent(List<Torrent> found) {
        StringBuilder rss = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<rss version=\"2.0\"><channel>\n");
        for (Torrent t : found) {
            rss.append(String.format("<item>\n<title><![CDATA[%s]]></title>\n<pubDate>%s</pubDate>\n"
                            + "<guid>http://extratorrent.cc/torrent/%d/%s.html</guid>\n"
                            + "<enclosure url=\"http://extratorrent.cc/download/%d/%s.torrent\" length=\"%d\" type=\"application/x-bittorrent\" />\n"
                            + "<seeders>%d</seeders>\n<leechers>%d</leechers>\n<info_hash>%s</info_hash>\n</item>\n",
                    t.title, DateTimeFormat.forPattern("EEE, dd MMM yyyy HH:mm:ss Z").withLocale(Locale.US).print(t.added),
                    t.id, t.slug(), t.id, t.slug(), t.size, t.seeds, t.leechers, t.hash.toLowerCase(Locale.ROOT)));
        }
        return rss.append("</channel></rss>").toString();
    }

    String btstorr(List<Torrent> found) {
        StringBuilder rss = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<rss version=\"2.0\"><channel>\n");
        for (Torrent t : found) {
            rss.append(String.format("<item>\n<title>%s</title>\n<link>http://www.btstorr.cc/torrent/%d/%s.html</link>\n"
                            + "<pubDate>%s</pubDate>\n<seeds>%d</seeds>\n<peers>%d</peers>\n<hash>%s</hash>\n"
                            + "<enclosure url=\"http://www.btstorr.cc/download/%d/%s.torrent\" length=\"%d\" type=\"application/x-bittorrent\" />\n</item>\n",
                    t.title, t.id, t.slug(), t.added.toString("yyyy-MM-dd HH:mm:ss"), t.seeds, t.leechers,
                    t.hash.toLowerCase(Locale.ROOT), t.id, t.slug(), t.size));
        }
        return rss.append("</channel></rss>").toString();
    }

    /** Where each site's detail page shows an entry's description (1$) and id (2$). */
    static final Map<String, String> DETAILS = Map.of(
            "thepiratebay.se", "<div class=\"nfo\"><pre>%s</pre></div>",
            "bitsnoop.com", "<div id=\"details\">%s</div>",
            "torlock.com", "<a href=\"/tor/%2$d.torrent\">Torrent file</a><div class=\"description\"><blockquote>%1$s</blockquote></div>",
            "extratorrent.cc", "<div class=\"borderdark\" style=\"padding: 10px 14px 10px 10px;\">%s</div>",
            "btstorr.cc", "<div class=\"analytics_container\"><h3 class=\"wh3\">Description</h3><p>%s</p></div>");

    /** An entry's detail page body as the site shows it, or null for a host with none. */
    static String details(String host, Torrent t) {
        return DETAILS.containsKey(host) ? "<h1>" + t.title + "</h1><a href=\"" + t.magnet() + "\">Magnet link</a>"
                + String.format(DETAILS.get(host), t.description, t.id) : null;
    }
}
