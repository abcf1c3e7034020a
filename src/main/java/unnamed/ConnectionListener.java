package unnamed;

import com.uppaal.engine.EngineConnectionCallback;
import com.uppaal.engine.EngineOptions;

/**
 * Follows the engine connection: on connect the engine's options go to the options menu and the
 * query tab, the server counts as available, and an engine without a license prompts for a lease
 * (once per run).
 */
final class ConnectionListener implements EngineConnectionCallback {
	private final SystemInspector inspector;
	/**
	 * Set on the first unlicensed connect and never reset, so reconnecting in the same run does
	 * not prompt again.
	 */
	private boolean leasePrompted = false;

	ConnectionListener(SystemInspector inspector) {
		this.inspector = inspector;
	}

	public final void connected(EngineOptions options) {
		this.inspector.optionsMenuHelper.setEngineOptions(options);
		this.inspector.optionsMenuHelper.setElement(this.inspector.getDocument());
		this.inspector.queryTab.setEngineOptions(options);
		this.inspector.setServerAvailable(true);
		// Options are applied to a document only when one is loaded.
		if (this.inspector.getDocument() != null) {
			this.inspector.applyEngineOptions();
		}
		if (!this.inspector.engine.getIsLicensed() && !this.leasePrompted) {
			this.leasePrompted = true;
			this.inspector.scheduleLeasePrompt();
		}
	}

	public final void disconnected() {
		this.inspector.setServerAvailable(false);
	}
}
