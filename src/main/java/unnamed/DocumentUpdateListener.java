/*
 * Keeps an element tree model in step with its document: after any insertion, move or removal, it
 * rebuilds the model from the document held in the model's repository.
 */
package unnamed;

import com.uppaal.model.core2.AbstractEventListener;
import com.uppaal.model.core2.Document;
import com.uppaal.model.core2.Element;
import com.uppaal.model.core2.Node;

final class DocumentUpdateListener extends AbstractEventListener {
    private ElementTreeModel model;

    DocumentUpdateListener(ElementTreeModel model) {
        this.model = model;
    }

    public final void afterInsertion(Node parent, Node child) {
        // Remember the selection before rebuilding, then restore it, so an insertion leaves the
        // same element selected.
        Element selected = (Element) model.filter.selected;

        model.setDocument((Document) model.repository.get());
        model.filter.setSelected(selected);
    }

    /**
     * Moves and removals rebuild without saving the selection first, unlike insertions.
     */
    public final void afterMove(Node node, Node target) {
        model.setDocument((Document) model.repository.get());
    }

    public final void afterRemoval(Node parent, Node child) {
        model.setDocument((Document) model.repository.get());
    }
}
