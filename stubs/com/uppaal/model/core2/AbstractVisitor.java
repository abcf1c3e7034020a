/* Replacement of the unavailable model library: a visitor that walks the whole tree below the visited element. */
package com.uppaal.model.core2;

import java.util.List;

import com.uppaal.model.core2.lsc.Condition;
import com.uppaal.model.core2.lsc.Cut;
import com.uppaal.model.core2.lsc.InstanceLine;
import com.uppaal.model.core2.lsc.Message;
import com.uppaal.model.core2.lsc.Prechart;
import com.uppaal.model.core2.lsc.Update;

/**
 * Each kind falls back to visitNode, which visits the children; a document also visits its
 * queries. Subclasses override the kinds they care about.
 */
public abstract class AbstractVisitor implements Visitor
{
	public void visitElement(Element element) throws Exception
	{
	}

	public void visitNode(Node node) throws Exception
	{
		for(Node n = node.getFirst(); n != null; n = n.getNext()) {
			n.accept(this);
		}
	}

	public void visitProperty(Property property) throws Exception
	{
	}

	public void visitDocument(Document document) throws Exception
	{
		visitNode(document);
		document.getQueryList().accept(this);
	}

	public void visitTemplate(AbstractTemplate template) throws Exception
	{
		visitNode(template);
	}

	public void visitLocation(Location location) throws Exception
	{
		visitNode(location);
	}

	public void visitBranchPoint(BranchPoint branchPoint) throws Exception
	{
		visitNode(branchPoint);
	}

	public void visitQuery(Query query) throws Exception
	{
	}

	public void visitQueries(QueryList queries) throws Exception
	{
		for(Query q : queries) {
			q.accept(this);
		}
	}

	public void visitEdge(Edge edge) throws Exception
	{
		visitNode(edge);
	}

	public void visitNail(Nail nail) throws Exception
	{
	}

	public void visitInstanceLine(InstanceLine line) throws Exception
	{
		visitNode(line);
	}

	public void visitMessage(Message message) throws Exception
	{
		visitNode(message);
	}

	public void visitUpdate(Update update) throws Exception
	{
		visitNode(update);
	}

	public void visitCondition(Condition condition) throws Exception
	{
		visitNode(condition);
	}

	public void visitPrechart(Prechart prechart) throws Exception
	{
		visitNode(prechart);
	}

	public void visitCut(Cut cut) throws Exception
	{
		visitNode(cut);
	}

	public void visitSettings(EngineSettings settings) throws Exception
	{
	}

	public void visitResults(QueryResult results) throws Exception
	{
	}

	public void visitExpect(QueryExpected expect) throws Exception
	{
	}

	public void visitResourceList(List list) throws Exception
	{
	}

	public void visitQueryValue(QueryValue value) throws Exception
	{
	}

	public void visitConcretePlotConfigs(List list) throws Exception
	{
	}
}
