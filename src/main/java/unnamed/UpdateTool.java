/*
 * Places an Update on an instance line of an LSC template. A press on an instance line or a
 * condition creates an update at the snapped y. When a condition is hit, the update is anchored to
 * that condition and to the instance line under the pointer inside it. The update is wrapped in a
 * pending InsertAnchoredElementCommand. The release commits it if the pointer is over an update or
 * an instance line, and cancels it otherwise. A right-button press while the update is pending
 * also cancels it. editor.template is cast to LscTemplate, so the tool expects an LSC template.
 */
package unnamed;

import com.uppaal.model.core2.Element;
import com.uppaal.model.core2.lsc.AnchoredElement;
import com.uppaal.model.core2.lsc.Condition;
import com.uppaal.model.core2.lsc.InsertAnchoredElementCommand;
import com.uppaal.model.core2.lsc.InstanceLine;
import com.uppaal.model.core2.lsc.LscTemplate;
import com.uppaal.model.core2.lsc.Update;

import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;

/**
 * This tool draws the updates on instance lines.
 *
 * @see com.uppaal.model.core2.lsc.Update
 */
public final class UpdateTool extends AbstractEditTool {

    private TemplateEditor editor;

    /**
     * Create the Update tool.
     *
     * @param editor the associated editor
     */
    public UpdateTool(TemplateEditor editor) {
        super(editor);
        this.editor = editor;
    }

    @Override
    public final String getToolName() {
        return "select-update-tool";
    }

    @Override
    public final void press(MouseEvent event, Point2D point) {
        if (pending == null) {
            int index = editor.view.hitTest(point.getX(), point.getY(), ElementKind.CONDITION, ElementKind.INSTANCE);

            if (index >= 0) {
                Element hit = (Element) editor.view.getElement(index);

                double y = point.getY();

                // Snap to grid.
                if (editor.isSnapping())
                    y = editor.snap(y);

                InstanceLine line;
                // A null condition means the update is anchored directly to the line. For a hit
                // condition, findInstanceLine picks the line within it at the press point.
                Condition condition = null;

                if (hit instanceof InstanceLine) {
                    line = (InstanceLine) hit;
                } else {
                    line = TemplateEditor.findInstanceLine((AnchoredElement) hit, point);
                    condition = (Condition) hit;
                }

                // Only y is set on the new update; the x position is left to the anchoring line.
                Update update = ((LscTemplate)editor.template).createUpdate();
                update.setAnchoredToCondition(condition);
                update.setProperty("y", (int) y);
                pending = new InsertAnchoredElementCommand(line, update);
                // The hit element stays highlighted while the insertion is pending.
                editor.view.setHovered(index);
            }
        } else {

            int modifiers = event.getModifiersEx();

            // Any other button pressed while the update is pending is ignored, and the update
            // waits for the release.
            if ((modifiers & InputEvent.BUTTON3_DOWN_MASK) != 0) // Right mouse button cancels the insertion.
            {
                pending.cancel();
                pending = null;
                editor.refresh();
            }
        }
    }

    @Override
    public final void hover(Point2D point) {
        // Hover highlighting here ignores whether an update is pending.
        int index = editor.view.hitTest(point.getX(), point.getY(), ElementKind.CONDITION, ElementKind.INSTANCE);
        editor.view.setHovered(index);
    }

    @Override
    public final void release(MouseEvent event, Point2D point) {
        if (pending != null) {
            // The release test looks for updates and instance lines, unlike the press, which looks
            // for conditions and instance lines. A release over empty canvas or a bare condition
            // cancels the insertion.
            int index = editor.view.hitTest(point.getX(), point.getY(), ElementKind.UPDATE, ElementKind.INSTANCE);
            if (index >= 0)
                pending.commit();
            else
                pending.cancel();
            // pending is cleared whether the command was committed or cancelled, so the next press
            // starts a new update.
            pending = null;
            editor.refresh();
        }
    }
}
