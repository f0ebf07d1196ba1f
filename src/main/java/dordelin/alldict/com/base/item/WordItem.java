/*
 * List row wrapping a single Word; it reports type 5, the same code as ExerciseItem.
 */
package dordelin.alldict.com.base.item;

import dordelin.alldict.com.base.entity.Word;

public class WordItem implements ListItem {



    @Override
    public int getType() {
        return 5;
    }

    private Word word;

    public WordItem(Word word) {
        this.word = word;
    }

    public Word getWord() {
        return word;
    }


}
