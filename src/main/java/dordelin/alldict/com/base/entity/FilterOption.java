/*
 * Immutable filter or sort choice: display text, a FilterType, an ascending flag and an enabled
 * flag, all fixed at construction and read only through getters.
 */
package dordelin.alldict.com.base.entity;

public class FilterOption {

    public enum FilterType {DATE_UP, DATE_DOWN, NAME_UP, NAME_DOWN, POPULARITY_DOWN, ALL, LEARN, LEARNED, ERRORS, RANDOM, WORD, TRANSLATION, LABEL};
    private String text;
    private FilterType type;
    private boolean ascending;
    private boolean enabled;

    public String getText() {
        return text;
    }

    public boolean isAscending() {
        return ascending;
    }

    public FilterType getType() {
        return type;
    }

    public FilterOption(String text, FilterType type, boolean ascending, boolean enabled) {

        this.text = text;
        this.type = type;
        this.ascending = ascending;
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
