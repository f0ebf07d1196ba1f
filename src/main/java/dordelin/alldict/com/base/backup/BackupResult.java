/*
 * Carries one result row through backup and restore, tied to a word by idWord and to a favorite by
 * idFavorite; UserDataWriter.saveResults writes every field back under the same id.
 */
package dordelin.alldict.com.base.backup;

public class BackupResult {
    private int id;
    private int idWord;
    private int idFavorite;
    private String type;
    private int count;
    /**
     * A String because the result table's isError column is TEXT with default '0'.
     */
    private String isError;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }


    public void setType(String type) {
        this.type = type;
    }


    public int getIdWord() {
        return idWord;
    }

    public void setIdWord(int idWord) {
        this.idWord = idWord;
    }


    public void setIsError(String isError) {
        this.isError = isError;
    }



    public int getIdFavorite() {
        return idFavorite;
    }

    public void setIdFavorite(int idFavorite) {
        this.idFavorite = idFavorite;
    }
    public String getType() {
        return type;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getCount() {
        return count;
    }

    public String getIsError() {
        return isError;
    }

}
