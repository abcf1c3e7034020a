/* Replacement of the unavailable model library: a plot kept in the document (title and plotted expressions). */
package com.uppaal.model.core2;

import java.util.List;

/**
 * A concrete-simulation plot: its title and the expressions it shows.
 */
public class PlotConfiguration
{
	public final String title;
	public final List variables;

	public PlotConfiguration(String title, List variables)
	{
		this.title = title;
		this.variables = variables;
	}
}
