/*
 * Builds a BaseItem from a position index and a title through setIndex and setText.
 */
package chat.ui;

public class IndexedTitleItem extends BaseItem{
    public IndexedTitleItem(int index, String title){
        setIndex(index);
        setText(title);
    }
}
