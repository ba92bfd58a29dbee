/*
 * Builds a BaseItem from a position index and a string through setIndex and setText.
 */
package chat.ui;

public class IndexedStringItem extends BaseItem{

    public IndexedStringItem(int index,String str){
        setIndex(index);
        setText(str);
    }
}
