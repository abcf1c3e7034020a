/*
 * Header for one horizon tab, holding a title label and a close button. The button goes to
 * TabCloseListener, which removes the horizon. The label goes to TabTitleMouseListener, which
 * starts in-place renaming. setTitle commits a rename: it stores the title in the horizon,
 * refreshes the tab content, puts the label back in place of the edit field, and notifies the
 * owner.
 */
package unnamed;

import com.uppaal.gui.Main;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

public final class TabHeader extends JPanel {
	TraceModel owner;
	HorizonData horizon;
	
	private JButton closeButton;
	
	JPanel labelPanel;
	JLabel titleLabel;
	
	private ActionListener closeListener;
	private MouseAdapter titleMouseListener;
	
	/**
	 * Needs horizon.content to be set, which HorizonsPanel does when it creates the tab.
	 */
	final void setTitle(String newTitle) {
		horizon.title = newTitle;
		horizon.content.refresh();
		// Clearing the panel drops the edit field shown during renaming, so the label can be shown
		// again.
		labelPanel.removeAll();
		titleLabel.setText(newTitle);
		labelPanel.add(titleLabel, BorderLayout.CENTER);
		revalidate();
		repaint();
		owner.notifyPlotsChanged();
	}
	
	public TabHeader(HorizonData horizon, TraceModel owner) {
		// The icon is 16 pixels scaled by the font scale; for example, a scale of 1.5 gives 24
		// pixels.
		this.closeButton = new JButton(IconLoader.load("tab-close.svg", Math.round(16f*Main.mainOptions.fontScale), Math.round(16f*Main.mainOptions.fontScale)));
		this.labelPanel = new JPanel(new BorderLayout());
		this.titleLabel = new JLabel("");
		this.closeListener = new TabCloseListener(this);
		this.titleMouseListener = new TabTitleMouseListener(this);
		
		this.owner = owner;
		this.horizon = horizon;
		
		setOpaque(false);
		FlowLayout flowLayout = new FlowLayout(FlowLayout.CENTER, 5, 0);
		setLayout(flowLayout);
		
		closeButton.addActionListener(closeListener);
		closeButton.setBorderPainted(false);
		closeButton.setBorder(null);
		closeButton.setContentAreaFilled(false);
		closeButton.setMargin(new Insets(-4, -4, -4, -4));
		
		titleLabel.setText(horizon.title);
		titleLabel.addMouseListener(titleMouseListener);
		titleLabel.setBorder(null);
		titleLabel.setOpaque(false);
		
		labelPanel.setOpaque(false);
		labelPanel.add(titleLabel, BorderLayout.CENTER);
		
		setBorder(BorderFactory.createEmptyBorder(-4, -4, -4, -4));
		add(labelPanel);
		add(closeButton);
	}

}
