/*
 * Dictionary word entity that also serves as a list item: id, name and language, plus optional
 * audio bytes, transcription, bookmark, translations, and selection and ranking state. Each
 * constructor fills a different subset, so the fields it skips keep Java defaults.
 * joinTranslations and hasTranslation both walk the translations list; hasTranslation compares
 * names through matchesName.
 */
package dordelin.alldict.com.base.entity;

import dordelin.alldict.com.base.item.ListItem;

import android.util.Log;

import java.util.List;

public class Word implements ListItem {
    private int id;
    private String name;
    private int favoriteId;
    private int language;
    private boolean primary;
    private byte[] audio;
    private List<Word> translations;
    private String transcription;
    private String bookmark;
    private boolean selected;
    private int resultId;
    private int rank;

    public void setPrimary(boolean primary) {
        this.primary = primary;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setAudio(byte[] audio) {
        this.audio = audio;
    }

    public int getLanguage() {
        return language;
    }

    public boolean isPrimary() {
        return primary;
    }

    public byte[] getAudio() {
        return audio;
    }

    public void setTranslations(List<Word> translations) {
        this.translations = translations;
    }

    public List<Word> getTranslations() {
        return translations;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setTranscription(String transcription) {
        this.transcription = transcription;
    }

    @Override
    public int getType() {
        // Fixed list item type, the same value WordMatch returns.
        return 3;
    }

    /**
     * Turns a null transcription into "". The three-argument and audio-only constructors leave
     * transcription null.
     */
    public String getTranscription() {
        return transcription == null ? "" : transcription;
    }
    public int getFavoriteId() {
        return favoriteId;
    }

    /**
     * Sets the flags and transcription explicitly; favoriteId, audio and translations keep their
     * defaults.
     */
    public Word(int id, String name, int language, String bookmark) {
        this.id = id;
        this.name = name;
        this.language = language;
        this.primary = false;
        this.selected = false;
        this.transcription = "";
        this.bookmark = bookmark;
    }

    /**
     * Only transcription is set beyond name and language; id stays 0 and bookmark stays null.
     */
    public Word(String name, int language) {
        this.name = name;
        this.language = language;
        transcription = "";
    }

    /**
     * Sets only audio. name stays null, so calling matchesName on such a word throws
     * NullPointerException.
     */
    public Word(byte[] audio) {
        this.audio = audio;
    }

    /**
     * language stays 0 and transcription stays null, though getTranscription still returns "".
     */
    public Word(int id, String name, int favoriteId) {
        this.id = id;
        this.name = name;
        this.favoriteId = favoriteId;
    }

    public String getBookmark() {
        return bookmark;
    }

    public void setBookmark(String bookmark) {
        this.bookmark = bookmark;
    }

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public int getResultId() {
        return resultId;
    }

    public void setResultId(int resultId) {
        this.resultId = resultId;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * Example: translations named a, b and c give "a, b, c"; an empty list gives "".
     * setTranslations must have been called first, because the list is read without a null check.
     */
    public String joinTranslations() {
        String result = "";
        boolean isJoin = false;

        for (Word trans : translations) {
            if (isJoin) {
                result += ", ";
            }

            result += trans.getName();

            isJoin = true;
        }

        return result;
    }

    /**
     * Returns true if this word's name equals the given word, ignoring case and surrounding spaces.
     */
    public boolean matchesName(String word) {
        // Example: name " Huis " matches "huis ". Both sides are lowercased with the default
        // locale before trimming.
        return name.toLowerCase().trim().equals(word.toLowerCase().trim());
    }

    /**
     * Returns true if one of the translations matches the given word.
     */
    public boolean hasTranslation(String word) {
        // Stops at the first translation that matches and logs the outcome on each call.
        // translations must be non-null, as in joinTranslations.
        for (Word trans : translations) {
            if (trans.matchesName(word)) {
                Log.i("isTransConstaintWord", name + " || " + word + "true");
                return true;
            }
        }

        Log.i("isTransConstaintWord", name + " || " + word + "false");
        return false;
    }
}
