package unnamed;

import com.uppaal.model.core2.lsc.TranslationYCommand;

import java.awt.geom.Point2D;
import java.util.ArrayList;

/**
 * Drag the y position of an element.
 */
final class TranslateYDrag extends AbstractDragCommand {

    private EditorContext editor;

    /**
     * Create the Translate Y Drag tool.
     *
     * @param elementIndex the index of the element currently being dragged
     * @param origin       the position of the mouse when dragging started
     */
    TranslateYDrag(EditorContext editor, int elementIndex, Point2D origin) {
        super(editor, elementIndex, origin);
        this.editor = editor;
    }

    @Override
    protected final void createCommand(ArrayList ids) {
        // Only the ids handed in here are moved; the command is built against the template's
        // command manager so the drag can be undone as one step.
        command = new TranslationYCommand(editor.templateEditor.template.getCommandManager(), ids);
    }

    /**
     * Only the vertical coordinate is applied, so x is ignored; the view is resized afterwards so
     * an element dragged past the bottom stays visible.
     */
    @Override
    protected final void applyDrag(int x, int y) {
        ((TranslationYCommand) command).move(y);
        ((TranslationYCommand) command).resizeIfNecessary(editor.templateEditor.view);
    }
}
