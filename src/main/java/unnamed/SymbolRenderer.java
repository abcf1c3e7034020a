package unnamed;

import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.geom.Line2D;

/**
 * Draws location symbols (a character centred on a point) and edge decorations (along a line).
 */
public class SymbolRenderer {
	public void drawSymbol(Graphics2D g, int x, int y, char symbol) {
		FontMetrics metrics = g.getFontMetrics();
		// Centred by half the glyph width and half the ascent, e.g. ascent 12 puts the baseline 6
		// below y.
		g.drawString(String.valueOf(symbol), x - metrics.charWidth(symbol) / 2, y + metrics.getAscent() / 2);
	}

	public static void drawDecoration(Graphics2D g, char decoration, Line2D line) {
		g.draw(line);
	}
}
