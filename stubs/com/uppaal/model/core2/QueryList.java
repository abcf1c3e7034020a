/* Replacement of the unavailable model library: the queries of a document. */
package com.uppaal.model.core2;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

/**
 * The document's queries in order; the version changes with every change of the list or a query.
 */
public class QueryList extends Element implements Iterable<Query>
{
	int version;
	private ArrayList<Query> queries = new ArrayList<>();

	QueryList()
	{
		super(null);
	}

	public int getVersion()
	{
		return version;
	}

	public void add(Query query)
	{
		query.parent = this;
		queries.add(query);
		version++;
	}

	public void remove(Query query)
	{
		queries.remove(query);
		query.parent = null;
		version++;
	}

	public Iterator<Query> iterator()
	{
		return queries.iterator();
	}

	@Override
	Element copy(Map<Element, Element> done)
	{
		QueryList c = (QueryList) super.copy(done);
		c.queries = new ArrayList<>();
		for(Query q : queries) {
			Query k = (Query) q.copy(done);
			k.parent = c;
			c.queries.add(k);
		}
		return c;
	}

	@Override
	public void accept(Visitor visitor) throws Exception
	{
		visitor.visitQueries(this);
	}
}
