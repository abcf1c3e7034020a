package unnamed;

import com.uppaal.model.core2.Element;
import com.uppaal.model.core2.lsc.InstanceLine;
import com.uppaal.model.core2.lsc.RemoveAnchorCommand;

import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;

/**
 * Drag an anchor point out of an instance line.
 */
final class RemoveAnchorDrag extends AbstractDragTool {

    private EditorContext editor;
    /** The index of the element being dragged. */
    private int elementIndex;

    /** The command removing the anchor, created on the first drag. */
    private RemoveAnchorCommand removeCommand;
    /** The index of the line the element is being dragged from. */
    private int lineIndex;

    /**
     * Create the Remove Anchor Drag tool.
     *
     * @param elementIndex the index of the element currently being dragged
     * @param origin       the position of the mouse when dragging started
     */
    RemoveAnchorDrag(EditorContext editor, int elementIndex, Point2D origin) {
        this.editor = editor;
        this.elementIndex = elementIndex;
        // The line is found once, from the press position, so later drags cannot switch which
        // instance line the anchor is removed from.
        this.lineIndex = editor.templateEditor.view.hitTest(origin.getX(), origin.getY(), ElementKind.INSTANCE);
    }

    @Override
    final void drag(Point2D point) {
        // The command is created lazily on the first drag, so a press and release with no movement
        // never builds one.
        if (removeCommand == null)
            removeCommand = new RemoveAnchorCommand(editor.templateEditor.template.getCommandManager(),
                    (Element) editor.templateEditor.view.getElement(elementIndex),
                    (InstanceLine) editor.templateEditor.view.getElement(lineIndex));

        double newx = point.getX();
        double newy = point.getY();

        // Snapping
        if (editor.templateEditor.isSnapping()) {
            newx = editor.templateEditor.snap(newx);
            newy = editor.templateEditor.snap(newy);
        }

        // The view moves the dragged element freely; the anchor is detached only on release.
        editor.templateEditor.view.moveTo(newx, newy);
    }

    @Override
    final void release(MouseEvent event, Point2D point) {
        // This assumes at least one drag happened, because removeCommand is still null otherwise
        // and the call would fail.
        removeCommand.removeAnchor(editor.templateEditor.view);
        removeCommand.commit();
    }
}
