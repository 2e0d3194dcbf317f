package com.ralvivia.brian.torrential;

import java.util.Comparator;

/**
 * Comparator for search results, comparison by number of seeders
 *
 * @see java.util.Comparator
 */
class SeedsComparator implements Comparator {

    /**
     * SearchActivity instance
     */
    final SearchActivity activity;

    /**
     * @param activity SearchActivity instance
     */
    SeedsComparator(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public int compare(Object lhs, Object rhs) {
        return compareBySeeds((SearchResult) lhs, (SearchResult) rhs);
    }

    /**
     * Compares search results by number of seeders.
     *
     * @param left  left search result
     * @param right right search result
     * @return the value 0 if left.seeds==right.seeds;
     * a value less than 0 if left.seeds>right.seeds;
     * and a value greater than 0 if left.seeds<right.seeds.
     */
    public int compareBySeeds(SearchResult left, SearchResult right) {
        // Reversed so the highest seeds value sorts first, for example 50 before 7. The order
        // follows the seeds field's own compareTo.
        return right.seeds.compareTo(left.seeds);
    }
}
