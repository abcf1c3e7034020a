package unnamed;

import com.uppaal.model.core2.CannotUndoException;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Undoes the last command: on the main window's current command manager, or through the given undo.
 */
public class UndoAction extends AbstractAction {
	private final Runnable undo;

	UndoAction(SystemInspector inspector) {
		this(() -> {
			try {
				// The command manager is read at each undo, so the inspector's current one is
				// used.
				inspector.commandManager.undo();
			} catch (CannotUndoException e) {
				// actionPerformed cannot throw checked exceptions, so a failed undo is rethrown
				// unchecked.
				throw new RuntimeException(e);
			}
		});
	}

	UndoAction(Runnable undo) {
		this.undo = undo;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		undo.run();
	}
}
