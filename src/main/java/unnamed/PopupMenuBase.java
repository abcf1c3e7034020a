package unnamed;

import com.uppaal.model.core2.Command;
import com.uppaal.model.core2.CommandManager;
import com.uppaal.model.core2.Element;
import com.uppaal.model.core2.SetPropertyCommand;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.util.List;
import java.util.Optional;
import java.util.function.Consumer;
import java.util.function.Function;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

/**
 * Context menu of some elements, built from an XML layout: edit and delete items that call back
 * with the element list, and colour and flag items (the actions below) that change the elements
 * in one undo step.
 */
public class PopupMenuBase extends JPopupMenu {
	protected JMenuItem editItem;
	protected JMenuItem deleteItem;
	protected JMenu colorMenu;
	protected final List elements;
	protected final CommandManager commandManager;
	public final Action clearColorAction = new ClearColorAction(this);
	public final Action togglePropertyAction = new TogglePropertyAction(this);
	/** Applies the colour its item's action command names, e.g. "#ff0000". */
	public final Action colorAction = new AbstractAction() {
		@Override
		public void actionPerformed(ActionEvent e) {
			applyColor(Color.decode(e.getActionCommand()));
		}
	};

	public PopupMenuBase(String xmlPath, List elements, Consumer edit, Consumer delete) {
		this.elements = elements;
		// All commands go through the first element's manager, so the list must not be empty:
		// get(0) throws on an empty list.
		this.commandManager = ((Element) elements.get(0)).getCommandManager();
		// The layout supplies editItem, deleteItem and colorMenu; colorMenu may be absent,
		// deleteItem may not.
		new XmlLayout(this).load(xmlPath, this);
		// Each colour item shows a swatch of its colour.
		for (int i = 0; colorMenu != null && i < colorMenu.getItemCount(); i++) {
			JMenuItem item = colorMenu.getItem(i);
			// Only items whose command starts with "#" get a swatch, since Color.decode could not
			// read any other command.
			if (item != null && item.getActionCommand().startsWith("#"))
				item.setIcon(new ColoredIcon(new SymbolRenderer(), Color.decode(item.getActionCommand()), (char) 0, (char) 0, 12, 12, true));
		}
		// Without an edit callback the edit item does nothing.
		if (edit != null) {
			editItem.addActionListener(e -> edit.accept(elements));
		}
		deleteItem.addActionListener(e -> delete.accept(elements));
	}

	/** Sets the colour of every element; null gives them the default colour. */
	public void applyColor(Color color) {
		Command[] commands = new Command[elements.size()];
		for (int i = 0; i < commands.length; i++) {
			commands[i] = new SetPropertyCommand((Element) elements.get(i), "color", color);
		}
		// All commands go in one execute call, so a single undo restores every element.
		commandManager.execute(commands);
	}

	/** The function's value for the first element; empty without elements. */
	public <T> Optional<T> firstMatching(Function<Element, T> function) {
		// ofNullable: a null value for the first element also gives empty.
		return elements.isEmpty() ? Optional.empty() : Optional.ofNullable(function.apply((Element) elements.get(0)));
	}
}
