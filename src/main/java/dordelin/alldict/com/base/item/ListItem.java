/*
 * Row in a mixed list; getType returns a code that tells row kinds apart.
 */
package dordelin.alldict.com.base.item;

public interface ListItem {
    public int getType();
}
