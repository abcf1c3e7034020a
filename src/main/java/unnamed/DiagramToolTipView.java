/*
 * Builds tooltips for the diagram view. The mouse point is mapped back through the view transform
 * into diagram coordinates, and the element found there is formatted together with its label. No
 * element at that point, or a transform that cannot be inverted, returns null, which shows no
 * tooltip.
 */
package unnamed;

import com.uppaal.gui.ViewOptions;
import com.uppaal.model.core2.Element;

import java.awt.event.MouseEvent;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.Point2D;
import java.util.Map;

import javax.swing.AbstractAction;

final class DiagramToolTipView extends TreeViewBase {	
	/**
	 * Scratch point that each tooltip query overwrites with the mapped coordinates.
	 */
	private final Point2D point = new Point2D.Double();
	
	DiagramToolTipView(Map handlers, ViewOptions options, AbstractAction saveAsTemplateAction, AbstractAction loadCSVAction) {
		super(handlers, options, saveAsTemplateAction, loadCSVAction);
	}
	
	public final String getToolTipText(MouseEvent evt) {
		try {
			transform.inverseTransform(evt.getPoint(), point); 
			int index;
			if ((index = indexAt(point.getX(), point.getY())) == -1 ) {
				return null;
			}
			Object element = getElement(index);
			return TooltipFormatter.format((Element)element, labelAt(index));
		} catch (NoninvertibleTransformException e) {
			return null;
		}
	} 
}
