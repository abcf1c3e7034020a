/*
 * Lets the user draw a transition between locations and branch points. A press on a source starts
 * a pending InsertEdgeCommand. Hover and drag then move its loose end, and each release over empty
 * space adds a nail. A release with the modifier creates a new target at that point, and a release
 * on a valid target commits the edge there. Escape, a right-button press or the undo key drop the
 * pending edge. install registers a global key dispatcher and uninstall removes it, so the two
 * calls must come in pairs.
 */
package unnamed;

import com.uppaal.model.core2.AbstractLocation;
import com.uppaal.model.core2.BranchPoint;
import com.uppaal.model.core2.CannotUndoException;
import com.uppaal.model.core2.InsertEdgeCommand;
import com.uppaal.model.core2.Location;

import java.awt.KeyboardFocusManager;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;

final class TransitionTool extends AbstractEditTool {

    /**
     * The dispatcher sits on the global KeyboardFocusManager rather than on a single component, so
     * the undo key reaches this tool wherever focus is.
     */
    private final KeyDispatcher keyDispatcher = new KeyDispatcher();
    private TemplateEditor editor;

    /**
     * Create the Insert Transition tool.
     *
     * @param editor the associated editor
     */
    TransitionTool(TemplateEditor editor) {
        super(editor);
        this.editor = editor;
    }

    @Override
    public final void install() {
        // The undo key is bound by the accelerator text read from the message bundle, and it calls
        // undoLast.
        keyDispatcher.bind(SystemInspector.messages.getString("si_mb_edit_undo_acc"), new UndoAction(this::undoLast));
        KeyboardFocusManager.getCurrentKeyboardFocusManager().addKeyEventDispatcher(keyDispatcher);
    }

    public final void undoLast() {
        // While an edge is being drawn, undo drops that edge rather than undoing an earlier
        // command.
        if (pending != null) {
            cancelEdge();
            return;
        }
        if (editor.getTemplate().getCommandManager().canUndo()) {
            try {
                editor.getTemplate().getCommandManager().undo();
            } catch (CannotUndoException ex) {
                // The checked CannotUndoException is rethrown unchecked. The canUndo check above
                // normally keeps it from arising.
                throw new RuntimeException(ex);
            }
        }
    }

    @Override
    public final void uninstall() {
        // Without this removal the dispatcher would keep catching the undo key after another tool
        // takes over.
        KeyboardFocusManager.getCurrentKeyboardFocusManager().removeKeyEventDispatcher(keyDispatcher);
    }

    @Override
    public final String getToolName() {
        return "select-transition-tool";
    }
    /**
     * This method needs pending to be set, because it casts pending to InsertEdgeCommand. A
     * location is valid unless it is the source itself and the edge has no nails, so a self-loop
     * needs at least one nail. A branch point is valid only when the source is not a branch point.
     */
    private boolean isValidTarget(int index) {
        if (index < 0)
            return false;

        // Any kind other than location or branch point is not a valid target.
        switch ((ElementType) editor.view.kindAt(index)) {
        case LOCATION:
            return editor.view.getElement(index) != ((InsertEdgeCommand) pending).getSource()
                || ((InsertEdgeCommand) pending).hasNails();

        case BRANCH_POINT:
            return !(((InsertEdgeCommand) pending).getSource() instanceof BranchPoint);

        default:
            return false;
        }
    }

    /**
     * Update the position of the target of the pending insert edge to the location given by point.
     *
     * @param point the point under to the cursor
     */
    private void moveGhost(Point2D point) {
        int index = editor.view.hitTest(point.getX(), point.getY(), ElementType.LOCATION, ElementType.BRANCH_POINT);

        // Only valid targets are highlighted, and -1 clears the highlight.
        if (isValidTarget(index))
            editor.view.setHovered(index);
        else
            editor.view.setHovered(-1);

        double x = point.getX();
        double y = point.getY();

        // Snap to grid.
        if (editor.isSnapping()) {
            x = editor.snap(x);
            y = editor.snap(y);
        }

        // The loose end goes to the snapped point, truncated to int.
        pending.move((int) x, (int) y);
    }

    @Override
    public final void hover(Point2D point) {
        // When no edge is pending, any location or branch point under the cursor is highlighted as
        // a possible source.
        if (pending == null)
            editor.view.setHovered(editor.view.hitTest(point.getX(), point.getY(), ElementType.LOCATION, ElementType.BRANCH_POINT));
        else
            moveGhost(point);
    }

    @Override
    public final void onKeyAction(ActionEvent event) {
        if (pending != null && "Escape".equals(event.getActionCommand()))
            cancelEdge();
    }

    /**
     * Cancel the creation of the current transition.
     */
    private void cancelEdge() {
        // The null check makes a repeated cancel harmless, for example Escape after a right-button
        // press.
        if (pending != null) {
            pending.cancel();
            pending = null;
            editor.refresh();
        }
    }

    @Override
    public final void press(MouseEvent event, Point2D point) {
        if (pending == null) {
            int hitSource = editor.view.hitTest(point.getX(), point.getY(), ElementType.LOCATION, ElementType.BRANCH_POINT);

            // A press on empty space with no pending edge does nothing.
            if (hitSource >= 0) {
                AbstractLocation src = (AbstractLocation) editor.view.getElement(hitSource);

                double x = point.getX();
                double y = point.getY();

                // Snap to grid.
                if (editor.isSnapping()) {
                    x = editor.snap(x);
                    y = editor.snap(y);
                }

                // Remember the current edge.
                pending = new InsertEdgeCommand(src, (int) x, (int) y);
                // The source highlight is cleared once the edge starts.
                editor.view.setHovered(-1);
            }
        } else {
            int modifiers = event.getModifiersEx();
            // While an edge is pending, only the right button has an effect on press; the edge
            // continues on release.
            if ((modifiers & InputEvent.BUTTON3_DOWN_MASK) != 0) // Right mouse button cancels the edge.
                cancelEdge();
        }
    }

    @Override
    public final void drag(MouseEvent event, Point2D point) {
        if (pending != null)
            moveGhost(point);
    }

    @Override
    public final void release(MouseEvent event, Point2D point) {
        if (pending != null) {
            int index = editor.view.hitTest(point.getX(), point.getY(), ElementType.LOCATION, ElementType.BRANCH_POINT);

            boolean modifier = TemplateEditor.hasModifier(event);

            double x = point.getX();
            double y = point.getY();

            // Snap to grid.
            if (editor.isSnapping()) {
                x = editor.snap(x);
                y = editor.snap(y);
            }

            InsertEdgeCommand edge = (InsertEdgeCommand) pending;

            // Add Nail.
            if (index == -1 && !modifier) { // No location hit and no modifier pressed: the edge stays pending.
                // The return skips clearing pending and the refresh, so each release on empty
                // space adds another nail to the same edge.
                edge.addNail((int) x, (int) y);
                return;
            }

                // Add Location
            else if (index == -1 && modifier) { // No location hit but modifier pressed: create a new target.
                // Holding Ctrl with a Location source makes the new target a branch point. A
                // branch point source always gets a new location, which matches the rule in
                // isValidTarget.
                if (event.isControlDown() && edge.getSource() instanceof Location)
                    edge.commitBranchPoint((int) x, (int) y);
                else
                    edge.commitLocation((int) x, (int) y);
            }

            // Commit to location.
            else {
                // Releasing on an invalid target, such as the source without nails, leaves the
                // edge pending so drawing can go on.
                if (!isValidTarget(index))
                    return;
                edge.commit((AbstractLocation) editor.view.getElement(index));
            }

            // Pending is cleared once the edge has its target.
            pending = null;
            // Every path that reaches this point has committed the edge.
            editor.refresh();
        }
    }
}
