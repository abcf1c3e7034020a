/* Replacement of the unavailable model library: a template (timed automaton) holding locations, branch points and edges. */
package com.uppaal.model.core2;

/**
 * A template of a document. Its properties are "name", "parameter" and "declaration"; its children
 * are the locations, branch points and edges (or, in an LSC template, the chart elements).
 */
public class AbstractTemplate extends Node
{
	public AbstractTemplate()
	{
		super(null);
	}

	@Override
	public AbstractTemplate getTemplate()
	{
		return this;
	}

	@Override
	public void accept(Visitor visitor) throws Exception
	{
		visitor.visitTemplate(this);
	}
}
