/*
 * Header row holding only a title string; it reports type 2, the same code as FavoriteWordItem.
 */
package dordelin.alldict.com.base.item;

public class SectionItem implements ListItem {
    private String title;


    public SectionItem(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public int getType() {
        return 2;
    }
}
