package chat.ui;

public class IndexedLabelItem extends BaseItem {

    public IndexedLabelItem(int index, String label) {
        setIndex(index);
        setText(label);
    }
}
