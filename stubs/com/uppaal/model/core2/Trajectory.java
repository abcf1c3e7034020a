/* Replacement of the unavailable model library: a titled list of plotted expressions. */
package com.uppaal.model.core2;

import java.util.Iterator;
import java.util.List;

/**
 * A trajectory plot of a document: a title and its series.
 */
public class Trajectory implements Iterable<Series>
{
	private final String title;
	private final List<Series> series;

	public Trajectory(String title, List<Series> series)
	{
		this.title = title;
		this.series = series;
	}

	public String getTitle()
	{
		return title;
	}

	public Iterator<Series> iterator()
	{
		return series.iterator();
	}
}
