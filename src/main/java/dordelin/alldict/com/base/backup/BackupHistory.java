/*
 * Carries one history row through backup and restore; UserDataWriter.saveHistories writes id,
 * name, date, langId and count into the history table, keeping the id unchanged.
 */
package dordelin.alldict.com.base.backup;

public class BackupHistory {
    private int id;
    private String name;
    private String date;
    private int langId;
    private int count;

    public BackupHistory() {
    }

    /**
     * Leaves date null, so call setDate before saving: the history table's date column is NOT NULL
     * and insert would reject the row.
     */
    public BackupHistory(int id, String name, int langId, int count) {
        this.id = id;
        this.name = name;
        this.langId = langId;
        this.count = count;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }


    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }


    public int getLangId() {
        return langId;
    }

    public void setLangId(int langId) {
        this.langId = langId;
    }


    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

}
