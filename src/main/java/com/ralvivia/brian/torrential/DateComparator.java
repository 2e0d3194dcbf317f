package com.ralvivia.brian.torrential;

import java.util.Comparator;

/**
 * Comparator for search results, comparison by date
 *
 * @see java.util.Comparator
 */
class DateComparator implements Comparator {

    /**
     * SearchActivity instance
     */
    final SearchActivity activity;


    /**
     * @param activity SearchActivity instance
     */
    DateComparator(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public int compare(Object lhs, Object rhs) {
        return compareByDate((SearchResult) lhs, (SearchResult) rhs);
    }

    /**
     * Compare search results by date.
     *
     * @param left  left search result
     * @param right right search result
     * @return the value 0 if left.date==right.date;
     * a value less than 0 if left.date>right.date;
     * and a value greater than 0 if left.date<right.date.
     */
    public int compareByDate(SearchResult left, SearchResult right) {
        // Reversed so the latest date sorts first, using the date field's own natural ordering.
        // Elements must be SearchResults or the cast fails.
        return right.date.compareTo(left.date);
    }
}
