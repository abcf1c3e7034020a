package unnamed;

import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

/**
 * Renders list cells whose values are Integer indexes into the icon array. The same label is
 * reused and reconfigured for every cell.
 */
public final class IndexedIconRenderer extends JLabel implements ListCellRenderer {
    private Icon[] icons = null;

    public IndexedIconRenderer(Icon[] icons) {
        this.icons = icons;
        // Opaque, so the background set for each cell is actually painted.
        this.setOpaque(true);
        this.setVerticalAlignment(0);
    }

    @Override
    public final Component getListCellRendererComponent(JList list, Object value, int index,
                                                        boolean isSelected, boolean cellHasFocus) {
        // The value is the index of the icon to show
        Integer selectedIndex = (Integer)value;

        if (isSelected) {
            setBackground(list.getSelectionBackground());
            setForeground(list.getSelectionForeground());
        } else {
            setBackground(list.getBackground());
            setForeground(list.getForeground());
        }

        // An index outside the array, including a negative one, shows an empty cell instead of
        // throwing.
        if (selectedIndex >= 0 && selectedIndex < icons.length) {
            this.setIcon(icons[selectedIndex]);
        } else {
            this.setIcon(null);
        }
        return this;
    }
}
