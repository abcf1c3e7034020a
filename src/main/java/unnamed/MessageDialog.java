/*
 * Modal dialog that shows an HTML message with a standard option-pane icon. When details are
 * given, it also holds a hidden details area that MoreDetailsAction reveals. XmlLayout creates the
 * components and binds them to the public fields, and the constructor then configures them. A long
 * message is cut to about 150 visible characters, and the full text is kept in fullMessage and in
 * the tooltip.
 */
package unnamed;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.AbstractAction;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.UIManager;

@ComponentNames(names = {
        "descriptionPanel", "descriptionField",
        "messageField", "iconLabel", "detailsButton",
        "closeButton"
})

public final class MessageDialog extends JDialog {
	public JScrollPane descriptionPanel;
	public JTextArea descriptionField;
	public JEditorPane messageField;
	public JLabel iconLabel;
	public JButton detailsButton;
	public JButton closeButton;
	// Message before any cutting. MoreDetailsAction reads it back to show the full text.
	String fullMessage;
	public AbstractAction closeAction = new CloseAction(this);
	public AbstractAction moreDetailsAction = new MoreDetailsAction(this);

	public MessageDialog(Frame parent, String title, String message, String details, int type) {
		this(parent, title, message, details, iconForType(type));
	}

	private static Icon iconForType(int type) {
		Icon icon;
		switch (type) {
			case JOptionPane.ERROR_MESSAGE:
				icon = UIManager.getIcon("OptionPane.errorIcon");
				break;
			case JOptionPane.INFORMATION_MESSAGE:
				icon = UIManager.getIcon("OptionPane.informationIcon");
				break;
			case JOptionPane.WARNING_MESSAGE:
				icon = UIManager.getIcon("OptionPane.warningIcon");
				break;
			default:
				// Only the error, information and warning types are accepted. Any other type, such
				// as a plain or question message, throws.
				throw new IllegalArgumentException();
		}

		return icon;
	}

	private MessageDialog(Frame parent, String title, String message, String details, Icon icon) {
		super(parent, title, true);
		(new XmlLayout(this)).load("xml/MessageDialog.xml", this);
		this.setMinimumSize(new Dimension(450, 80));
		this.messageField.setBackground(this.getBackground());
		Font defaultFont = this.descriptionField.getFont();
		Font textFieldFont = UIManager.getFont("TextField.font").deriveFont(defaultFont.getStyle(), defaultFont.getSize2D());
		this.descriptionField.setFont(textFieldFont);
		this.iconLabel.setIcon(icon);
		this.fullMessage = message;
		// The message is cut only when some line, split at newlines or <br>, is longer than 150
		// characters and the whole message is longer than 150 characters.
		String displayedMessage = !Arrays.stream(this.fullMessage.split("\n|<br>")).noneMatch((line) -> {
			return visibleLength(line, line.length()) > 150;
		}) && this.fullMessage.length() > 150 ? truncate(this.fullMessage, 150) : this.fullMessage;
		this.messageField.setContentType("text/html");
		this.messageField.setText(displayedMessage.trim());
		if (details != null && !details.isEmpty()) {
			this.detailsButton.setVisible(true);
			this.descriptionField.setText(details);
			this.descriptionField.addMouseListener(new SelectAllOnClickListener(this));
		}

		this.pack();
		// Centres the dialog on the parent's bounds, so the parent must not be null.
		this.setLocation((int)(parent.getBounds().getCenterX() - this.getWidth() / 2), (int)(parent.getBounds().getCenterY() - this.getHeight() / 2));
		this.closeButton.grabFocus();
	}

	// Extends the offset by the length of any HTML tags that fall inside it
	private static int visibleLength(String text, int offset) {
		// Only tags that lie wholly inside the current limit are counted. Each one moves the limit
		// past it, and the search resumes after the tag. For example, with "<i>abcdef" and offset
		// 3, the tag <i> fits inside the first three characters, so the offset grows to 6 and
		// "<i>abc" keeps three visible characters.
		Pattern pattern = Pattern.compile("<.*?>");

		Matcher matcher;
		for(matcher = pattern.matcher(text).region(0, offset); matcher.find(); matcher = pattern.matcher(text).region(matcher.end(), offset)) {
			offset += matcher.end() - matcher.start();
			offset = Math.min(offset, text.length());
		}

		return offset;
	}

	private String truncate(String fullMessage, int offset) {
		int length = visibleLength(fullMessage, offset);
		if (fullMessage.length() > length) {
			this.messageField.setToolTipText(fullMessage);
			// The cut text gets a ".." suffix, and the tooltip set above holds the full message
			// until MoreDetailsAction clears it.
			return fullMessage.substring(0, length).trim() + "..";
		} else {
			return fullMessage;
		}
	}

	// Sizes the text area to its text. It gives one row per line, plus one extra row per 200
	// characters for any line of 100 or more, up to 33 rows. Columns are the longest line plus
	// one, up to 100. For example, lines of 450 and 20 characters give 2 + 2 = 4 rows and 100
	// columns.
	static void fitToText(JTextArea area) {
		String text = area.getText();
		int rows = 0;
		int columns = 0;
		int extraRows = 0;
		String[] lines = text.split("\n");
		int lineCount = lines.length;

		for(int i = 0; i < lineCount; ++i) {
			String line = lines[i];
			++rows;
			int colEst = line.length();
			if (colEst >= 100) {
				extraRows += colEst / 200;
			}

			columns = Math.max(columns, colEst);
		}

		rows = Math.min(rows + extraRows, 33);
		columns = Math.min(columns + 1, 100);
		area.setRows(rows);
		area.setColumns(columns);
	}
}
