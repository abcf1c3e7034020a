/*
 * Paints a corner cell by filling it with the editor theme's background colour and then drawing
 * one diagonal line from top left to bottom right in the process foreground colour.
 */
package unnamed;

import com.uppaal.model.core2.CommonConstants;

import java.awt.Graphics;

import javax.swing.JComponent;

public final class CornerComponent extends JComponent {
    protected final void paintComponent(Graphics g) {
        g.setColor(EditorTheme.getInstance().background);
        g.fillRect(0, 0, getWidth(), getHeight());
        g.setColor(CommonConstants.PROCESS_FOREGROUND_COL);
        g.drawLine(0, 0, getWidth() - 1, getHeight() - 1);
    }
}
