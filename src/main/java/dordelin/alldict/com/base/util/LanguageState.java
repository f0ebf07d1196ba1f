package dordelin.alldict.com.base.util;

import dordelin.alldict.com.base.entity.SearchResult;
import dordelin.alldict.com.base.entity.WordMatch;

/**
 * The look-up shown in MainActivity, shared with AddFavActivity.
 */
public class LanguageState {

    // The shown look-up; its matches are getItems().
    public static SearchResult searchResult;

    // The match that AddFavActivity adds.
    public static WordMatch currentMatch;
}
