/* Replacement of the unavailable model library: a titled set of plotted series. */
package com.uppaal.model.core2;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * The series of one plot.
 */
public class DataSet2D implements Iterable<Data2D>
{
	private final ArrayList<Data2D> data = new ArrayList<>();

	/** Nothing shows the plot's title and axis labels. */
	public DataSet2D(String title, String xLabel, String yLabel)
	{
	}

	public void addData(String title, String type)
	{
		addData(title, type, null);
	}

	public void addData(String title, String type, Color color)
	{
		data.add(new Data2D(title, type, color));
	}

	public void addData2D(Data2D series)
	{
		data.add(series);
	}

	public int size()
	{
		return data.size();
	}

	public Data2D getData(int index)
	{
		return data.get(index);
	}

	public Iterator<Data2D> iterator()
	{
		return data.iterator();
	}
}
