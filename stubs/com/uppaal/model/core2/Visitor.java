/* Replacement of the unavailable model library: visitor over the model elements. */
package com.uppaal.model.core2;

import java.util.List;

import com.uppaal.model.core2.lsc.Condition;
import com.uppaal.model.core2.lsc.Cut;
import com.uppaal.model.core2.lsc.InstanceLine;
import com.uppaal.model.core2.lsc.Message;
import com.uppaal.model.core2.lsc.Prechart;
import com.uppaal.model.core2.lsc.Update;

/**
 * Element.accept calls the method for the element's kind.
 */
public interface Visitor
{
	void visitElement(Element element) throws Exception;

	void visitNode(Node node) throws Exception;

	void visitProperty(Property property) throws Exception;

	void visitDocument(Document document) throws Exception;

	void visitTemplate(AbstractTemplate template) throws Exception;

	void visitLocation(Location location) throws Exception;

	void visitBranchPoint(BranchPoint branchPoint) throws Exception;

	void visitQuery(Query query) throws Exception;

	void visitQueries(QueryList queries) throws Exception;

	void visitEdge(Edge edge) throws Exception;

	void visitNail(Nail nail) throws Exception;

	void visitInstanceLine(InstanceLine line) throws Exception;

	void visitMessage(Message message) throws Exception;

	void visitUpdate(Update update) throws Exception;

	void visitCondition(Condition condition) throws Exception;

	void visitPrechart(Prechart prechart) throws Exception;

	void visitCut(Cut cut) throws Exception;

	void visitSettings(EngineSettings settings) throws Exception;

	void visitResults(QueryResult results) throws Exception;

	void visitExpect(QueryExpected expect) throws Exception;

	void visitResourceList(List list) throws Exception;

	void visitQueryValue(QueryValue value) throws Exception;

	void visitConcretePlotConfigs(List list) throws Exception;
}
