/*
 * Search hit or translation entry shown as a list item. id, name, transcription and language come
 * from the database; groups holds the translations that loadTranslations attaches, and word is set
 * separately.
 */
package dordelin.alldict.com.base.entity;

import dordelin.alldict.com.base.item.ListItem;

import java.util.List;

public class WordMatch implements ListItem {

    private int id;
    private String name;
    private String transcription;
    private int language;
    private List<WordGroup> groups;
    private Word word;

    public String getName() {
        return name;
    }

    public void setGroups(List<WordGroup> groups) {
        this.groups = groups;
    }
    public void setWord(Word word) {
        this.word = word;
    }

    public int getId() {
        return id;
    }

    public String getTranscription() {
        return transcription;
    }

    public int getLanguage() {
        return language;
    }

    public List<WordGroup> getGroups() {
        return groups;
    }

    public Word getWord() {
        return word;
    }

    public WordMatch(int id, String name, String transcription, int language) {
        this.id = id;
        this.name = name;
        this.transcription = transcription;
        this.language = language ;
    }

    /**
     * Used for translations inside a WordGroup; id stays 0 and transcription stays null.
     */
    public WordMatch(String name, int language) {
        this.name = name;
        this.language = language;
    }

    /**
     * Same fixed list item type value that Word returns.
     */
    @Override
    public int getType() {
        return 3;
    }
}
