package unnamed;

import javax.swing.JMenuItem;

/**
 * Tools-menu entry that shows the tools tab, adding it to the tabs the first time.
 */
final class ToolsMenuItem extends JMenuItem {
	ToolsMenuItem(SystemInspector inspector, ToolsTab tab) {
		super(tab.getTabName());
		this.addActionListener(e -> {
			// The tab is added only while it is not among the tabs, so repeated use never adds it
			// twice.
			if (inspector.tabs.indexOfComponent(tab) < 0) {
				inspector.tabs.addTab(tab.getTabName(), tab.getTabIcon(), tab, tab.getTabTooltip());
			}
			inspector.tabs.setSelectedComponent(tab);
		});
	}
}
