/*
 * Exports a zoomable scroll pane's chart, side labels and time ruler together into one vector
 * graphics file. The page is as wide as the side panel plus the chart and as tall as the header
 * plus the chart. Each part is painted under its own translation and clip: the side panel below
 * the header, the header to the right of the side panel, and the chart in the lower right.
 */
package unnamed;

import java.awt.Dimension;
import java.awt.geom.AffineTransform;
import java.io.File;
import java.io.FileOutputStream;

import org.freehep.graphics2d.VectorGraphics;

final class ScrollPaneExporter extends FileExporter {
	private ZoomableScrollPane scrollPane;

	ScrollPaneExporter(ZoomableScrollPane scrollPane, File exportDir) {
		super(exportDir);
		this.scrollPane = scrollPane;
	}

	@Override
	public final boolean writeFile(File file) {
		FileOutputStream out = null;
		try {
			Dimension sideSize = scrollPane.sidePanel.getContentSize();
			Dimension headerSize = scrollPane.headerPanel.getContentSize();
			Dimension chartSize = scrollPane.chart.getContentSize();
			Dimension totalDimensions = new Dimension(sideSize.width + chartSize.width, headerSize.height + chartSize.height);

			out = new FileOutputStream(file);
			VectorGraphics g = createGraphics(out, totalDimensions);
			g.startExport();

			AffineTransform transform = AffineTransform.getTranslateInstance(0, headerSize.height);
			g.setTransform(transform);
			g.setClip(0, 0, sideSize.width, sideSize.height);
			scrollPane.sidePanel.paintComponent(g);

			// The header and chart are shifted 3 units left of the side panel's edge, so they
			// overlap it slightly; for example, a side width of 100 places them at x = 97.
			transform = AffineTransform.getTranslateInstance(sideSize.width - 3, 0);
			g.setTransform(transform);
			g.setClip(0, 0, headerSize.width, headerSize.height);
			scrollPane.headerPanel.paintComponent(g);

			transform = AffineTransform.getTranslateInstance(sideSize.width - 3, headerSize.height);
			g.setTransform(transform);
			g.setClip(0, 0, chartSize.width, chartSize.height);
			scrollPane.chart.paintContent(g);

			g.endExport();
			return true;
		} catch (Throwable e) {
			// closes the file, then passes checked exceptions on without declaring them
			if (out != null) {
				try {
					out.close();
				} catch (Throwable closeFailure) {
					e.addSuppressed(closeFailure);
				}
			}
			throw sneakyThrow(e);
		}
	}

	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
