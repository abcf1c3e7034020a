package com.uppaal.plugin;

import javax.swing.Icon;

/**
 * One tab a plugin adds to the main window.
 */
public interface PluginWorkspace
{
	/**
	 * The tab's text; the icon and tooltip go with it.
	 */
	String getTitle();

	Icon getIcon();

	String getTitleToolTip();
}
