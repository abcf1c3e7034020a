/* Replacement of the unavailable engine client library: visitor over the kinds of engine options. */
package com.uppaal.engine;

/**
 * Visits the kinds of engine options (see Option.accept).
 */
public interface OptionVisitor
{
	void visit(BooleanOption option);

	void visit(ChoiceOption option);

	void visit(IntegerOption option);

	void visit(DecimalOption option);

	void visit(OptionSet option);
}
