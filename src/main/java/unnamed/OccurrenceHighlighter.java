package unnamed;

import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.event.MouseEvent;
import java.util.List;

import org.syntax.jedit.JEditTextArea;
import org.syntax.jedit.TextAreaPainter;

/**
 * Fills the background of the search hits (ErrorRanges of "#findOccurrences") in a code editor;
 * the selected hit in the flagged colour.
 */
final class OccurrenceHighlighter implements TextAreaPainter.Highlight {
	List occurrences;
	JEditTextArea textArea;
	private TextAreaPainter.Highlight next;

	OccurrenceHighlighter() {
	}

	@Override
	public void init(JEditTextArea textArea, TextAreaPainter.Highlight next) {
		this.textArea = textArea;
		this.next = next;
	}

	@Override
	public void paintHighlight(Graphics g, int line, int y) {
		if (occurrences != null) {
			int start = textArea.getLineStartOffset(line);
			int end = textArea.getLineEndOffset(line);
			FontMetrics fm = textArea.getPainter().getFontMetrics();
			int height = fm.getHeight();
			// the painter's y lies the leading and the descent above the line, as for its own line highlight
			int top = y + fm.getLeading() + fm.getMaxDescent();
			for (Object o : occurrences) {
				ErrorRange range = (ErrorRange) o;
				// Only ranges overlapping this line paint; a range spanning several lines is
				// clipped to this line's start and end offsets.
				if (range.end > start && range.start < end) {
					// offsetToX takes offsets relative to the line start, hence the subtraction of
					// start.
					int x1 = textArea.offsetToX(line, Math.max(start, range.start) - start);
					int x2 = textArea.offsetToX(line, Math.min(end, range.end) - start);
					g.setColor(range.flagged ? EditorTheme.getInstance().flaggedHighlight : EditorTheme.getInstance().occurrenceHighlight);
					g.fillRect(x1, top, x2 - x1, height);
				}
			}
		}
		// The next highlight in the chain paints whether or not there are occurrences.
		if (next != null) {
			next.paintHighlight(g, line, y);
		}
	}

	@Override
	public String getToolTipText(MouseEvent event) {
		return next == null ? null : next.getToolTipText(event);
	}
}
