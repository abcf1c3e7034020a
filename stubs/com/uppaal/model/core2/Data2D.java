/* Replacement of the unavailable model library: one plotted series of points. */
package com.uppaal.model.core2;

import java.awt.Color;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * A series of samples (Point2D.Double) with a title, a drawing type and a colour.
 */
public class Data2D implements Iterable<Point2D.Double>
{
	private final String title;
	private final String type;
	private final Color color;
	private final ArrayList<Point2D.Double> samples = new ArrayList<>();

	Data2D(String title, String type, Color color)
	{
		this.title = title;
		this.type = type;
		this.color = color;
	}

	public String getTitle()
	{
		return title;
	}

	public String getType()
	{
		return type;
	}

	public Color getColor()
	{
		return color;
	}

	public void addSample(double x, double y)
	{
		samples.add(new Point2D.Double(x, y));
	}

	public Iterator<Point2D.Double> iterator()
	{
		return samples.iterator();
	}
}
