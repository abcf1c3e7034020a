package com.uppaal.gui;

/**
 * What the template editors show: grid, snapping and the kinds of labels.
 */
public class ViewOptions
{
	/**
	 * Grid and snapping start off, and every kind of label starts shown.
	 */
	public boolean showGrid = false;
	public boolean snapToGrid = false;
	public boolean showGuardLabels = true;
	public boolean showSelectionLabels = true;
	public boolean showSyncLabels = true;
	public boolean showUpdateLabels = true;
	public boolean showInvariantLabels = true;
	public boolean showExponentialRateLabels = true;
	public boolean showProbabilityLabels = true;
	public boolean showCommentsLabels = true;
}
