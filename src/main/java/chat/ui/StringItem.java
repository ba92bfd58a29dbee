/*
 * Builds a BaseItem that carries only text, passing the string to setText.
 */
package chat.ui;

public class StringItem extends BaseItem{
    public StringItem(String str){
        setText(str);
    }
}
