/*
 * Turns mouse gestures of the select tool into selection changes, dialogs, context menus and
 * moves. press finds the element under the pointer and, for a plain or Shift press, collects what
 * will move along with its starting places. drag sets the model positions live from the offset
 * since the press. release puts the elements back and applies their final positions as one command
 * batch. The moving and start lists are parallel by index and are emptied at every press and
 * release.
 */
package unnamed;

import com.uppaal.model.core2.Command;
import com.uppaal.model.core2.Edge;
import com.uppaal.model.core2.Element;
import com.uppaal.model.core2.Location;
import com.uppaal.model.core2.Node;
import com.uppaal.model.core2.Property;
import com.uppaal.model.core2.SetPropertyCommand;

import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;
import java.util.function.Consumer;

import javax.swing.JFrame;

/**
 * The select tool of the timed-automaton editor: selects (Shift adds), moves the selection (and
 * the nail pressed on) as one undo step, opens an element's dialog on double click and its context
 * menu on the popup trigger.
 */
class SelectTool extends AbstractEditTool {
	static final ResourceBundle bundle = ResourceBundle.getBundle("locale.Editor");
	private Point2D origin;
	private final List<Element> moving = new ArrayList<>();
	private final List<int[]> start = new ArrayList<>();
	private boolean moved;

	SelectTool(TemplateEditor editor) {
		super(editor);
	}

	@Override
	public String getToolName() {
		return "select-select-tool";
	}

	@Override
	public void hover(Point2D point) {
		templateEditor.view.setHovered(templateEditor.view.indexAt(point.getX(), point.getY()));
	}

	@Override
	public void press(MouseEvent event, Point2D point) {
		ElementView view = templateEditor.view;
		SelectionManager selection = templateEditor.selection;
		int index = view.indexAt(point.getX(), point.getY());
		moving.clear();
		start.clear();
		if (event.isPopupTrigger()) {
			showMenu(event, index);
		} else if (index == -1) {
			if (!event.isShiftDown()) {
				selection.clear();
			}
		} else if (event.getClickCount() == 2) {
			edit(view.getElement(index));
		} else {
			// Shift toggles the pressed element. A plain press on an unselected element makes it
			// the only selection, while a press on a selected one keeps the whole selection so it
			// all drags together.
			if (event.isShiftDown()) {
				selection.toggle(index);
			} else if (!selection.isSelected(index)) {
				selection.clear();
				selection.select(index);
			}
			collect(index, point);
		}
	}

	/** The selected nodes and labels, the nails of selected edges and the nail pressed on, with their places. */
	private void collect(int index, Point2D point) {
		ElementView view = templateEditor.view;
		List<Object> owners = new ArrayList<>();
		for (int i = 0; i < view.elements.count; i++) {
			if (view.isSelected(i)) {
				owners.add(view.getElement(i));
			}
		}
		for (int i = 0; i < view.elements.count; i++) {
			Element e = (Element) view.getElement(i);
			if (e instanceof Edge) {
				for (Node nail = ((Edge) e).getNails(); nail != null; nail = nail.getNext()) {
					// A nail moves with its selected edge, or on its own when the press hit this
					// edge within 5 units of the nail.
					if (owners.contains(e) || i == index && point.distance(nail.getX(), nail.getY()) <= 5) {
						add(nail, nail.getX(), nail.getY());
					}
				}
			} else if (owners.contains(e) || e instanceof Property && e.isPropertyLocal("x") && owners.contains(e.getParent())) {
				add(e, view.elements.renderers[i].getEdgeX(e), view.elements.renderers[i].getEdgeY(e));
			}
		}
		// kept on the view, as the view's origin moves while the drawing grows left or up
		origin = view.transform.transform(point, null);
		moved = false;
	}

	private void add(Element element, int x, int y) {
		moving.add(element);
		start.add(new int[] { x, y });
	}

	@Override
	public void drag(MouseEvent event, Point2D point) {
		if (moving.isEmpty()) {
			return;
		}
		// The offset is measured from the press point in the current model coordinates. For
		// example, a start of (100, 40) and dx 23.7 without snapping gives x 123, because the cast
		// truncates.
		Point2D pressed = templateEditor.view.toModel(origin);
		double dx = point.getX() - pressed.getX();
		double dy = point.getY() - pressed.getY();
		if (templateEditor.isSnapping()) {
			dx = templateEditor.snap(dx);
			dy = templateEditor.snap(dy);
		}
		moved = true;
		for (int i = 0; i < moving.size(); i++) {
			moving.get(i).setProperty("x", start.get(i)[0] + (int) dx);
			moving.get(i).setProperty("y", start.get(i)[1] + (int) dy);
		}
	}

	/** Puts the elements back and moves them again through one undo step. */
	@Override
	public void release(MouseEvent event, Point2D point) {
		// On some platforms the popup trigger comes with the release instead of the press.
		if (event.isPopupTrigger()) {
			showMenu(event, templateEditor.view.indexAt(point.getX(), point.getY()));
		} else if (moved) {
			List<Command> commands = new ArrayList<>();
			for (int i = 0; i < moving.size(); i++) {
				Element e = moving.get(i);
				// Reads the dragged position, restores the start, then records a command to the
				// dragged position. Running the batch lands each element where it was dragged, and
				// undo returns it to where the press found it.
				int x = e.getX();
				int y = e.getY();
				e.setProperty("x", start.get(i)[0]);
				e.setProperty("y", start.get(i)[1]);
				commands.add(new SetPropertyCommand(e, "x", x));
				commands.add(new SetPropertyCommand(e, "y", y));
			}
			templateEditor.template.getCommandManager().execute(commands.toArray(new Command[0]));
		}
		moving.clear();
		start.clear();
		moved = false;
	}

	/** Opens the dialog of a location, an edge or a label. */
	private void edit(Object element) {
		JFrame frame = templateEditor.getFrame();
		ElementEditorDialog dialog = null;
		if (element instanceof Location) {
			dialog = new LocationEditorDialog(frame, (Element) element);
		} else if (element instanceof Edge) {
			dialog = new EdgeEditorDialog(frame, (Element) element);
		} else if (element instanceof Property) {
			Property label = (Property) element;
			// The comments label opens a multi-line dialog; any other label opens a one-line
			// dialog titled by its property name. Elements of other kinds open nothing.
			dialog = label.getName().equals("comments") ? new MultiLineEditorDialog(frame, label.getParent(), "Comments", "comments")
				: new LineEditorDialog(frame, label.getParent(), label.getName(), label.getName());
		}
		if (dialog != null) {
			dialog.setVisible(true);
		}
	}

	/** The context menu of the element (of a label: of its owner) and the selected ones of its kind. */
	private void showMenu(MouseEvent event, int index) {
		ElementView view = templateEditor.view;
		if (index == -1) {
			return;
		}
		Element element = (Element) view.getElement(index);
		// A label uses its owner's menu.
		if (element instanceof Property) {
			element = element.getParent();
		}
		// A right-click on an unselected element replaces the selection with it, as a plain press
		// does.
		if (!view.elements.selected.contains(element)) {
			templateEditor.selection.clear();
			view.elements.selected.add(element);
		}
		List elements = new ArrayList();
		for (Object e : view.elements.selected) {
			// Only selected elements of exactly the same class go into the menu's list.
			if (e.getClass() == element.getClass()) {
				elements.add(e);
			}
		}
		Element first = element;
		Consumer delete = list -> view.deleteSelection();
		// Edges use the ContextMenu without the bundle. Locations get an edit entry, other nodes
		// get none, and every menu can delete the view's selection.
		PopupMenuBase menu = element instanceof Edge ? new ContextMenu(elements, list -> edit(first), delete)
			: new ContextMenu(elements, bundle, "popup_", element instanceof Location ? list -> edit(first) : null, delete);
		menu.show(view, event.getX(), event.getY());
	}
}
