/*
 * Paints one highlight as a single filled rectangle in a fixed colour, covering the view bounds of
 * the range's start and end offsets. HighlightingTextField uses it for occurrence ranges.
 */
package unnamed;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Shape;
import java.awt.geom.Rectangle2D;

import javax.swing.plaf.TextUI;
import javax.swing.text.BadLocationException;
import javax.swing.text.Highlighter;
import javax.swing.text.JTextComponent;
import javax.swing.text.Position;

final class RangePainter implements Highlighter.HighlightPainter {
    private final Color color;

    public RangePainter(Color color) {
        this.color = color;
    }

    @Override
    public final void paint(Graphics graphics, int start, int end, Shape shape, JTextComponent component) {
        try {
            TextUI textUI = component.getUI();
            // Forward bias at the start and backward bias at the end take the bounds of the
            // characters inside the range.
            Rectangle2D startBounds = textUI.modelToView2D(component, start, Position.Bias.Forward);
            Rectangle2D endBounds = textUI.modelToView2D(component, end, Position.Bias.Backward);
            graphics.setColor(this.color);
            // The union of the two bounds covers the range when it sits on one line, as in a
            // single-line field.
            Rectangle2D bounds = startBounds.createUnion(endBounds);
            graphics.fillRect((int)bounds.getX(), (int)bounds.getY(), (int)bounds.getWidth(), (int)bounds.getHeight());
        }
        catch (BadLocationException ex) {
            return;
        }
    }
}
