/*
 * Back-navigation stack of search results, backed by a list whose end is the top.
 */
package dordelin.alldict.com.base.entity;

import android.util.Log;

import java.util.ArrayList;

public class History {
    private ArrayList<SearchResult> entries = new ArrayList<>();

    public void push(SearchResult entry) {
        entries.add(entry);
    }

    /**
     * Discards the current top and returns the entry below it. With one entry or none it removes
     * nothing and returns null, so the first entry is never popped.
     */
    public SearchResult pop() {
        SearchResult entry = null;
        if (entries.size() > 1 ) {
            entries.remove(entries.size() - 1);
            entry = entries.get(entries.size() - 1);
        }

        return entry;
    }

    /**
     * Returns the top without removing it, or null when empty.
     */
    public SearchResult peek() {
        Log.i("MyLOG", "getLastItemNotRemove: " + entries);
        return entries.size() > 0 ? entries.get(entries.size() - 1) : null;
    }
}
