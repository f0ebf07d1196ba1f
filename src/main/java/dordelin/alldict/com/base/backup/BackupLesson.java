/*
 * Mirrors one lesson row for backup and restore; UserDataWriter.saveLessons writes every field
 * back under the same id, so favoriteId still links the lesson to its restored favorite.
 */
package dordelin.alldict.com.base.backup;

public class BackupLesson {
    private int id;
    private String type;
    /**
     * Stored as an integer flag, 1 or 0, matching how UserDataHelper writes isEnabled.
     */
    private int isLearn;
    /**
     * range and count come from the lesson table, where rows created by
     * UserDataHelper.insertLesson get the column defaults 5 and 0.
     */
    private int range;
    private int count;
    private int favoriteId;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }


    public void setType(String type) {
        this.type = type;
    }



    public String getType() {
        return type;
    }

    public void setIsLearn(int isLearn) {
        this.isLearn = isLearn;
    }

    public int getIsLearn() {
        return isLearn;
    }

    public void setRange(int range) {
        this.range = range;
    }

    public int getRange() {
        return range;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getCount() {
        return count;
    }

    public void setFavoriteId(int favoriteId) {
        this.favoriteId = favoriteId;
    }

    public int getFavoriteId() {
        return favoriteId;
    }

}
