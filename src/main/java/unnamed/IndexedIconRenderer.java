/*
 * Renders list cells whose values are Integer indexes into a fixed icon array. Each cell shows the
 * matching icon with the list's selection colours or its normal colours. One opaque label is
 * reused for every cell, so each call resets both colours and the icon.
 */
package unnamed;

import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.SwingConstants;

public final class IndexedIconRenderer extends JLabel implements ListCellRenderer {
    private Icon[] icons = null;

    public IndexedIconRenderer(Icon[] icons) {
        this.icons = icons;
        this.setOpaque(true);
        this.setVerticalAlignment(SwingConstants.CENTER);
    }

    @Override
    public final Component getListCellRendererComponent(JList list, Object value, int index,
                                                        boolean isSelected, boolean cellHasFocus) {
        // The value is the index of the icon to show
        Integer iconIndex = (Integer)value;

        if (isSelected) {
            setBackground(list.getSelectionBackground());
            setForeground(list.getSelectionForeground());
        } else {
            setBackground(list.getBackground());
            setForeground(list.getForeground());
        }

        // An index that is negative or past the end leaves the cell without an icon instead of
        // throwing.
        if (iconIndex >= 0 && iconIndex < icons.length) {
            this.setIcon(icons[iconIndex]);
        } else {
            this.setIcon(null);
        }
        return this;
    }
}
