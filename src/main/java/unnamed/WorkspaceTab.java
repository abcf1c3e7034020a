package unnamed;

import com.uppaal.model.core2.CommandManager;

import javax.swing.Icon;
import javax.swing.JPanel;

/**
 * Base of the tabs of the main window: title, icon and tooltip, zoom support, the command manager
 * that undo and redo use, activation and the place among the tabs.
 */
public abstract class WorkspaceTab extends JPanel {
	public abstract String getTabName();

	public abstract String getTabTooltip();

	public Icon getTabIcon() {
		// By default a tab has no icon, works only online, cannot zoom and has no command manager;
		// a tab overrides what it supports.
		return null;
	}

	/** Whether the tab works without a connection to the engine. */
	public boolean isAvailableOffline() {
		return false;
	}

	/** Called when the tab is selected. */
	public void activate() {
	}

	public boolean canZoom() {
		return false;
	}

	public boolean canZoomToFit() {
		return false;
	}

	/** The command manager of the tab's edits, or null. */
	public CommandManager getCommandManager() {
		return null;
	}

	/** A plugin tab goes after the tabs of lower or equal order. */
	public int getOrder() {
		// Every tab has order 0 unless it overrides this.
		return 0;
	}
}
