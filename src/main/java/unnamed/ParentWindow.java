package unnamed;

import javax.swing.JPanel;

/**
 * The tools tab's content panel; QueryRunner's messages are shown over it.
 */
final class ParentWindow extends JPanel {
	/**
	 * Keeps JPanel's default FlowLayout; nothing is added here.
	 */
	ParentWindow() {
	}
}
