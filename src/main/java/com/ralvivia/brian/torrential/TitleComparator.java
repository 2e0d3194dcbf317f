package com.ralvivia.brian.torrential;

import java.util.Comparator;

/**
 * Comparator for search results, comparison by title
 *
 * @see java.util.Comparator
 */
class TitleComparator implements Comparator {

    /**
     * SearchActivity instance
     */
    final SearchActivity activity;

    /**
     * @param activity SearchActivity instance
     */
    TitleComparator(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public int compare(Object lhs, Object rhs) {
        return compareByTitle((SearchResult) lhs, (SearchResult) rhs);
    }

    /**
     * Compare search results by title.
     *
     * @param left  left search result
     * @param right right search result
     * @return the value 0 if left.title==right.title;
     * a value less than 0 if left.title>right.title;
     * and a value greater than 0 if left.title<right.title.
     */
    public int compareByTitle(SearchResult left, SearchResult right) {
        // The arguments are swapped, giving descending order: a title "b" sorts before "a". Any
        // element that is not a SearchResult fails the cast in compare.
        return right.title.compareTo(left.title);
    }
}
