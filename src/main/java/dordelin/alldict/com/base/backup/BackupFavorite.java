/*
 * Holds one favorite row for backup and restore; UserDataWriter.saveFavorites copies id, name,
 * color, date and image into the favorite table, keeping the id so lessons that point at it by
 * favoriteId still match after restore.
 */
package dordelin.alldict.com.base.backup;

public class BackupFavorite {
    private int id;
    private String name;
    private String color;
    /**
     * Kept as text because the favorite table's date column is TEXT; UserDataHelper fills it with
     * epoch milliseconds.
     */
    private String date;
    private String image;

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


    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }


    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }


    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

}
