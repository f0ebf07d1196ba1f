package dordelin.alldict.com.base.entity;

import dordelin.alldict.com.base.item.ListItem;

import android.util.Log;

import java.util.List;

public class Word implements ListItem {
    private int id;
    private String name;
    private int type;
    private int language;
    private boolean checked;
    private byte[] image;
    private List<Word> translations;
    private String transcription;
    private String note;
    private boolean hidden;
    private int score;
    private int rank;

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setImage(byte[] image) {
        this.image = image;
    }

    public int getLanguage() {
        return language;
    }

    public boolean isChecked() {
        return checked;
    }

    public byte[] getImage() {
        return image;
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
        // Fixed list item type, the same value WordMatch returns; getType2 returns the stored type
        // field.
        return 3;
    }

    public String getTranscription() {
        // Never null, so callers can show it directly.
        return transcription == null ? "" : transcription;
    }
    public int getType2() {
        return type;
    }

    public Word(int id, String name, int language, String note) {
        this.id = id;
        this.name = name;
        this.language = language;
        this.checked = false;
        this.hidden = false;
        this.transcription = "";
        this.note = note;
    }

    /**
     * Only transcription is set beyond name and language; id stays 0 and note stays null.
     */
    public Word(String name, int language) {
        this.name = name;
        this.language = language;
        transcription = "";
    }

    public Word(byte[] image) {
        this.image = image;
    }

    /**
     * Leaves transcription null, which getTranscription turns into an empty string.
     */
    public Word(int id, String name, int type) {
        this.id = id;
        this.name = name;
        this.type = type;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public boolean isHidden() {
        return hidden;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    /**
     * Joins names with ", ", for example "a", "b" gives "a, b"; translations must have been set
     * first.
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
        // Comparison uses the default locale for lowercase; a null word or name throws.
        return name.toLowerCase().trim().equals(word.toLowerCase().trim());
    }

    /**
     * Returns true if one of the translations matches the given word.
     */
    public boolean hasTranslation(String word) {
        // Throws if translations were never set.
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
