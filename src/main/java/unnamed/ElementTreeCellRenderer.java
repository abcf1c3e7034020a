/*
 * Renders tree cells that are either model elements or error ranges, reusing this one label for
 * every row as Swing renderers do. Element rows show the value of the property named by the
 * element's "#tree.label" property, and take their icon from "#tree.icon" when it is set. Error
 * rows use the document font at the base font's size, and they have no icon. The font seen on the
 * first call is kept as the base, so later font swaps do not build on each other.
 */
package unnamed;

import com.uppaal.gui.Main;
import com.uppaal.model.core2.DocumentPrototype;
import com.uppaal.model.core2.Element;

import java.awt.Component;
import java.awt.Font;

import javax.swing.Icon;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

/**
 * Cell renderer for trees of elements and their error ranges.
 *
 */
public final class ElementTreeCellRenderer extends DefaultTreeCellRenderer {
    /**
     * Icon edge in pixels is 16 scaled by the font scale, so a scale of 1.5 gives Math.round(24.0)
     * = 24.
     */
    private final int iconSize =
            Math.round(16.0F * Main.mainOptions.fontScale);
    private Font baseFont;

    public ElementTreeCellRenderer() {
        IconLoader.scaledImageIconFromResource("timedauto.svg",
                                               this.iconSize,
                                               this.iconSize);
        IconLoader.imageIconFromResource("lsctemplateicon.svg");
    }

    public final Component getTreeCellRendererComponent(JTree tree,
                                                        Object value,
                                                        boolean selected,
                                                        boolean expanded,
                                                        boolean leaf,
                                                        int row,
                                                        boolean hasFocus) {
        // Captures the label's initial font once, before either branch replaces it, so every row
        // starts from the same base.
        if (this.baseFont == null) {
            this.baseFont = this.getFont();
        }

        if (value instanceof Element) {
            Element e = (Element)value;
            this.setFont(this.baseFont);
            Object labelKey = e.getPropertyValue("#tree.label");
            // The label is looked up in two steps: "#tree.label" holds a property name, and that
            // property's value is the shown text. Both values must be non-null, or toString
            // throws.
            String labelName = labelKey.toString();
            Object label = e.getPropertyValue(labelName);
            // The leaf argument passed on is "not the root", so every non-root element is drawn as
            // a leaf and the root is not, whatever the caller's leaf flag says.
            super.getTreeCellRendererComponent(tree, label.toString(),
                                               selected, expanded, tree.
                            getModel().getRoot() != value,
                                               row, hasFocus);
            Object icon;
            if ((icon = e.getPropertyValue("#tree.icon")) != null) {
                this.setIcon((Icon)icon);
            }
        } else if (value instanceof ErrorRange) {
            this.setFont(DocumentPrototype.FONT.deriveFont((float)this.baseFont.getSize()));
            super.getTreeCellRendererComponent(tree, value.toString(),
                                               selected, expanded, leaf,
                                               row, hasFocus);
            // Clears any icon left on the shared label by an earlier element row.
            this.setIcon(null);
        }

        return this;
    }
}
