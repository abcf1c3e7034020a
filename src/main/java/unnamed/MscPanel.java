/*
 * Paints the concrete trace as a message sequence chart: one COLUMN-wide column per process with
 * its name and lifeline, then one ROW-high row per trace entry. The preferred size grows with the
 * number of processes and the trace length. Selection is shared with the given list selection
 * model: a left click below the header selects that row, and any selection change scrolls the row
 * into view and repaints. setSystem and changed revalidate so an enclosing scroll pane picks up
 * the new size.
 */
package unnamed;

import com.uppaal.engine.ConcreteTraceElement;
import com.uppaal.model.system.SystemEdge;
import com.uppaal.model.system.SystemLocation;
import com.uppaal.model.system.UppaalSystem;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JPanel;
import javax.swing.ListSelectionModel;

/**
 * Message sequence chart of the concrete trace: one lifeline per process, one row per trace entry,
 * each transition as arrows from its first process to the others. It shares the trace list's
 * selection, so a click selects the row in both.
 */
public final class MscPanel extends JPanel {
	private static final int HEADER = 24;
	private static final int ROW = 20;
	private static final int COLUMN = 110;

	private UppaalSystem system;
	private final ConcreteTraceModel trace;
	private final ListSelectionModel selection;

	public MscPanel(UppaalSystem system, ConcreteTraceModel trace, ListSelectionModel selection) {
		this.system = system;
		this.trace = trace;
		this.selection = selection;
		setBackground(EditorTheme.getInstance().background);
		selection.addListSelectionListener(e -> {
			int row = selection.getMinSelectionIndex();
			if (row >= 0) scrollRectToVisible(new java.awt.Rectangle(0, HEADER + row * ROW, 1, ROW));
			repaint();
		});
		addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent e) {
				// Integer division: with HEADER 24 and ROW 20, y 50 gives row 1, but y 10 also
				// gives row 0 because -14 / 20 truncates to 0, so the y >= HEADER test is needed.
				int row = (e.getY() - HEADER) / ROW;
				if (e.getButton() == MouseEvent.BUTTON1 && e.getY() >= HEADER && row < trace.getSize()) selection.setSelectionInterval(row, row);
			}
		});
	}

	public void setSystem(UppaalSystem system) {
		this.system = system;
		changed();
	}

	/** Follows a change of the trace or the system (the simulator's trace listener calls it). */
	void changed() {
		revalidate();
		repaint();
	}

	private int processes() {
		return system == null ? 0 : system.getNoOfProcesses();
	}

	private static int lifeline(int process) {
		// Centre of the process's column: process 0 at 55, process 2 at 275.
		return COLUMN / 2 + process * COLUMN;
	}

	@Override
	public Dimension getPreferredSize() {
		return new Dimension(processes() * COLUMN, HEADER + trace.getSize() * ROW);
	}

	@Override
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		int n = processes();
		if (n == 0) return;
		int height = getPreferredSize().height;
		int selected = selection.getMinSelectionIndex();
		if (selected >= 0) {
			g.setColor(new Color(0xcc, 0xdd, 0xff));
			g.fillRect(0, HEADER + selected * ROW, getWidth(), ROW);
		}
		for (int p = 0; p < n; p++) {
			String name = system.getProcesses().get(p).getName();
			g.setColor(Color.black);
			g.drawString(name, lifeline(p) - g.getFontMetrics().stringWidth(name) / 2, HEADER - 8);
			g.setColor(Color.gray);
			g.drawLine(lifeline(p), HEADER, lifeline(p), height);
		}
		for (int i = 0; i < trace.getSize(); i++) {
			int y = HEADER + i * ROW + ROW / 2;
			// State rows show location names; the other rows are transitions.
			if (TraceListModel.isState(i)) {
				// Location names of the processes whose location changed, all of them at the start.
				SystemLocation[] now = trace.getStateAt(i).getLocations();
				// Compared with the state two entries back, so only changed locations get a label.
				SystemLocation[] before = i == 0 ? null : trace.getStateAt(i - 2).getLocations();
				g.setColor(Color.darkGray);
				for (int p = 0; p < n && p < now.length; p++) {
					if (before == null || before[p].getIndex() != now[p].getIndex()) g.drawString(now[p].getName(), lifeline(p) + 4, y + 5);
				}
			} else {
				SystemEdge[] edges = ((ConcreteTraceElement)trace.getElementAt(i)).getEdges();
				if (edges.length == 0) continue;
				// The first edge's process is the sender: a dot is drawn there, with an arrow to
				// the process of each other edge.
				int from = lifeline(edges[0].getProcess().getIndex());
				g.setColor(Color.blue);
				g.fillOval(from - 3, y - 3, 6, 6);
				for (int k = 1; k < edges.length; k++) {
					int to = lifeline(edges[k].getProcess().getIndex());
					// The head strokes point back toward the sender: for a receiver to the right,
					// dir -1 puts them 6 pixels to its left.
					int dir = to > from ? -1 : 1;
					g.drawLine(from, y, to, y);
					g.drawLine(to, y, to + 6 * dir, y - 4);
					g.drawLine(to, y, to + 6 * dir, y + 4);
				}
			}
		}
	}
}
