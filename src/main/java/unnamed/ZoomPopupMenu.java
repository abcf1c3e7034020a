/*
 * A context menu for a zoomable Gantt scroll pane, with zoom in, zoom out and export items. The
 * zoom items call changeZoom on the pane's chart with true or false. Export builds a
 * ScrollPaneExporter in portrait orientation, proposes gantt.eps in the export folder, and opens
 * the export dialog over the pane's parent.
 */
package unnamed;

import com.uppaal.gui.Main;

import java.io.File;

import javax.swing.Icon;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import org.freehep.graphicsbase.util.UserProperties;
import org.freehep.graphicsio.ps.PSGraphics2D;

public final class ZoomPopupMenu extends JPopupMenu {
	/**
	 * Each icon is 16 pixels scaled by the font scale, computed once when the class loads.
	 */
	private static final Icon zoomInIcon = IconLoader.scaledImageIconFromResource("zoom-in.svg", Math.round(16 * Main.mainOptions.fontScale),Math.round(16 * Main.mainOptions.fontScale));
	private static final Icon zoomOutIcon = IconLoader.scaledImageIconFromResource("zoom-out.svg", Math.round(16 * Main.mainOptions.fontScale),Math.round(16 * Main.mainOptions.fontScale));
	private static final Icon exportIcon = IconLoader.scaledImageIconFromResource("export.svg", Math.round(16 * Main.mainOptions.fontScale),Math.round(16 * Main.mainOptions.fontScale));

	private final JMenuItem zoomInItem;
	private final JMenuItem zoomOutItem;
	private final JMenuItem exportItem;

	private final ZoomableScrollPane scrollPane;

	public ZoomPopupMenu(ZoomableScrollPane scrollPane) {
		this.scrollPane = scrollPane;

		zoomInItem = new JMenuItem(GanttChart.bundle.getString("ptdp_zoomIn"), zoomInIcon);
		add(zoomInItem);

		zoomOutItem = new JMenuItem(GanttChart.bundle.getString("ptdp_zoomOut"), zoomOutIcon);
		add(zoomOutItem);

		addSeparator();

		exportItem = new JMenuItem(GanttChart.bundle.getString("ptdp_export"), exportIcon);
		add(exportItem);

		// The chart is read from the pane when the item is clicked, not when the menu is built.
		zoomInItem.addActionListener(actionEvent -> this.scrollPane.chart.changeZoom(true));

		zoomOutItem.addActionListener(actionEvent -> this.scrollPane.chart.changeZoom(false));

		exportItem.addActionListener(actionEvent -> {
			// A fresh exporter is built on each click, so properties and the proposed path are set
			// anew every time.
			FileExporter exporter = new ScrollPaneExporter(this.scrollPane, Main.getExportDir());
			UserProperties info;
			(info = new UserProperties()).setProperty(PSGraphics2D.ORIENTATION, "Portrait");
			exporter.properties = info;
			exporter.setSelectedPath((new File(Main.getExportDir(), "gantt.eps")).getAbsolutePath());

			exporter.showExportDialog(this.scrollPane.getParent(), "Export MSC", "export");
		});
	}
}
