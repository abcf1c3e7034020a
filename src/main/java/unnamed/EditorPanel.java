package unnamed;

import com.uppaal.model.core2.Element;
import com.uppaal.model.core2.Property;
import com.uppaal.model.core2.SetPropertyCommand;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

import org.syntax.jedit.DefaultInputHandler;
import org.syntax.jedit.InputHandler;
import org.syntax.jedit.TextAreaDefaults;
import org.syntax.jedit.tokenmarker.CTokenMarker;

/**
 * A code editor bound to one text property of an element (declarations, system), with a popup
 * menu to apply the text and to show its parse errors.
 */
public final class EditorPanel extends JPanel {
	/**
	 * The element and property that applyEdit and selectIndex read; null means the panel edits
	 * nothing.
	 */
	Element element;
	String propertyName;
	final JPopupMenu popupMenu = new JPopupMenu();
	final CodeEditor editor;

	EditorPanel() {
		super(new BorderLayout());
		editor = new CodeEditor(TextAreaDefaults.getDefaults(), new AbstractAction() {
			@Override
			public void actionPerformed(ActionEvent e) {
				editor.zoomIn();
			}
		}, new AbstractAction() {
			@Override
			public void actionPerformed(ActionEvent e) {
				editor.zoomOut();
			}
		});
		editor.setTokenMarker(new CTokenMarker());
		// Keys the text area has no binding for go on to the menus (undo, find, zoom, ...); the
		// character typed by a key a menu took is not inserted.
		InputHandler handler = new DefaultInputHandler() {
			private boolean taken;

			@Override
			public void keyPressed(KeyEvent e) {
				super.keyPressed(e);
				// taken is true only when the text area left the key unconsumed and a window or
				// menu binding then handled it. keyTyped then drops the character that key would
				// type.
				taken = !e.isConsumed() && SwingUtilities.processKeyBindings(e);
			}

			@Override
			public void keyTyped(KeyEvent e) {
				if (!taken) {
					super.keyTyped(e);
				}
			}
		};
		handler.addDefaultKeyBindings();
		editor.setInputHandler(handler);
		// Every action in the editor's action map is also bound in the input handler, using its
		// map key as the binding string. Those keys must be in the form the input handler parses.
		Object[] keys = editor.getActionMap().keys();
		for (int i = 0; keys != null && i < keys.length; i++) {
			editor.getInputHandler().addKeyBinding((String) keys[i], editor.getActionMap().get(keys[i]));
		}
		JMenuItem apply = new JMenuItem("Apply");
		apply.addActionListener(new ApplyAction(this));
		JMenuItem errors = new JMenuItem("Show Parse Errors");
		errors.addActionListener(new ParseErrorsAction(this));
		popupMenu.add(apply);
		popupMenu.add(errors);
		editor.setRightClickPopup(popupMenu);
		addMouseListener(new PopupMouseListener(this));
		add(editor, BorderLayout.CENTER);
	}

	/** Edits the property of the element from now on; null edits nothing. */
	void bind(Element element, String name) {
		// The old property's listeners are removed before the fields change. Otherwise the old
		// property would keep updating this editor.
		if (editor.property != null) {
			editor.property.removeListener(editor.propertyListener);
			editor.property.getProperty("#errors").removeListener(editor.errorsListener);
			editor.property.getProperty("#findOccurrences").removeListener(editor.occurrencesListener);
			editor.commandManager.removeCommandListener(editor.undoRedoListener);
		}
		this.element = element;
		propertyName = name;
		// Both are cleared first, so a null element leaves the editor unbound. editor.element is
		// set again only after all listeners are attached.
		editor.element = null;
		editor.property = null;
		if (element == null) {
			// The clearing runs with suppressUpdates on, and it is turned off before returning.
			editor.suppressUpdates = true;
			editor.setText("");
			editor.suppressUpdates = false;
			return;
		}
		Property property = element.getProperty(name);
		editor.propertyName = name;
		editor.property = property;
		editor.commandManager = element.getCommandManager();
		property.addListener(editor.propertyListener);
		property.getProperty("#errors").addListener(editor.errorsListener);
		property.getProperty("#findOccurrences").addListener(editor.occurrencesListener);
		editor.commandManager.addCommandListener(editor.undoRedoListener);
		editor.element = element;
		// Shows the new property's current text, errors and hits at once, not only after its next
		// change.
		editor.refreshText();
		editor.refreshErrors();
		editor.refreshOccurrences();
	}

	/** Writes the editor's text to the property where they differ. */
	public void applyEdit() {
		// An unchanged text adds no undo step. A null stored value never equals the text, so it is
		// always written.
		if (element != null && !editor.getText().equals(element.getPropertyValue(propertyName))) {
			editor.commandManager.execute(new SetPropertyCommand(element, propertyName, editor.getText()));
		}
	}

	/** Marks the index-th search hit as the current one. */
	public void selectIndex(int index) {
		// The hits come from "#findOccurrences". An index outside the list, such as -1, leaves no
		// hit flagged.
		List hits = element == null ? null : (List) element.getProperty(propertyName).getPropertyValue("#findOccurrences");
		for (int i = 0; hits != null && i < hits.size(); i++) {
			((ErrorRange) hits.get(i)).flagged = i == index;
		}
		editor.repaint();
	}
}
