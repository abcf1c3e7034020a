/*
 * Draws red underlines beneath text ranges in a jEdit text area and shows a range's message as a
 * tooltip when the mouse is over it. Each range is a ParseError carrying document offsets start
 * and end plus a message. After its own work, painting and tooltip lookup pass on to the fallback
 * highlight given to init. init must run before any paint or tooltip call, because both read
 * textArea. setRanges swaps in the list that both paths read and asks for a repaint. The underline
 * stroke is cached and rebuilt only when the font height changes.
 */
package unnamed;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.awt.event.MouseEvent;
import java.util.Iterator;
import java.util.List;

import org.syntax.jedit.JEditTextArea;
import org.syntax.jedit.TextAreaPainter;

final class HighlightPainter implements TextAreaPainter.Highlight {

    public void init(JEditTextArea textArea, TextAreaPainter.Highlight highlight) {
        this.textArea = textArea;
        this.fallback = highlight;
    }

    public void setRanges(List ranges) {
        // A repaint is skipped only when the old and new lists are both null, so passing the same
        // non-null list again still repaints.
        if (this.ranges != null || ranges != null) {
            this.ranges = ranges;
            textArea.repaint();
        }
    }

    @Override
    public void paintHighlight(Graphics gfx, int line, int y) {
        paintHighlight((Graphics2D) gfx, line, (float) y);
    }

    public void paintHighlight(Graphics2D gfx, int line, float yf) {
        if (ranges != null) {
            int start = textArea.getLineStartOffset(line);
            int end = textArea.getLineEndOffset(line);

            // Update the stroke and height which depend on font metrics
            // If the height changed
            int height = textArea.getPainter().getFontMetrics().getHeight();
            if (lastHeight != height || stroke == null) {
                lastHeight = height;
                // Width is the font height divided by 16, rounded up: a height of 16 gives
                // (16+15)/16 = 1, and a height of 17 gives 32/16 = 2.
                strokeWidth = (lastHeight + 15) / 16;
                stroke = new BasicStroke(strokeWidth, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND);
            }

            // The line sits just below the text row. For y = 32, height 16 and width 1, it is
            // drawn at 32 + 16 + 1 - 1 = 48.
            float dy = yf + lastHeight + strokeWidth - 1;

            gfx.setStroke(stroke);
            for (Iterator it = ranges.iterator(); it.hasNext();) {
                ParseError pe = (ParseError)it.next();
                // The overlap test includes both ends. A range spanning several lines is clipped
                // to this line, then turned into columns relative to the line start for offsetToX.
                if (pe.end >= start && pe.start <= end) {
                    int rangeStart = Math.max(start, pe.start);
                    int rangeEnd = Math.min(end, pe.end);
                    int x1 = textArea.offsetToX(line, rangeStart - start);
                    int x2 = textArea.offsetToX(line, rangeEnd - start);
                    gfx.setColor(Color.RED);
                    gfx.drawLine(x1, (int)dy, x2, (int)dy);
                }
            }

        }

        // The fallback paints after the underlines, and the stroke and red color set above are
        // still active on gfx when it starts.
        if (fallback != null)
            fallback.paintHighlight(gfx, line, (int) yf);
    }

    @Override
    public String getToolTipText(MouseEvent evt) {
        if (ranges != null) {
            int off = textArea.xyToOffset(evt.getX(), evt.getY());
            for (Iterator it = ranges.iterator(); it.hasNext();) {
                ParseError pe = (ParseError)it.next();
                // Both ends count as inside, and the first matching range in list order supplies
                // the text, so when errors overlap the earlier one wins.
                if (pe.start <= off && off <= pe.end)
                    return pe.message;
            }

        }
        if (fallback != null)
            return fallback.getToolTipText(evt);
        else
            return null;
    }

    private int strokeWidth;
    private Stroke stroke;
    private JEditTextArea textArea;
    private TextAreaPainter.Highlight fallback;
    private List ranges;
    private int lastHeight;

    /**
     * Leaving stroke null makes the first paint build the stroke whatever the font height is.
     */
    public HighlightPainter() {
        lastHeight = 0;
        strokeWidth = 1;
        stroke = null;
    }
}
