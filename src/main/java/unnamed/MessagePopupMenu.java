/*
 * Popup menu for messages that passes its XML layout, the elements and the edit and delete
 * callbacks on to PopupMenuBase.
 */
package unnamed;

import java.util.List;
import java.util.function.Consumer;

@ComponentNames(
    names = {"editItem", "deleteItem", "colorMenu"}
)
public final class MessagePopupMenu extends PopupMenuBase {
    public MessagePopupMenu(List elements, Consumer editAction, Consumer deleteAction) {
        super("xml/MessagePopupMenu.xml", elements, editAction, deleteAction);
    }
}
