/*
 * List row pairing a Word with a Sample favorite; the favorite can be replaced after construction,
 * while the word stays fixed.
 */
package dordelin.alldict.com.base.item;

import dordelin.alldict.com.base.entity.Sample;
import dordelin.alldict.com.base.entity.Word;

public class FavoriteWordItem implements ListItem {

    @Override
    public int getType() {
        // Type 2, the same code SectionItem reports.
        return 2;
    }

    private Word word;
    private Sample favorite;

    public FavoriteWordItem(Word word, Sample favorite) {
        this.word = word;
        this.favorite = favorite;
    }

    public Sample getFavorite() {
        return favorite;
    }

    public void setFavorite(Sample favorite) {
        this.favorite = favorite;
    }

    public Word getWord() {
        return word;
    }




}
