package unnamed;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;

/**
 * Shows its first two children side by side with a movable divider; a child that does not scroll
 * itself is put in a scroll pane.
 */
public final class SplitPanel extends JPanel {
	private final JSplitPane split = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);

	public SplitPanel() {
		super(new BorderLayout());
		split.setResizeWeight(0.5);
		split.setBorder(null);
		// super.addImpl adds the split pane itself; this class's addImpl would wrap it as a child.
		super.addImpl(split, BorderLayout.CENTER, -1);
	}

	@Override
	protected void addImpl(Component comp, Object constraints, int index) {
		Component view = comp instanceof JScrollPane ? comp : new JScrollPane(comp);
		// The first child goes left; every later one replaces the right side.
		if (split.getLeftComponent() == null) {
			split.setLeftComponent(view);
		} else {
			split.setRightComponent(view);
		}
	}
}
