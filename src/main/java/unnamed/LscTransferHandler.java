/*
 * Template editor for LSC diagrams that also accepts transferred LSC templates. The constructor
 * registers one handler per LSC element kind and builds the tooltip view before initialize runs.
 * selectToolAt picks a tool from whatever lies under a point, setTool switches the active tool by
 * name, and canImport and importData merge LSC data into the open template.
 */
package unnamed;

import com.uppaal.gui.Main;
import com.uppaal.model.core2.Document;
import com.uppaal.model.core2.lsc.LscTemplate;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.geom.Point2D;
import java.io.IOException;
import java.util.HashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.TransferHandler;

public final class LscTransferHandler extends TemplateEditor {
    public LscTransferHandler() {
        HashMap handlers;
        (handlers = new HashMap()).put(ElementKind.INSTANCE, new InstanceHandler());
        handlers.put(ElementKind.MESSAGE, new MessageHandler(ElementKind.MESSAGELABEL));
        handlers.put(ElementKind.MESSAGELABEL, new MessageLabelHandler(this.viewOptions));
        handlers.put(ElementKind.UPDATE, new UpdateHandler());
        handlers.put(ElementKind.CONDITION, new ConditionHandler());
        handlers.put(ElementKind.PRECHART, new PrechartHandler());
        this.view = new LscTooltipView(this, handlers, this.viewOptions);
        this.initialize();
    }

    @Override
    public final void selectToolAt(Point2D point) {
        ElementKind kind;
        // With Main.LSC off, a null tool name is passed, so setTool activates no new tool.
        if (!Main.LSC) {
            this.setTool(null, false);
        } else {
            // The cursor set and cursor are created on first use and reused afterwards.
            if (this.cursorSet == null) {
                this.cursorSet = this.createCursorSet();
                this.cursor = this.createCursor();
            }

            int index;
            // Empty space selects the instance tool, a prechart selects the prechart tool, an
            // instance selects the message tool, and any other element selects the general select
            // tool.
            if ((index = this.view.indexAt(point.getX(), point.getY())) == -1) {
                this.setTool("select-instance-tool", false);
            } else if ((kind = (ElementKind)this.view.kindAt(index)) == ElementKind.PRECHART) {
                this.setTool("select-prechart-tool", false);
            } else if (kind == ElementKind.INSTANCE) {
                this.setTool("select-message-tool", false);
            } else {
                this.setTool("select-select-tool", false);
            }
        }
    }

    @Override
    public final void setTool(String toolName, boolean keepSelection) {
        // The old tool is deactivated and reset before the new one is activated; a null or unknown
        // name activates nothing, yet refresh is still called on currentTool().
        this.deactivate(keepSelection);
        if (this.toolContext.tool != null) {
            this.currentTool().reset();
        }

        if ("select-select-tool".equals(toolName)) {
            this.toolContext.activate(new EditorContext(this));
        } else if ("select-instance-tool".equals(toolName)) {
            this.toolContext.activate(new InstanceTool(this));
        } else if ("select-prechart-tool".equals(toolName)) {
            this.toolContext.activate(new PrechartTool(this));
        } else if ("select-message-tool".equals(toolName)) {
            this.toolContext.activate(new MessageTool(this));
        } else if ("select-condition-tool".equals(toolName)) {
            this.toolContext.activate(new ConditionTool(this));
        } else if ("select-update-tool".equals(toolName)) {
            this.toolContext.activate(new UpdateTool(this));
        }

        this.currentTool().refresh();
    }

    @Override
    public final void onToolChanged(String toolName, boolean keepSelection) {
    }

    /**
     * Only the LSC flavor is supported, and null means the transfer carries nothing this editor
     * accepts.
     */
    private static DataFlavor findSupportedFlavor(TransferHandler.TransferSupport support) {
        return support.isDataFlavorSupported(LscFlavors.LSC.flavor) ? LscFlavors.LSC.flavor : null;
    }

    @Override
    public final boolean canImport(TransferHandler.TransferSupport support) {
        return findSupportedFlavor(support) != null;
    }

    @Override
    public final boolean importData(TransferHandler.TransferSupport support) {
        DataFlavor flavor;
        // DataFlavor.match returns false for null, so a transfer without the LSC flavor ends in
        // the false branch.
        if (LscFlavors.LSC.flavor.match(flavor = findSupportedFlavor(support))) {
            try {
                // The transferred template is merged into this editor's template and merge's
                // result is returned; read failures are logged and reported as false.
                return Document.merge((LscTemplate)support.getTransferable().getTransferData(flavor), this.template);
            } catch (UnsupportedFlavorException e) {
                Logger.getLogger(TaTemplateEditor.class.getName()).log(Level.SEVERE, null, e);
                return false;
            } catch (IOException e) {
                Logger.getLogger(TaTemplateEditor.class.getName()).log(Level.SEVERE, null, e);
                return false;
            }
        } else {
            return false;
        }
    }
}
