/*
 * Robolectric tests that use the app as a user would: one SiteStandIn serves the whole class, each
 * test builds a fresh MyActivity, runs searches through Start's helpers and reads the results
 * screen back. rows turns the results list's adapter into maps and column pulls one key out of
 * them, so most checks compare plain lists or sets of strings. The static fields of MyActivity
 * (progressBar, searchingDialog, torrents) are read only after Start has waited for the results
 * screen to open.
 */
package com.ralvivia.brian.torrential;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.jsoup.nodes.Document;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import sites.SiteStandIn;

/**
 * The main screen, the search through the site stand-in, the results screen and the sources.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    /**
     * Shared by all tests, so the JVM's proxy settings point at it from startSites to stopSites.
     */
    static SiteStandIn sites;

    MyActivity activity;

    @BeforeClass
    public static void startSites() throws Exception {
        sites = SiteStandIn.start();
    }

    @AfterClass
    public static void stopSites() throws Exception {
        sites.close();
    }

    @Before
    public void startApp() {
        // A new activity per test, created, started and resumed by setup; MyActivity's static
        // fields are not reset here.
        activity = Robolectric.buildActivity(MyActivity.class).setup().get();
    }

    /**
     * Reads every item the adapter holds, including rows scrolled off screen; each must be a Map
     * or the cast throws.
     */
    static List<Map> rows(SearchActivity results) {
        ListView list = results.findViewById(R.id.results);
        List<Map> rows = new ArrayList<Map>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            rows.add((Map) list.getAdapter().getItem(i));
        }
        return rows;
    }

    /**
     * A row without the key gives null, and a value that is not a String throws.
     */
    static List<String> column(List<Map> rows, String key) {
        List<String> values = new ArrayList<String>();
        for (Map row : rows) {
            values.add((String) row.get(key));
        }
        return values;
    }

    @Test
    public void mainScreenHasSearchFieldSortsButtonAndProgress() {
        RadioGroup sorts = activity.findViewById(R.id.radiogroup_sortMethod);
        List<String> texts = new ArrayList<String>();
        for (int i = 0; i < sorts.getChildCount(); i++) {
            texts.add(((TextView) sorts.getChildAt(i)).getText().toString());
        }
        // Start.search picks a sort by these exact texts, so renaming a button breaks every search
        // test.
        assertEquals(List.of("Seeds", "Size", "Date"), texts);
        assertTrue(activity.findViewById(R.id.edittextSearch) instanceof EditText);
        assertEquals("Search", ((TextView) activity.findViewById(R.id.searchButton)).getText().toString());
        assertEquals(0, MyActivity.progressBar.getProgress());
    }

    @Test
    public void searchListsEverySourceSortedBySeeds() throws Exception {
        SearchActivity results = Start.search(activity, "ubuntu", "Seeds");
        List<Map> rows = rows(results);
        // Two catalogue entries match "ubuntu" (the title sort below names both) and each of the
        // five sites lists both, giving 10 rows.
        assertEquals(10, rows.size());
        assertEquals(new HashSet<String>(List.of("thepiratebay.se", "bitsnoop.com", "torlock.com", "extratorrent.cc", "btstorr.cc")),
                new HashSet<String>(column(rows, "site")));
        // Highest seeds first: 1520 at the top, 960 at the bottom.
        assertEquals("S: 1520 / L: 84", rows.get(0).get("peers"));
        assertEquals("S: 960 / L: 33", rows.get(9).get("peers"));
        assertEquals("http://www.btstorr.cc/torrent/0/Ubuntu-14-04-Desktop-amd64.html", rows.get(4).get("url"));
        assertEquals(5, MyActivity.progressBar.getProgress());
        assertFalse(MyActivity.searchingDialog.isShowing());
        assertEquals(R.anim.slide_in_right, shadowOf(activity).getPendingTransitionEnterAnimationResourceId());
    }

    @Test
    public void doneKeySearchesAnewSortedByDate() throws Exception {
        // Start.search uses up this search's results intent, so the results call below picks up
        // the one the Done key starts.
        Start.search(activity, "ubuntu", "Date");
        EditText words = activity.findViewById(R.id.edittextSearch);
        words.setText("debian");
        words.onEditorAction(EditorInfo.IME_ACTION_DONE);
        List<Map> rows = rows(Start.results(activity));
        // The five rows share one title; the set drops duplicates before the compare.
        assertEquals(List.of("Debian 8.0 netinst i386"), new ArrayList<String>(new HashSet<String>(column(rows, "title"))));
        assertEquals(5, rows.size());

        // Reverse text order equals newest first only while the date text sorts as its time does.
        List<String> dates = column(rows(Start.search(activity, "ubuntu", "Date")), "date");
        List<String> newestFirst = new ArrayList<String>(dates);
        newestFirst.sort(java.util.Collections.reverseOrder());
        assertEquals(newestFirst, dates);
    }

    @Test
    public void filterNarrowsTheList() throws Exception {
        SearchActivity results = Start.search(activity, "ubuntu", "Size");
        ((EditText) results.findViewById(R.id.filter)).setText("server");
        // The list may not change at once, so the test polls until the five server rows remain,
        // failing after 20 seconds.
        Start.waitFor(() -> rows(results).size() == 5);
        assertEquals(List.of("Ubuntu 16.04 Server amd64"), new ArrayList<String>(new HashSet<String>(column(rows(results), "title"))));
    }

    @Test
    public void menuReSortsByTitle() throws Exception {
        SearchActivity results = Start.search(activity, "ubuntu", "Seeds");
        shadowOf(results).clickMenuItem(R.id.sort_title);
        List<Map> rows = rows(results);
        // Server before Desktop: "16.04" sorts after "14.04", so the title sort is expected to run
        // Z to A.
        assertEquals("Ubuntu 16.04 Server amd64", rows.get(0).get("title"));
        assertEquals("Ubuntu 14.04 Desktop amd64", rows.get(9).get("title"));
        // After a re-sort each row's id must equal its position and MyActivity.torrents must hold
        // the same results in the same order.
        for (int i = 0; i < rows.size(); i++) {
            assertEquals(String.valueOf(i), rows.get(i).get("id"));
            assertEquals(rows.get(i).get("title"), ((SearchResult) MyActivity.torrents.get(i)).title);
        }
    }

    @Test
    public void longPressIsConsumedAndBackReturns() throws Exception {
        SearchActivity results = Start.search(activity, "sintel", "Seeds");
        ListView list = results.findViewById(R.id.results);
        // The listener is called directly with a null view; true means the long press is consumed,
        // and it must not close the screen.
        assertTrue(list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0));
        assertFalse(results.isFinishing());
        results.findViewById(R.id.back).performClick();
        assertTrue(results.isFinishing());
    }

    @Test
    public void tappingARowShowsItsDescriptionAndOpensItsLinks() throws Exception {
        SearchActivity results = Start.search(activity, "ubuntu desktop", "Seeds");
        ListView list = results.findViewById(R.id.results);
        // The pages write this link with &amp; before dn, so a plain & here means the entity is
        // decoded when the page is parsed.
        String magnet = "magnet:?xt=urn:btih:A1F2C3D4E5F60718293A4B5C6D7E8F9012345678&dn=Ubuntu-14-04-Desktop-amd64";
        // Per site: the start of its dialog's message and the .torrent link the negative button
        // opens; torlock.com's link is the one on its detail page.
        String[][] expected = {
                {"thepiratebay.se", "The official Ubuntu", "https://torcache.net/torrent/A1F2C3D4E5F60718293A4B5C6D7E8F9012345678.torrent"},
                {"bitsnoop.com", "No details", "http://bitsnoop.com/get/A1F2C3D4E5F60718293A4B5C6D7E8F9012345678.torrent"},
                {"torlock.com", "The official Ubuntu", "https://www.torlock.com/tor/0.torrent"},
                {"extratorrent.cc", "The official Ubuntu", "http://extratorrent.cc/download/0/Ubuntu-14-04-Desktop-amd64.torrent"},
                {"btstorr.cc", "The official Ubuntu", "http://www.btstorr.cc/download/0/Ubuntu-14-04-Desktop-amd64.torrent"}};
        for (String[] site : expected) {
            int position = column(rows(results), "site").indexOf(site[0]);
            // Kept so the wait can tell this site's dialog from the previous site's.
            AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
            list.performItemClick(null, position, position);
            Start.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != before);
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertTrue(site[0], shadowOf(dialog).getMessage().toString().startsWith(site[1]));
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            // Idling runs the click's posted work; getNextStartedActivity removes the intent it
            // returns, so the next call sees the negative button's.
            shadowOf(Looper.getMainLooper()).idle();
            Intent view = shadowOf(results).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            assertEquals(site[0], magnet, view.getDataString());
            dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(site[0], site[2], shadowOf(results).getNextStartedActivity().getDataString());
        }
    }

    @Test
    public void detailPageThatCannotBeFetchedLeavesAMessage() throws Exception {
        SearchActivity results = Start.search(activity, "sintel", "Seeds");
        // /nothing does not match /torrent/<id>/, so SiteStandIn answers 404 and the task must end
        // in this toast.
        new TorrentDownloadTask(results).execute("http://thepiratebay.se/nothing", "thepiratebay.se");
        Start.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Could not load the details", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void uncheckedSourceIsNotSearched() throws Exception {
        shadowOf(activity).clickMenuItem(R.id.action_settings);
        Intent settings = shadowOf(activity).getNextStartedActivity();
        SettingsActivity screen = Robolectric.buildActivity(SettingsActivity.class, settings).setup().get();
        ((CheckBoxPreference) screen.findPreference("torlock")).setChecked(false);
        List<String> sites = column(rows(Start.search(activity, "sintel", "Seeds")), "site");
        // Four rows, one per remaining site.
        assertEquals(4, sites.size());
        assertFalse(sites.contains("torlock.com"));
    }

    @Test
    public void eachSortFetchesItsOwnURLsAndAnUnknownSortNone() {
        List<String> urls = new ArrayList<String>();
        // location() is the URL each Document was fetched from.
        for (Object document : new SearchUrlBuilder().searchAll("sintel", "Date", activity)) {
            urls.add(((Document) document).location());
        }
        // The date codes are the ones SiteStandIn reads as date: 3 in the first path, a in the
        // second, sort=added in the third; the last two URLs carry no sort.
        assertEquals(List.of("http://thepiratebay.org/search/sintel*/0/3/0",
                "http://bitsnoop.com/search/all/sintel+fakes%3Ayes/a/d/1/?fmt=rss",
                "https://torlock.com/all/torrents/sintel.html?sort=added",
                "http://extratorrent.cc/rss.xml?type=search&search=sintel",
                "http://btstorr.cc/rss/type/search/x/sintel/"), urls);
        // Name is not one of the three sort texts, so the list is expected to be empty.
        assertTrue(new SearchUrlBuilder().searchAll("sintel", "Name", activity).isEmpty());
    }
}
