/*
 * Builds a slash-separated path naming where a model element sits, and writes it into a
 * StringBuffer the caller owns. Each visit first climbs to the element's parent through
 * visitElement and acceptSafe, so ancestor segments are written before the element's own. The
 * template writes its name with no leading slash and the document writes nothing, so for example a
 * location named L1 in template P yields "P/L1". Queries, nails and settings add nothing. Results,
 * expectations, resource lists, query values and plot configurations throw
 * UnsupportedOperationException.
 */
package unnamed;

import com.uppaal.model.core2.AbstractTemplate;
import com.uppaal.model.core2.BranchPoint;
import com.uppaal.model.core2.Document;
import com.uppaal.model.core2.Edge;
import com.uppaal.model.core2.Element;
import com.uppaal.model.core2.EngineSettings;
import com.uppaal.model.core2.Location;
import com.uppaal.model.core2.Nail;
import com.uppaal.model.core2.Node;
import com.uppaal.model.core2.Property;
import com.uppaal.model.core2.Query;
import com.uppaal.model.core2.QueryExpected;
import com.uppaal.model.core2.QueryList;
import com.uppaal.model.core2.QueryResult;
import com.uppaal.model.core2.QueryValue;
import com.uppaal.model.core2.Visitor;
import com.uppaal.model.core2.lsc.Condition;
import com.uppaal.model.core2.lsc.Cut;
import com.uppaal.model.core2.lsc.InstanceLine;
import com.uppaal.model.core2.lsc.Message;
import com.uppaal.model.core2.lsc.Prechart;
import com.uppaal.model.core2.lsc.Update;

import java.util.ArrayList;
import java.util.List;

/**
 * This is a visitor which constructs a path to a node.
 */
final class PathBuilderVisitor implements Visitor {

    /**
     * The path to the node.
     */
    private final StringBuffer buffer;

    /**
     * Constructor.
     *
     */
    public PathBuilderVisitor(StringBuffer buffer) {
        // The buffer is only appended to, never cleared. The caller reads the path from it after
        // the visit, and reusing one buffer joins several paths together.
        this.buffer = buffer;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void visitElement(Element element) {
        // The climb stops at the first element with no parent. Only then do the pending appends
        // run, from the outermost ancestor inward.
        Element parent = element.getParent();
        if (parent != null)
            parent.acceptSafe(this);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void visitNode(Node node) {
        visitElement(node);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void visitProperty(Property property) {
        // The owner's path comes first. Property names "message", "update" and "condition" all
        // become the one segment "label", and every other property appends its own name, as in
        // "P/E1/guard" for a guard on edge E1.
        visitElement(property);

        String name = property.getName();

        if (name.equals("message") || name.equals("update") || name.equals("condition")) {
            buffer.append('/').append("label");
        } else {
            buffer.append('/').append(name);
        }
    }

    /*
    * {@link com.uppaal.model.core2.Visitor } override
    */

    @Override
    public final void visitDocument(Document document) {

    }

    @Override
    public final void visitTemplate(AbstractTemplate template) {
        // No leading slash is written here, so the template name starts the path. It is read from
        // the "name" property and cast to String.
        buffer.append((String) template.getPropertyValue("name"));
    }


    /*
    * {@link com.uppaal.model.core2.Visitor } override
    */
    @Override
    public final void visitLocation(Location location) {
        visitNode(location);
        // Location and branch point segments use getName, while instance lines below use the
        // "name" property instead.
        buffer.append('/').append(location.getName());
    }

    /*
    * {@link com.uppaal.model.core2.Visitor } override
    */
    @Override
    public final void visitBranchPoint(BranchPoint branchPoint) {
        visitNode(branchPoint);
        buffer.append('/').append(branchPoint.getName());
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public final void visitQuery(Query query) {
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void visitQueries(QueryList queries) {
    }

    /*
    * {@link com.uppaal.model.core2.Visitor } override
    */
    @Override
    public final void visitEdge(Edge edge) {
        visitNode(edge);
        // An edge is added by its own name after its parent's segments, in the same way as a
        // location.
        buffer.append('/').append(edge.getName());
    }

    /*
    * {@link com.uppaal.model.core2.Visitor } override
    */
    @Override
    public final void visitNail(Nail nail) {
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void visitInstanceLine(InstanceLine line) {
        visitNode(line);
        // The line's "name" property becomes the segment, and messages, updates and conditions
        // later refer to lines by this same value.
        buffer.append('/').append((String) line.getPropertyValue("name"));
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void visitMessage(Message message) {
        visitNode(message);

        // A message is named by the instance lines at its ends, so a message from A to B gives
        // "/message(A->B)".
        buffer.append("/message(").append((String) message.getSource().getPropertyValue("name")).append("->").append((String) message.getTarget().getPropertyValue("name")).append(')');
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void visitUpdate(Update update) {
        visitNode(update);
        // An update is named by the instance line it is anchored to, for example "/update(A)".
        buffer.append("/update(").append((String) update.getAnchor().getPropertyValue("name")).append(')');
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void visitCondition(Condition condition) {
        visitNode(condition);
        buffer.append("/condition(");

        // Assumes at least one anchor: anchors.get(0) is read before the loop, and three anchors give
        // "/condition(A,B,C)".
        ArrayList anchors = condition.getAnchors();
        int size = anchors.size();

        buffer.append((String) ((InstanceLine) anchors.get(0)).getPropertyValue("name"));

        for (int i = 1; i < size; i++)
            buffer.append(",").append((String) ((InstanceLine) anchors.get(i)).getPropertyValue("name"));

        buffer.append(')');
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void visitPrechart(Prechart prechart) {
        visitNode(prechart);
        // Prechart and cut write fixed words with no name of their own, so two of them under the
        // same parent produce identical paths.
        buffer.append('/').append( "prechart");
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void visitCut(Cut cut) {
        visitNode(cut);
        buffer.append('/').append("cut");
    }

    @Override
    public final void visitSettings(EngineSettings settings) {
    }

    @Override
    public final void visitResults(QueryResult results) {
        // This visit and the ones below throw instead of writing a segment, so building a path for
        // these objects fails with an exception.
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public final void visitExpect(QueryExpected expect) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public final void visitResourceList(List list) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public final void visitQueryValue(QueryValue value) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public final void visitConcretePlotConfigs(List list) {
        throw new UnsupportedOperationException("Not supported yet.");
    }
}
