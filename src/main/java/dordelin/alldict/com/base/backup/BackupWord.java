/*
 * Mirrors a word row for backup and restore, except that it has no audio; UserDataWriter.saveWords
 * writes all other fields, so restored words start with NULL audio until downloadMissingAudio
 * fills it.
 */
package dordelin.alldict.com.base.backup;

public class BackupWord {
    private int id;
    private String name;
    private int langId;
    /**
     * Integer flag, as the word table stores isPrimary as a NOT NULL integer.
     */
    private int isPrimary;
    private int favId;
    /**
     * May be null; the word column defaults to NULL and saveWords stores a null bookmark as NULL.
     */
    private String bookmark;

    private int errorCount;


    private String transcription;


    public int getId() {
        return id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setBookmark(String bookmark) {
        this.bookmark = bookmark;
    }

    public void setLangId(int langId) {
        this.langId = langId;
    }

    public int getLangId() {
        return langId;
    }

    public void setTranscription(String transcription) {
        this.transcription = transcription;
    }

    public void setIsPrimary(int isPrimary) {
        this.isPrimary = isPrimary;
    }

    public int getIsPrimary() {
        return isPrimary;
    }

    public void setFavId(int favId) {
        this.favId = favId;
    }

    public int getFavId() {
        return favId;
    }

    public void setErrorCount(int errorCount) {
        this.errorCount = errorCount;
    }

    public String getBookmark() {
        return bookmark;
    }

    public String getTranscription() {
        return transcription;
    }

    public int getErrorCount() {
        return errorCount;
    }



}
