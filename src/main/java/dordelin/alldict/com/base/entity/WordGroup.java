/*
 * Named bucket of translations. loadTranslations fills it through the live list that getWords
 * returns, which starts empty and is never replaced.
 */
package dordelin.alldict.com.base.entity;

import java.util.ArrayList;

public class WordGroup {
    private String name;
    private ArrayList<WordMatch> words = new ArrayList<>();

    public ArrayList<WordMatch> getWords() {
        return words;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
