/* Replacement of the unavailable model library: a query of the document. */
package com.uppaal.model.core2;

/**
 * A query: "formula", "comment" and optional engine "settings".
 */
public class Query extends Element
{
	public Query(String formula, String comment)
	{
		super(null);
		setProperty("formula", formula);
		setProperty("comment", comment);
	}

	public EngineSettings getSettings()
	{
		return (EngineSettings) getPropertyValue("settings");
	}

	@Override
	public void accept(Visitor visitor) throws Exception
	{
		visitor.visitQuery(this);
	}
}
