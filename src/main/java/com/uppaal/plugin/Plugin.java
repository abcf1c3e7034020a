package com.uppaal.plugin;

/**
 * Entry class of a plugin jar: the workspaces it adds as tabs to the main window.
 */
public interface Plugin
{
	/**
	 * The tabs this plugin adds, one per workspace.
	 */
	PluginWorkspace[] getWorkspaces();
}
