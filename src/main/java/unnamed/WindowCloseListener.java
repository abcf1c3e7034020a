package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Closing the main window goes through exit, so unsaved changes are asked about first.
 */
final class WindowCloseListener extends WindowAdapter {
	private final SystemInspector inspector;

	WindowCloseListener(SystemInspector inspector) {
		this.inspector = inspector;
	}

	public final void windowClosing(WindowEvent e) {
		// exit decides whether the application really closes; this listener only forwards the
		// request.
		this.inspector.exit();
	}
}
