/*
 * Turns fetched search pages from several torrent sites into SearchResult objects appended to a
 * list the caller supplies and gets back. getSiteHost derives a host string from a document's base
 * URI, and the caller uses it to choose one parse method. Each parse method selects parallel
 * Elements lists, one per field, and reads index i from each. The lists must therefore line up row
 * for row, and a list shorter than the loop driver throws IndexOutOfBoundsException. Sizes become
 * bytes, counts that are not integers become 0, and dates become Joda DateTime values.
 */
package com.ralvivia.brian.torrential;

import com.clutch.dates.StringToTime;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;

public class TorrentSiteParser {

    
  /**
   * Fallback used in the NumberFormatException handlers, so a size that will not parse is stored
   * as 0 bytes.
   */
  double defaultSize = 0.0;
    
    
  /*
   * Determine host site based on URL. Pass in doc object and return
   * site host.
   */
  public String getSiteHost(Document document) throws URISyntaxException {
    String uriString = document.baseUri();
    URI uriObject = new URI(uriString);
    String host = uriObject.getHost();
    host = host.replace("www.", "");
    host = host.toLowerCase();
    
    return host;
  }    

  
  
  
  /**************** Individual site scrapers ****************/
  
  public ArrayList parseKat(Document doc, ArrayList results) {
    
    // Declare all elements
    Elements titles = doc.select("item title");
    // The RSS fields use namespaced tags, which jsoup selects with the pipe syntax: torrent|seeds
    // matches a torrent:seeds element.
    Elements sizes = doc.select("torrent|contentLength");
    Elements seeders = doc.select("torrent|seeds");
    Elements leeches = doc.select("torrent|peers");
    Elements dates = doc.select("pubDate");
    Elements infoHashes = doc.select("torrent|infoHash");
    Elements permalinks = doc.select("guid");
    Elements magnets = doc.select("torrent|magneturi");
    Elements torrentLinks = doc.select("enclosure");
        
    // All parsing goes here
    DateTimeFormatter pattern = DateTimeFormat.forPattern("EEE, dd MMM y HH:mm:ss Z");
    // Titles drive the loop, and every other list is read at the same i, so each needs at least as
    // many entries as there are titles.
    for (int i = 0; i < titles.size(); i++) {
      DateTime parsedDate = pattern.parseDateTime(dates.get(i).text());
      SearchResult sr = new SearchResult(titles.get(i).text());
      try {
      // The contentLength text is used directly as the size, with no unit conversion.
      sr.setSize(Double.valueOf(sizes.get(i).text()));
      } catch (NumberFormatException nfe) { 
        sr.setSize(defaultSize);
      }
      // isInteger guards parseInt, so blank or non-numeric counts become 0 instead of throwing.
      if (isInteger(seeders.get(i).text())) {
        sr.setSeeders(Integer.parseInt(seeders.get(i).text()));
      } else {
        sr.setSeeders(0);
      }
      if (isInteger(leeches.get(i).text())) {
        sr.setLeechers(Integer.parseInt(leeches.get(i).text()));
      } else {
        sr.setLeechers(0);
      }
      sr.setDate(parsedDate);
      sr.setSite("kat.cr");
      sr.setPermalink(permalinks.get(i).text());
      // Strips CDATA markers that survive as literal text in the magnet value.
      sr.setMagnet(magnets.get(i).text().replace("<![CDATA[", "").replace("]]>", ""));
      sr.setInfoHash(infoHashes.get(i).text().toUpperCase());
      // Removes the literal bracketed site tag from the enclosure url, if present.
      sr.setTorrentUrl(torrentLinks.get(i).attr("url").replace("[kat.cr]", ""));
      results.add(sr);
    }
    
    return results;
  }
  
  public ArrayList parseMonova(Document doc, ArrayList results) {
    
    // Declare all elements
    Elements titles = doc.select("table.table.table-bordered.main-table tr:not(.success) td.torrent_name ");
    // Rows with class success are excluded from every selector. td:eq picks columns by zero-based
    // position: 4 is size, 5 is date, 6 is seeders and 7 is leechers.
    Elements sizes = doc.select("table.table.table-bordered.main-table tr:not(.success) td:eq(4)");
    Elements seeders = doc.select("table.table.table-bordered.main-table tr:not(.success) td:eq(6)");
    Elements leeches = doc.select("table.table.table-bordered.main-table tr:not(.success) td:eq(7)");
    Elements dates = doc.select("table.table.table-bordered.main-table tr:not(.success) td:eq(5)");
    // Every anchor in the kept rows is selected, so this list lines up with titles only when each
    // row holds exactly one link.
    Elements permalinks = doc.select("table.table.table-bordered.main-table tr:not(.success) a");
        
    // All parsing goes here
    DateTimeFormatter fmt = DateTimeFormat.forPattern("yyyy-MM-dd HH:mm:ss.SSS");
    for (int i = 0; i < titles.size(); i++) {
      SearchResult sr = new SearchResult(titles.get(i).text().replace(String.valueOf((char) 160),"").trim());    // 160 == &nbsp
      // The unit tests are separate ifs, not else-ifs, so a later match overwrites an earlier one.
      // Text with no matching unit leaves the size unset. Byte sizes and N/A are both stored as a
      // flat 1024.
      if (sizes.get(i).text().contains("bytes")) {
        sr.setSize(Double.valueOf("1024"));
      }
      if (sizes.get(i).text().contains("N/A")) {
        sr.setSize(Double.valueOf("1024"));
      }
      if (sizes.get(i).text().contains("KB")) {
        String temp = sizes.get(i).text().replace("KB", "");
        // Java's \s does not match char 160 by default, which is why a separate nbsp replace still
        // follows the whitespace strip.
        temp = temp.replaceAll("\\s+","");
        temp = temp.replaceAll(",","");
        temp = temp.trim();
        temp = temp.replace(String.valueOf((char) 160),"");    // 160 == &nbsp
        sr.setSize(Double.valueOf(temp) * 1024);
      }
      // Example: '1,536.5 MB' loses its unit, spaces and comma to become '1536.5', and 1536.5 ×
      // 1048576 = 1611137024 bytes.
      if (sizes.get(i).text().contains("MB")) {
        String temp = sizes.get(i).text().replace("MB", "");
        temp = temp.replaceAll("\\s+","");
        temp = temp.replaceAll(",","");
        temp = temp.trim();
        temp = temp.trim();
        temp = temp.replace(String.valueOf((char) 160),"");    // 160 == &nbsp
        try {
          sr.setSize(Double.valueOf(temp) * 1048576);
        } catch (NumberFormatException nfe) { 
          sr.setSize(defaultSize);
        }
      }
      if (sizes.get(i).text().contains("GB")) {
        String temp = sizes.get(i).text().replace("GB", "");
        temp = temp.replaceAll("\\s+","");
        temp = temp.replaceAll(",","");
        temp = temp.trim();
        temp = temp.trim();
        temp = temp.replace(String.valueOf((char) 160),"");    // 160 == &nbsp
        sr.setSize(Double.valueOf(temp) * 1073741824);
      }
      if (sizes.get(i).text().contains("TB")) {
        String temp = sizes.get(i).text().replace("TB", "");
        temp = temp.replaceAll("\\s+","");
        temp = temp.replaceAll(",","");
        temp = temp.trim();
        temp = temp.trim();
        temp = temp.replace(String.valueOf((char) 160),"");    // 160 == &nbsp
        try {
          // 1099511627776 is 1024 to the fourth power, continuing the binary steps used for KB, MB
          // and GB.
          sr.setSize(new Double("1099511627776") * Double.parseDouble(temp));
        } catch (NumberFormatException nfe) {
          sr.setSize(defaultSize);
        }
      }
      // Digit-only counts are first compared as doubles, so '3000000000' is capped at
      // Integer.MAX_VALUE. Without this check, isInteger would reject it and the count would fall
      // to 0.
      if (seeders.get(i).text().matches("\\d+") && Double.valueOf(seeders.get(i).text()) >= Integer.MAX_VALUE) {
        // cap absurdly large seed counts at max int
        sr.setSeeders(Integer.MAX_VALUE);
      } else {
        if (isInteger(seeders.get(i).text())) {
          sr.setSeeders(Integer.parseInt(seeders.get(i).text()));
        } else {
          sr.setSeeders(0);
        }
      }
      if (leeches.get(i).text().matches("\\d+") && Double.valueOf(leeches.get(i).text()) >= Integer.MAX_VALUE) {
        // cap absurdly large leech counts at max int
        sr.setLeechers(Integer.MAX_VALUE);
      } else {
        if (isInteger(leeches.get(i).text())) {
          sr.setLeechers(Integer.parseInt(leeches.get(i).text()));
        } else {
          sr.setLeechers(0);
        }
      }
      
      String parsedDate = "";
      // Yesterday and Today go to StringToTime unchanged. Any other text is treated as an age and
      // prefixed with '-', so '3 days' becomes '-3 days', the same form the other parsers use for
      // ages.
      if (dates.get(i).text().equals("Yesterday") || dates.get(i).text().equals("Today")) {
        StringToTime std = new StringToTime(dates.get(i).text());
        parsedDate = std.toString();
      } else {
        StringToTime std = new StringToTime("-" + dates.get(i).text());
        parsedDate = std.toString();
      }
      DateTime jodaDate = fmt.parseDateTime(parsedDate);
      sr.setDate(jodaDate);
      sr.setSite("monova.org");
      // Turns the protocol-relative href form into an absolute http URL.
      sr.setPermalink(permalinks.get(i).attr("href").replace("//monova.org/", "http://monova.org/"));
      results.add(sr);
    }
    
    return results;
  }
  
  
  public ArrayList parsePirateBay(Document doc, ArrayList results) {
    
    // Declare all elements
    Elements detailLinks = doc.select("a[title^=Details]");
    Elements sizes = doc.select("tr td:eq(4)");
    Elements seeders = doc.select("tr td:eq(5)");
    Elements leeches = doc.select("tr td:eq(6)");
    Elements dates = doc.select("tr td:eq(2)");
    Elements magnets = doc.select("a[href^=magnet]");
        
    // All parsing goes here
    for (int i = 0; i < detailLinks.size(); i++) {
      SearchResult sr = new SearchResult(detailLinks.get(i).text());
      
      // Pirate Bay lists sizes like "1.48 GiB" and "2.23 MiB", converted here
      // to bytes as powers of 2.
      if (sizes.get(i).text().contains(" B")) {
       try {
         sr.setSize(Double.valueOf("1024"));
       } catch (NumberFormatException nfe) {
         sr.setSize(defaultSize);
       }
      }
      if (sizes.get(i).text().contains("KiB")) {
       String temp = sizes.get(i).text().replace("KiB", "");
       // Only trimming and nbsp removal happen here, so a comma-grouped number lands in the catch
       // and gets defaultSize.
       temp = temp.trim();
       temp = temp.replace(String.valueOf((char) 160),"");    // 160 == &nbsp
       try {
         sr.setSize(Double.valueOf(temp) * 1024);
       } catch (NumberFormatException nfe) {
         sr.setSize(defaultSize);
       }
      }
      if (sizes.get(i).text().contains("MiB")) {
       String temp = sizes.get(i).text().replace("MiB", "");
       temp = temp.trim();
       temp = temp.replace(String.valueOf((char) 160),"");    // 160 == &nbsp
       try {
         sr.setSize(Double.valueOf(temp) * 1048576);
       } catch (NumberFormatException nfe) {
         sr.setSize(defaultSize);
       }
      }
      if (sizes.get(i).text().contains("GiB")) {
       String temp = sizes.get(i).text().replace("GiB", "");
       temp = temp.trim();
       temp = temp.replace(String.valueOf((char) 160),"");    // 160 == &nbsp
       try {
         // Example: '1.48 GiB' gives 1.48 × 1073741824 ≈ 1589137899.5 bytes.
         sr.setSize(Double.valueOf(temp) * 1073741824);
       } catch (NumberFormatException nfe) {
         sr.setSize(defaultSize);
       }
      }
      if (sizes.get(i).text().contains("TiB")) {
       try {
         String temp = sizes.get(i).text().replace("TiB", "");
         temp = temp.trim();
         temp = temp.replace(String.valueOf((char) 160),"");    // 160 == &nbsp
         sr.setSize((new Double("1099511627776") * Double.parseDouble(temp)));
       } catch (NumberFormatException nfe) {
         sr.setSize(defaultSize);
       }
      }
      if (isInteger(seeders.get(i).text())) {
        sr.setSeeders(Integer.parseInt(seeders.get(i).text()));
      } else {
        sr.setSeeders(0);
      }
      if (isInteger(leeches.get(i).text())) {
        sr.setLeechers(Integer.parseInt(leeches.get(i).text()));
      } else {
        sr.setLeechers(0);
      }
      // The date column holds relative or partial dates, which parseRelativeDate rewrites before
      // parsing.
      sr.setDate(parseRelativeDate(dates.get(i).text()));
      sr.setSite("thepiratebay.se");
      sr.setPermalink("http://thepiratebay.se" + detailLinks.get(i).attr("href"));
      sr.setMagnet(magnets.get(i).attr("href"));
      // temp starts as the whole magnet href and is replaced only when the pattern matches.
      // Without a match, the full href is what goes into the torrent URL.
      String temp = magnets.get(i).attr("href");
      Pattern infoHashFilter = Pattern.compile(":btih:(.*?)&dn");
      Matcher matcher = infoHashFilter.matcher(temp);
      // The lazy group stops at the first '&dn' after ':btih:'; if several matches occur, the last
      // one sets both the info hash and temp.
      while (matcher.find()) {
        temp = matcher.group(1).toUpperCase();
        sr.setInfoHash(temp.toUpperCase());
      }
      // The torrent URL is built from the uppercased hash held in temp.
      sr.setTorrentUrl("https://torcache.net/torrent/" + temp + ".torrent");
      
      results.add(sr);
    }
    
    return results;
  }
  
  
  public ArrayList parseBitsnoop(Document doc, ArrayList results) {
    
    // Declare all elements
    Elements titles = doc.select("item title");
    Elements sizes = doc.select("item size");
    Elements seeders = doc.select("item numSeeders");
    Elements leeches = doc.select("item numLeechers");
    // The dates list holds description text; parseAddedDate pulls the age phrase out of it and may
    // return null.
    Elements dates = doc.select("item description");
    Elements infoHashes = doc.select("item infohash");
    Elements permalinks = doc.select("item guid");
    Elements magnets = doc.select("item magneturi");
    Elements torrentLinks = doc.select("enclosure");
        
    // All parsing goes here
    for (int i = 0; i < titles.size(); i++) {
      SearchResult sr = new SearchResult(titles.get(i).text());
      try {
        // The size text is used directly as a byte count; non-numeric text falls back to
        // defaultSize.
        sr.setSize(Double.valueOf(sizes.get(i).text()));
      } catch (NumberFormatException nfe) { 
        sr.setSize(defaultSize);
      }
      if (isInteger(seeders.get(i).text())) {
        sr.setSeeders(Integer.parseInt(seeders.get(i).text()));
      } else {
        sr.setSeeders(0);
      }
      if (isInteger(leeches.get(i).text())) {
        sr.setLeechers(Integer.parseInt(leeches.get(i).text()));
      } else {
        sr.setLeechers(0);
      }
      sr.setDate(parseAddedDate(dates.get(i).text()));
      sr.setSite("bitsnoop.com");
      sr.setPermalink(permalinks.get(i).text());
      sr.setMagnet(magnets.get(i).text());
      sr.setInfoHash(infoHashes.get(i).text().toUpperCase());
      sr.setTorrentUrl(torrentLinks.get(i).attr("url"));
      results.add(sr);
    }
    
    return results;
  }
  
  
  public ArrayList parseTorlock(Document doc, ArrayList results) {
    
    // Declare all elements
    Elements titles = doc.select(".panel.panel-default [href*=/torrent/]");
    Elements sizes = doc.select(".panel.panel-default td.ts");
    Elements seeders = doc.select(".panel.panel-default td.tul");
    Elements leeches = doc.select(".panel.panel-default td.tdl");
    Elements dates = doc.select(".panel.panel-default td.td");
        
    // All parsing goes here
    for (int i = 0; i < titles.size(); i++) {
      // The date text goes to StringToTime unchanged, with no '-' prefix, unlike the age handling
      // in the other parsers.
      StringToTime std = new StringToTime(dates.get(i).text());
      String sttMadness = std.toString();
      DateTimeFormatter fmt = DateTimeFormat.forPattern("yyyy-MM-dd HH:mm:ss.SSS");
      DateTime jodaDate = fmt.parseDateTime(sttMadness);
      SearchResult sr = new SearchResult(titles.get(i).text());
      if (sizes.get(i).text().contains("kB")) {
        // The unit is removed together with its leading space. If the text has no space before the
        // unit, the label survives, the number fails to parse and defaultSize is stored.
        String temp = sizes.get(i).text().replace(" kB", "");
        temp = temp.replaceAll("\\s+","");
        temp = temp.replaceAll(",","");
        temp = temp.trim();
        temp = temp.replace(String.valueOf((char) 160),"");    // 160 == &nbsp
        try {
          sr.setSize(Double.valueOf(temp) * 1024);
        } catch (NumberFormatException nfe) { 
          sr.setSize(defaultSize);
        }
      }
      if (sizes.get(i).text().contains("MB")) {
        String temp = sizes.get(i).text().replace(" MB", "");
        temp = temp.replaceAll("\\s+","");
        temp = temp.replaceAll(",","");
        temp = temp.trim();
        temp = temp.trim();
        temp = temp.replace(String.valueOf((char) 160),"");    // 160 == &nbsp
        try {
          sr.setSize(Double.valueOf(temp) * 1048576);
        } catch (NumberFormatException nfe) {
          sr.setSize(defaultSize);
        }
      }
      if (sizes.get(i).text().contains("GB")) {
        String temp = sizes.get(i).text().replace(" GB", "");
        temp = temp.replaceAll("\\s+","");
        temp = temp.replaceAll(",","");
        temp = temp.trim();
        temp = temp.trim();
        temp = temp.replace(String.valueOf((char) 160),"");   // 160 == &nbsp
        try {
        // 1024 * 1024 * 1024 equals the 1073741824 multiplier used by the other parsers.
        sr.setSize(Double.valueOf(temp) * 1024 * 1024 * 1024);
        } catch (NumberFormatException nfe) {
          sr.setSize(defaultSize);
        }
      }
      if (sizes.get(i).text().contains("TB")) {
        String temp = sizes.get(i).text().replace(" TB", "");
        temp = temp.replaceAll("\\s+","");
        temp = temp.replaceAll(",","");
        temp = temp.trim();
        temp = temp.trim();
        temp = temp.replace(String.valueOf((char) 160),"");    // 160 == &nbsp
        try {
        sr.setSize(new Double("1099511627776") * Double.parseDouble(temp));
        } catch (NumberFormatException nfe) {
          sr.setSize(defaultSize);
        }
      }
      if (isInteger(seeders.get(i).text())) {
        sr.setSeeders(Integer.parseInt(seeders.get(i).text()));
      } else {
        sr.setSeeders(0);
      }
      if (isInteger(leeches.get(i).text())) {
        sr.setLeechers(Integer.parseInt(leeches.get(i).text()));
      } else {
        sr.setLeechers(0);
      }
      sr.setDate(jodaDate);
      sr.setSite("torlock.com");
      
      // append a random lowercase letter before ".html" in the permalink
      Random rand = new Random();
      // nextInt(26) yields 0 to 25, so n runs from 97 to 122, the char codes of 'a' through 'z'. A
      // new Random per row means the letter differs between rows and runs.
      int n = rand.nextInt(26) + 97;
      char randomChar = (char) n;
      // Every '.html' in the href gets the letter inserted before it, so '/torrent/1/x.html' might
      // become '/torrent/1/xq.html'.
      sr.setPermalink("http://torlock.com" + titles.get(i).attr("href").replace(".html", randomChar + ".html"));
      results.add(sr);
    }
    
    return results;
  }
  
  
  public ArrayList parseExtraTorrent(Document doc, ArrayList results) {
    
    // Declare all elements
    Elements titles = doc.select("item title");
    Elements seeders = doc.select("item seeders");
    Elements leeches = doc.select("item leechers");
    Elements dates = doc.select("item pubdate");
    Elements infoHashes = doc.select("item info_hash");
    Elements permalinks = doc.select("guid");
    Elements torrentLinks = doc.select("enclosure");
        
    // All parsing goes here
    DateTimeFormatter pattern = DateTimeFormat.forPattern("EEE, dd MMM y HH:mm:ss Z");
    // This loop is driven by enclosures, not titles. The size comes from the enclosure's length
    // attribute rather than a separate element.
    for (int i = 0; i < torrentLinks.size(); i++) {
      DateTime parsedDate = pattern.parseDateTime(dates.get(i).text());
      // Strips CDATA markers that survive as literal text in the title.
      SearchResult sr = new SearchResult(titles.get(i).text().replace("<![CDATA[", "").replace("]]>", ""));
      try {
      sr.setSize(Double.valueOf(torrentLinks.get(i).attr("length")));
      } catch (NumberFormatException nfe) { 
        sr.setSize(defaultSize);
      }
      if (isInteger(seeders.get(i).text())) {
        sr.setSeeders(Integer.parseInt(seeders.get(i).text()));
      } else {
        sr.setSeeders(0);
      }
      if (isInteger(leeches.get(i).text())) {
        sr.setLeechers(Integer.parseInt(leeches.get(i).text()));
      } else {
        sr.setLeechers(0);
      }
      sr.setDate(parsedDate);
      sr.setSite("extratorrent.cc");
      sr.setPermalink(permalinks.get(i).text());
      sr.setInfoHash(infoHashes.get(i).text().toUpperCase());
      sr.setTorrentUrl(torrentLinks.get(i).attr("url"));
      results.add(sr);
    }
    
    return results;
    
  }
  
  
  public ArrayList parseBtstorr(Document doc, ArrayList results) {
    
    // Declare all elements
    Elements titles = doc.select("item title");
    Elements seeders = doc.select("item seeds");
    Elements leeches = doc.select("item peers");
    Elements dates = doc.select("item pubDate");
    Elements infoHashes = doc.select("item hash");
    // Whole item elements are selected because the permalink is cut out of each item's flattened
    // text below.
    Elements permalinks = doc.select("item");
    Elements torrentLinks = doc.select("item enclosure");
        
    // All parsing goes here
    // Dates carry no zone, so they are read as UTC
    DateTimeFormatter pattern = DateTimeFormat.forPattern("yyyy-MM-dd HH:mm:ss Z");
    for (int i = 0; i < titles.size(); i++) {
      // Appending ' +0000' gives the Z in the pattern an offset to read.
      DateTime parsedDate = pattern.parseDateTime(dates.get(i).text() + " +0000");
      SearchResult sr = new SearchResult(titles.get(i).text());
      // The length attribute is parsed without a fallback, so text that is not a number throws
      // NumberFormatException out of the method.
      sr.setSize(Double.valueOf(torrentLinks.get(i).attr("length")));
      if (isInteger(seeders.get(i).text())) {
        sr.setSeeders(Integer.parseInt(seeders.get(i).text()));
      } else {
        sr.setSeeders(0);
      }
      if (isInteger(leeches.get(i).text())) {
        sr.setLeechers(Integer.parseInt(leeches.get(i).text()));
      } else {
        sr.setLeechers(0);
      }
      sr.setDate(parsedDate);
      sr.setSite("btstorr.cc");
      // begin points at the space before the site URL and end at '.html '. substring(begin+1, end)
      // drops that space, and the suffix is added back. If either marker is absent, indexOf
      // returns -1 and substring throws.
      int begin = permalinks.get(i).text().indexOf(" http://www.btstorr.cc/");
      int end = permalinks.get(i).text().indexOf(".html ");
      String permalink = permalinks.get(i).text().substring(begin+1,end) + ".html";
      sr.setPermalink(permalink);
      sr.setInfoHash(infoHashes.get(i).text().toUpperCase());
      sr.setTorrentUrl(torrentLinks.get(i).attr("url"));
      results.add(sr);
    }
    
    return results;
  }
  
  
  /**************** Utility Functions ****************/
  
  private DateTime parseRelativeDate(String in) {
    // Rewrites the date column text into forms StringToTime accepts, then re-parses StringToTime's
    // toString output with the millisecond pattern. nbsp becomes a plain space first so the later
    // space-based replacements see it.
    DateTime outDate;
    
    // Normalize whitespace
    in = in.replace(String.valueOf((char) 160), " ");
    
    // Append the current year to MM-dd HH:mm dates
    int lastHyphen = in.lastIndexOf('-');
    int lastColon = in.lastIndexOf(':');    
    // A hyphen at index 2 and a colon at index 8 match the MM-dd HH:mm form. Its single space
    // becomes '-' plus the current year plus a space, giving MM-dd-YYYY HH:mm.
    if (lastHyphen == 2 && lastColon == 8) {
      in = in.replace(" ", "-" + Calendar.getInstance().get(Calendar.YEAR) + " ");
    }
    
    // Replace 'mins ago' with 'minutes' for StringToTime() function
    if (in.contains("mins ago")) {
      in = "-" + in.replace("mins ago", "minutes");
    }
    
    in = in.replace("Y-day ", "Yesterday ");
    in = in.replace(" 2003", "-2003");
    in = in.replace(" 2004", "-2004");
    in = in.replace(" 2005", "-2005");
    in = in.replace(" 2006", "-2006");
    in = in.replace(" 2007", "-2007");
    in = in.replace(" 2008", "-2008");
    in = in.replace(" 2009", "-2009");
    in = in.replace(" 2010", "-2010");
    in = in.replace(" 2011", "-2011");
    in = in.replace(" 2012", "-2012");
    in = in.replace(" 2013", "-2013");
    in = in.replace(" 2014", "-2014");
    in = in.replace(" 2015", "-2015");
    in = in.replace(" 2016", "-2016");
    in = in.replaceAll(" (\\d{4})\\b", "-$1");
    
    StringToTime stt = new StringToTime(in);
    String sttMadness = stt.toString();
    DateTimeFormatter fmt = DateTimeFormat.forPattern("yyyy-MM-dd HH:mm:ss.SSS");
    outDate = fmt.parseDateTime(sttMadness);
    return outDate;
  }
  
  private DateTime parseAddedDate(String in) {
    // outDate is set only inside the loop, so a description without a matching phrase returns
    // null.
    DateTime outDate = null;
    
    // Change 'yesterday' to '1 day ago' for StringToTime() library
    in = in.replace("yesterday", "1 day ago");
    
    // Extract the age from the description text
    Pattern timeFilter = Pattern.compile(". Added (.*?) ago.");
    Matcher matcher = timeFilter.matcher(in);
    // Reassigning in does not affect the matcher, which still scans the original text. With
    // several matches, the last one decides the result.
    while (matcher.find()) {
      in = matcher.group(1);
      
      // Replace the 'long' age with a fixed one
      if (in.contains("long")) {
        in = in.replace("long", "2 months");
      }
      in = "-" + in;
      
      StringToTime stt = new StringToTime(in);
      String sttMadness = stt.toString();
      DateTimeFormatter fmt = DateTimeFormat.forPattern("yyyy-MM-dd HH:mm:ss.SSS");
      outDate = fmt.parseDateTime(sttMadness);
    }
    return outDate;
  }
  
  public static boolean isInteger(String s) {
    // True only when Integer.parseInt accepts s. null, decimals and out-of-range text such as
    // '2147483648' give false, while signed text like '-5' or '+5' gives true.
    boolean isValidInteger = false;
    try {
 
      Integer.parseInt(s);
      isValidInteger = true;
    } catch (NumberFormatException ex) {
      // s is not an integer
    } catch (NullPointerException ex) {
        // s is not an integer
    }
 
    return isValidInteger;
  }
}
