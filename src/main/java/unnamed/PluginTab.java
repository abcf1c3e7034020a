package unnamed;

import com.uppaal.plugin.PluginWorkspace;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.Icon;

/**
 * The tab of a plugin workspace; the workspace is the component shown in it. Its order is the
 * built-in tabs' own, so plugin tabs follow them in the order they are loaded.
 */
final class PluginTab extends WorkspaceTab {
	private final PluginWorkspace workspace;

	PluginTab(PluginWorkspace workspace) {
		this.workspace = workspace;
		this.setLayout(new BorderLayout());
		// The workspace must be a Component; otherwise this cast throws ClassCastException.
		this.add((Component) workspace, BorderLayout.CENTER);
	}

	public final String getTabName() {
		// Name, tooltip and icon are read from the workspace on every call.
		return this.workspace.getTitle();
	}

	public final String getTabTooltip() {
		return this.workspace.getTitleToolTip();
	}

	public final Icon getTabIcon() {
		return this.workspace.getIcon();
	}
}
