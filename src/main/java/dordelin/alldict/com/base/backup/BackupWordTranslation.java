/*
 * Links a word to a translation by their ids; UserDataWriter.saveWordTranslations writes id,
 * idWord and idTranslation into word_translation unchanged.
 */
package dordelin.alldict.com.base.backup;

public class BackupWordTranslation {
    private int id;
    private int idWord;
    private int idTranslation;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getIdWord() {
        return idWord;
    }

    public void setIdWord(int idWord) {
        this.idWord = idWord;
    }

    public int getIdTranslation() {
        return idTranslation;
    }

    public void setIdTranslation(int idTranslation) {
        this.idTranslation = idTranslation;
    }
}
