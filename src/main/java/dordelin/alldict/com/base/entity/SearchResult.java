/*
 * Pairs the searched word with the matches found for it; both fields stay null until set, and
 * History stacks these objects.
 */
package dordelin.alldict.com.base.entity;

import java.util.List;

public class SearchResult {

    private Word word;
    private List<WordMatch> items;

    public List<WordMatch> getItems() {
        return items;
    }

    public void setItems(List<WordMatch> items) {
        this.items = items;
    }

    public Word getWord() {
        return word;
    }

    public void setWord(Word word) {
        this.word = word;
    }
}
