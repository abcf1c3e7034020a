package unnamed;

import com.uppaal.engine.Engine;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Base of the actions that ask the engine for something. Created with the main window, it is the
 * action of the engine-choice radio items and selects the connection named by the action command.
 */
class EngineAction extends AbstractAction {
	private SystemInspector inspector;
	/**
	 * Set through setEngine for the subclasses that send requests.
	 */
	Engine engine;

	EngineAction() {
	}

	EngineAction(SystemInspector inspector) {
		this.inspector = inspector;
	}

	public void setEngine(Engine engine) {
		this.engine = engine;
	}

	public void actionPerformed(ActionEvent e) {
		// The radio item's action command is the name of the connection to select.
		this.inspector.setConnection(e.getActionCommand());
	}
}
