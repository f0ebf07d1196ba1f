package dordelin.alldict.com.base.item;

import dordelin.alldict.com.base.entity.WordMatch;

/**
 * List row wrapping the looked-up WordMatch; reports type 5, the same as WordItem.
 */
public class ExerciseItem implements ListItem {



    @Override
    public int getType() {
        return 5;
    }

    private WordMatch match;

    public ExerciseItem(WordMatch match) {
        this.match = match;
    }

    public WordMatch getMatch() {
        return match;
    }


}
