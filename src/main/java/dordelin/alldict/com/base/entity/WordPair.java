/*
 * Holds two Word objects, both fixed at construction, with no further logic.
 */
package dordelin.alldict.com.base.entity;

public class WordPair {
    private Word first;
    private Word second;

    public Word getSecond() {
        return second;
    }

    public Word getFirst() {
        return first;
    }

    public WordPair(Word first, Word second) {

        this.first = first;
        this.second = second;
    }
}
