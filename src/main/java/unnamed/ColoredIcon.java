/*
 * Paints a small swatch icon for Swing. It draws an optional symbol centred in the box and an
 * optional decoration along the horizontal midline, fills the whole box when neither is set, and
 * can add a border. SymbolRenderer draws the symbol and the decoration, and the border colour
 * comes from the current ColorFactory scheme.
 */
package unnamed;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.awt.geom.Line2D;
import java.util.Map;

import javax.swing.Icon;

public final class ColoredIcon implements Icon {
	private Color color;
	private char symbol;
	private char decoration;
	private int width;
	private int height;
	private boolean outlined;
	private SymbolRenderer symbolRenderer;

	public ColoredIcon(final SymbolRenderer symbolRenderer, Color color, char symbol, char decoration, int width, int height, boolean outlined) {
		this.symbolRenderer = symbolRenderer;
		this.color = color;
		this.symbol = symbol;
		this.decoration = decoration;
		this.width = width;
		this.height = height;
		this.outlined = outlined;
	}

	@Override
	public final int getIconHeight() {
		return this.height;
	}

	@Override
	public final int getIconWidth() {
		return this.width;
	}

	@Override
	public final void paintIcon(Component c, Graphics g, final int x, final int y) {
		final var g2d = (Graphics2D)g;

		// Use the desktop's font rendering hints when available
		Map desktopHints;
		if((null != (desktopHints = (Map)Toolkit.getDefaultToolkit().getDesktopProperty("awt.font.desktophints"))))
			g2d.addRenderingHints(desktopHints);

		g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g2d.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);

		g2d.setColor(color);

		// Integer division picks the centre, so a 15x10 icon at (0,0) centres the symbol on (7,5).
		symbolRenderer.drawSymbol(g2d, x + width / 2, y + height / 2, symbol);

		if (decoration != 0) {
			final var line = new Line2D.Double(x, y + height / 2, x + width - 1, y + height / 2);
			SymbolRenderer.drawDecoration(g2d, decoration, line);
		}

		// A zero symbol and a zero decoration mean a plain colour swatch, so the whole box is
		// filled.
		if (color != null && symbol == 0 && decoration == 0)
			g2d.fillRect( x, y, width, height );
		
		if (outlined) {
			g2d.setColor(ColorFactory.getScheme().borderColor);
			// Using width - 1 and height - 1 keeps the outline inside the icon's bounds.
			g2d.drawRect(x, y, width - 1, height - 1);
		}
	}
}
