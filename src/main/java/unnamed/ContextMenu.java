package unnamed;

import java.util.List;
import java.util.ResourceBundle;
import java.util.function.Consumer;

/**
 * <p>
 *     Implements context menus with edit, delete and color items. </p>
 */
@ComponentNames(names = {"editItem", "deleteItem", "colorMenu"})
public final class ContextMenu extends PopupMenuBase {

    /**
     * <p>
     *     Constructs a context menu. </p>
     *     The edit item is hidden when no edit callback is given.
     *
     * @param elements  List of elements that are subject to the modify
     *                  actions of the context menu.
     * @param bundle    Resource bundle used to translate the item labels.
     * @param prefix    Prefix prepended to the item texts when looking up
     *                  their translations.
     * @param editAction  Callback when user clicks on the edit item, may be
     *                  null.
     * @param deleteAction Callback when user clicks on the delete item.
     */
    public ContextMenu(List elements, ResourceBundle bundle,
                       String prefix, Consumer editAction, Consumer deleteAction) {
        super("xml/GenericPopupMenu.xml", elements, editAction, deleteAction);

        // Without an edit callback, the edit item is hidden and its label is never looked up.
        if (editAction == null) {
            this.editItem.setVisible(false);
        } else {
            // The item's text from the XML is a key suffix: prefix + text is looked up. A missing
            // key throws MissingResourceException.
            this.editItem.setText(
                    bundle.getString(prefix + this.editItem.getText()));
        }

        this.deleteItem.setText(
                bundle.getString(prefix + this.deleteItem.getText()));
    }

    // The edge variant keeps the labels as defined in the XML, without translation.
    public ContextMenu(List elements, Consumer editAction, Consumer deleteAction) {
        super("xml/EdgePopupMenu.xml", elements, editAction, deleteAction);
    }
}
