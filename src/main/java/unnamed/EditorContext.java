package unnamed;

import com.uppaal.model.core2.Element;
import com.uppaal.model.core2.Property;
import com.uppaal.model.core2.lsc.Condition;
import com.uppaal.model.core2.lsc.InstanceLine;
import com.uppaal.model.core2.lsc.Message;
import com.uppaal.model.core2.lsc.Prechart;
import com.uppaal.model.core2.lsc.Update;

import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import javax.swing.JPopupMenu;

/**
 * The select tool of the LSC editor, named and hovering as the TA editor's: selects, drags
 * elements up and down (or an anchored element sideways off one of its lines), opens an element's
 * dialog on double click and its context menu on the popup trigger. The drags get it as their
 * context.
 */
final class EditorContext extends SelectTool {
	private AbstractDragTool drag;
	/**
	 * -1 while the press is on no element.
	 */
	private int index = -1;
	private Point2D origin;

	EditorContext(TemplateEditor templateEditor) {
		super(templateEditor);
	}

	@Override
	public void press(MouseEvent event, Point2D point) {
		ElementView view = templateEditor.view;
		index = view.indexAt(point.getX(), point.getY());
		drag = null;
		// The popup trigger is checked on both press and release, as platforms differ on which one
		// carries it.
		if (event.isPopupTrigger()) {
			showMenu(event);
		} else if (index == -1) {
			templateEditor.selection.clear();
		} else if (event.getClickCount() == 2) {
			edit(view.getElement(index));
		} else {
			// Pressing on a selected element keeps the selection as it is.
			if (!templateEditor.selection.isSelected(index)) {
				templateEditor.selection.clear();
				templateEditor.selection.select(index);
			}
			view.setHovered(index);
			// origin is set only for a plain press on an element; drag does nothing without it.
			origin = point;
		}
	}

	/**
	 * The first move decides: sideways from the line pressed on, a condition with several lines or
	 * an update on a condition loses that anchor; else the elements move vertically.
	 */
	@Override
	public void drag(MouseEvent event, Point2D point) {
		if (origin == null || index == -1) {
			return;
		}
		Object element = templateEditor.view.getElement(index);
		// Chosen once per press, on the first move; instance lines and properties never get a
		// drag.
		if (drag == null && !(element instanceof InstanceLine) && !(element instanceof Property)) {
			// Sideways means more horizontal than vertical motion, e.g. 10 right and 3 down.
			boolean sideways = Math.abs(point.getX() - origin.getX()) > Math.abs(point.getY() - origin.getY());
			boolean anchored = (element instanceof Condition && ((Condition) element).getAnchors().size() > 1
				|| element instanceof Update && ((Update) element).getCondition() != null)
				&& templateEditor.view.hitTest(origin.getX(), origin.getY(), ElementKind.INSTANCE) >= 0;
			drag = sideways && anchored ? new RemoveAnchorDrag(this, index, origin) : new TranslateYDrag(this, index, origin);
		}
		if (drag != null) {
			drag.drag(point);
		}
	}

	@Override
	public void release(MouseEvent event, Point2D point) {
		if (event.isPopupTrigger()) {
			index = templateEditor.view.indexAt(point.getX(), point.getY());
			showMenu(event);
		} else if (drag != null) {
			drag.release(event, point);
			// The editor refreshes only when a drag ends.
			templateEditor.refresh();
		}
		// Cleared so the next drag needs a new press.
		drag = null;
		origin = null;
	}

	/** Opens the dialog of an instance line or a message, or of the text of a condition or update. */
	private void edit(Object element) {
		ElementEditorDialog dialog = null;
		if (element instanceof Property) {
			// A property opens the dialog of its element.
			element = ((Property) element).getParent();
		}
		if (element instanceof InstanceLine) {
			dialog = new InstanceLineEditor(templateEditor.getFrame(), (Element) element);
		} else if (element instanceof Message) {
			dialog = new MessageEditor(templateEditor.getFrame(), (Element) element);
		} else if (element instanceof Condition || element instanceof Update) {
			String name = element instanceof Condition ? "condition" : "update";
			dialog = new LineEditorDialog(templateEditor.getFrame(), (Element) element, "Edit", name);
		}
		if (dialog != null) {
			dialog.setVisible(true);
		}
	}

	private void showMenu(MouseEvent event) {
		if (index == -1) {
			return;
		}
		Object element = templateEditor.view.getElement(index);
		if (element instanceof Property) {
			element = ((Property) element).getParent();
		}
		List elements = new ArrayList();
		elements.add(element);
		templateEditor.selection.clear();
		// The element goes straight into the view's selected list after clearing, so the selection
		// holds just this element when the menu's delete runs.
		templateEditor.view.elements.selected.add(element);
		Consumer edit = list -> edit(((List) list).get(0));
		Consumer delete = list -> templateEditor.view.deleteSelection();
		// Instance lines, precharts and messages have their own menus; anything else gets the
		// shared one with keys prefixed "lsc_".
		JPopupMenu menu = element instanceof InstanceLine ? new InstancePopupMenu(elements, edit, delete)
			: element instanceof Prechart ? new PrechartPopupMenu(elements, edit, delete)
			: element instanceof Message ? new MessagePopupMenu(elements, edit, delete) : new ContextMenu(elements, bundle, "lsc_", edit, delete);
		menu.show(templateEditor.view, event.getX(), event.getY());
	}
}
