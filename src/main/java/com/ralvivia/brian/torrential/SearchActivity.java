package com.ralvivia.brian.torrential;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Locale;

/**
 * Lists the results of a search, sorted as chosen on the main screen.
 */
public class SearchActivity extends Activity {

    /**
     * Index in MyActivity.torrents of the tapped result
     */
    static Integer selectedIndex;

    SearchTextWatcher searchTextWatcher;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        // {search words, sort method}
        String[] passedStrings = getIntent().getExtras().getStringArray("passedStrings");
        setTitle(passedStrings[0]);
        MyActivity.torrents = new ArrayList(MyActivity.searchResults);
        if (passedStrings[1].equals("Seeds")) {
            Collections.sort(MyActivity.torrents, new SeedsComparator(this));
        } else if (passedStrings[1].equals("Date")) {
            Collections.sort(MyActivity.torrents, new DateComparator(this));
        }
        showResults();
        findViewById(R.id.back).setOnClickListener(new BackClickListener(this));
    }

    /**
     * Shows MyActivity.torrents in list order; a row's "id" is its entry's index there.
     */
    void showResults() {
        ArrayList<HashMap<String, String>> rows = new ArrayList<HashMap<String, String>>();
        for (int i = 0; i < MyActivity.torrents.size(); i++) {
            SearchResult result = (SearchResult) MyActivity.torrents.get(i);
            HashMap<String, String> row = new HashMap<String, String>();
            row.put("title", result.title);
            row.put("size", result.size == null ? "" : String.format(Locale.US, "%.2f MB", result.size / 1048576));
            row.put("peers", "S: " + result.seeds + " / L: " + result.leechers);
            row.put("date", result.date == null ? "" : result.date.toString("yyyy-MM-dd HH:mm"));
            row.put("site", result.site);
            row.put("id", String.valueOf(i));
            row.put("url", result.permalink);
            row.put("hostname", result.site);
            rows.add(row);
        }
        SimpleAdapter adapter = new SimpleAdapter(this, rows, R.layout.result_row,
                new String[]{"title", "size", "peers", "date", "site"},
                new int[]{R.id.title, R.id.size, R.id.peers, R.id.date, R.id.site});
        ListView list = findViewById(R.id.results);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new ResultItemClickListener(this, adapter));
        list.setOnItemLongClickListener(new ResultLongClickListener(this));
        EditText filter = findViewById(R.id.filter);
        filter.removeTextChangedListener(searchTextWatcher);
        filter.setText("");
        searchTextWatcher = new SearchTextWatcher(this, adapter);
        filter.addTextChangedListener(searchTextWatcher);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.search, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Comparator comparator = null;
        if (item.getItemId() == R.id.sort_title) {
            comparator = new TitleComparator(this);
        } else if (item.getItemId() == R.id.sort_seeds) {
            comparator = new SeedsComparator(this);
        } else if (item.getItemId() == R.id.sort_date) {
            comparator = new DateComparator(this);
        }
        if (comparator == null) {
            return super.onOptionsItemSelected(item);
        }
        Collections.sort(MyActivity.torrents, comparator);
        showResults();
        return true;
    }
}
