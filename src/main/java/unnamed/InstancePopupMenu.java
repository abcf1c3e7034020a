/*
 * Popup menu for instances that passes its XML layout, the elements and the edit and delete
 * callbacks on to PopupMenuBase.
 */
package unnamed;

import java.util.List;
import java.util.function.Consumer;

@ComponentNames(
    names = {"editItem", "deleteItem", "colorMenu"}
)
public final class InstancePopupMenu extends PopupMenuBase {
    public InstancePopupMenu(List elements, Consumer editAction, Consumer deleteAction) {
        super("xml/InstancePopupMenu.xml", elements, editAction, deleteAction);
    }
}
