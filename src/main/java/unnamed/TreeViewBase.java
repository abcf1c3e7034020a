package unnamed;

import com.uppaal.gui.ViewOptions;
import com.uppaal.model.core2.Property;

import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.JPopupMenu;

/**
 * A read-only template view of the simulator, with a popup menu of the given actions (save as
 * template, load CSV) where they are given.
 */
public class TreeViewBase extends ElementView {
	public TreeViewBase(Map handlers, ViewOptions options, AbstractAction saveAsTemplateAction, AbstractAction loadCSVAction) {
		super(handlers, options);
		JPopupMenu menu = new JPopupMenu();
		for (AbstractAction action : new AbstractAction[] { saveAsTemplateAction, loadCSVAction }) {
			// A null action is left out of the menu.
			if (action != null) {
				menu.add(action);
			}
		}
		// Without any action no popup menu is set, so a right-click shows nothing.
		if (menu.getComponentCount() > 0) {
			setComponentPopupMenu(menu);
		}
	}

	/** The name of the label at the index, or null when the element is no label. */
	public Object labelAt(int index) {
		Object element = getElement(index);
		return element instanceof Property ? ((Property) element).getName() : null;
	}
}
