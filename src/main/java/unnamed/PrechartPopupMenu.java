/*
 * Popup menu for precharts that passes its XML layout, the elements and the edit and delete
 * callbacks on to PopupMenuBase.
 */
package unnamed;

import java.util.List;
import java.util.function.Consumer;

@ComponentNames(
    names = {"editItem", "deleteItem", "colorMenu"}
)
public final class PrechartPopupMenu extends PopupMenuBase {
    public PrechartPopupMenu(List elements, Consumer editAction, Consumer deleteAction) {
        super("xml/PrechartPopupMenu.xml", elements, editAction, deleteAction);
    }
}
