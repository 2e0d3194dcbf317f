/*
 * Runs one search from start to finish. It reads the query and the checked sort label from the
 * activity's views and fetches pages through SearchUrlBuilder. Each page goes to the
 * TorrentSiteParser method picked by its host, and results are appended to the static
 * MyActivity.searchResults. It then dismisses the static searchingDialog and opens SearchActivity.
 * The layout, the dialog and the results list must already exist.
 */
package com.ralvivia.brian.torrential;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.jsoup.nodes.Document;

class SearchTask implements Runnable {
  final MyActivity activity;
  
  SearchTask(MyActivity activity) {
    this.activity = activity;
  }

  @Override
  public void run() {

    // Counts in seconds
    long countStart = System.currentTimeMillis();

    // Retrieve search terms from user 
    EditText edittextSearch = activity.findViewById(R.id.edittextSearch);
    // The sort method is the text of the checked radio button; the same string goes to the URL
    // builder and later to SearchActivity.
    activity.sortMethodGroup = activity.findViewById(R.id.radiogroup_sortMethod);
    int radioButtonID = activity.sortMethodGroup.getCheckedRadioButtonId();
    activity.sortMethodButton = activity.findViewById(radioButtonID);
    String sortMethod = activity.sortMethodButton.getText().toString();

    // Fetch HTML by building and pinging search URLs
    SearchUrlBuilder searchUrlBuilder = new SearchUrlBuilder();
    ArrayList documents = searchUrlBuilder.searchAll(edittextSearch.getText().toString(), sortMethod, activity.getApplicationContext());

    long countEnd = System.currentTimeMillis();
    // Integer division truncates, so a 2900 ms fetch prints as 2 seconds.
    System.out.println("Page scraping took " + ((countEnd - countStart) / 1000) + " seconds");

    // Iterate over each Document to find site and parse it
    TorrentSiteParser torrentSiteParser = new TorrentSiteParser();
    for (int i = 0; i < documents.size(); i++) {
      Document document = (Document) documents.get(i);
      // Null entries in the list are skipped without logging.
      if (document != null) {
        try {
          // The host tests are independent; a host matching none of them adds nothing to the
          // results.
          String siteHost = torrentSiteParser.getSiteHost(document);
          if (siteHost.equals("kat.cr")) {
            torrentSiteParser.parseKat(document, MyActivity.searchResults);
          }
          if (siteHost.equals("monova.org")) {
            torrentSiteParser.parseMonova(document, MyActivity.searchResults);
          }
          if (siteHost.equals("thepiratebay.org")) {
            torrentSiteParser.parsePirateBay(document, MyActivity.searchResults);
          }
          if (siteHost.equals("bitsnoop.com")) {
            torrentSiteParser.parseBitsnoop(document, MyActivity.searchResults);
          }
          if (siteHost.equals("torlock.com")) {
            torrentSiteParser.parseTorlock(document, MyActivity.searchResults);
          }
          if (siteHost.equals("extratorrent.cc")) {
            torrentSiteParser.parseExtraTorrent(document, MyActivity.searchResults);
          }
          if (siteHost.equals("btstorr.cc")) {
            torrentSiteParser.parseBtstorr(document, MyActivity.searchResults);
          }
        } catch (URISyntaxException ex) {
          // A malformed base URI drops only that page; the loop goes on with the next document.
          Logger.getLogger(MyActivity.class.getName()).log(Level.SEVERE, null, ex);
        }
      }
    }

    //Once parsing is done, hide searching dialog and start search activity
    MyActivity.searchingDialog.dismiss();

    Bundle bundle = new Bundle();
    Intent intent = new Intent(activity, SearchActivity.class);
    // Order matters for the receiver: query text first, sort label second, under the key
    // passedStrings.
    String userEnteredStrings[] = new String[] {edittextSearch.getText().toString(), sortMethod};
    bundle.putStringArray("passedStrings", userEnteredStrings);
    intent.putExtras(bundle);
    activity.startActivity(intent);
    activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
  }
          
}
