package dordelin.alldict.com.base.item;

import dordelin.alldict.com.base.entity.WordMatch;

/**
 * List row wrapping one WordMatch exercise; reports type 5, the same as WordItem.
 */
public class ExerciseItem implements ListItem {



    @Override
    public int getType() {
        return 5;
    }

    private WordMatch exercise;

    public ExerciseItem(WordMatch exercise) {
        this.exercise = exercise;
    }

    public WordMatch getExercise() {
        return exercise;
    }


}
