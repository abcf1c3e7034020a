/*
 * Element view for the LSC editor that supplies a tooltip for the element under the mouse.
 */
package unnamed;

import com.uppaal.gui.ViewOptions;
import com.uppaal.model.core2.Element;

import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.util.Map;

final class LscTooltipView extends ElementView {
    private LscTransferHandler owner;

    LscTooltipView(LscTransferHandler owner, Map handlers, ViewOptions options) {
        super(handlers, options);
        this.owner = owner;
    }

    @Override
    public final String getToolTipText(MouseEvent event) {
        // The mouse point is converted to model coordinates by the owning editor before hit
        // testing; no hit (-1) yields null, which Swing treats as no tooltip.
        Point2D point = this.owner.toModelPoint(event.getPoint());
        int index;
        if ((index = this.indexAt(point.getX(), point.getY())) == -1) {
            return null;
        } else {
            Element element = (Element)this.getElement(index);
            return TooltipFormatter.format(element, null);
        }
    }
}
