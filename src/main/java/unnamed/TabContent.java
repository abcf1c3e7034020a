package unnamed;

import com.uppaal.model.core2.DataSet2D;

/**
 * Content of a plot tab: the series of one plot, keyed by its HorizonData key, with a time cursor.
 */
public interface TabContent {
	String getKey();

	void setKey(String key);

	void setSeries(DataSet2D series);

	void refresh();

	void init();

	/**
	 * The time the cursor marks; PlotPanel draws no cursor for a negative time.
	 */
	void setTime(double time);
}
