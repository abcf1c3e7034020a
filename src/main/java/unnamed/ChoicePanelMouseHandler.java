/*
 * Turns mouse activity over a TransitionChoicePanel into model updates and small repaints, reading
 * and writing the panel's package-visible fields directly. Moving or dragging stores the cursor
 * point and recomputes, for each transition row, which range lies under the cursor in the panel's
 * hovered grid. Leaving the panel clears that grid and the cursor line. Releasing selects the row
 * under the pointer and sets the model delay from the x coordinate.
 */
package unnamed;

import com.uppaal.engine.Range;
import com.uppaal.model.system.concrete.ConcreteTransitionDelays;

import java.awt.event.MouseEvent;
import java.util.Arrays;

import javax.swing.event.MouseInputAdapter;

final class ChoicePanelMouseHandler extends MouseInputAdapter {
    /**
     * panel component on which this handler is used
     */
    private TransitionChoicePanel panel;

    ChoicePanelMouseHandler(final TransitionChoicePanel panel) {
        this.panel = panel;
    }

    @Override
    public final void mouseExited(final MouseEvent e) {
        if (!panel.isEnabled())
            return;

        if (panel.mousePosition != null) {
            // hide old position line
            panel.repaint((int) panel.mousePosition.getX(), 0, 1, panel.getHeight());
            panel.mousePosition = null;
        }

        // reset hover array rows for each specified row
        for (int i = 0; i < panel.hovered.length; i++) {
            // Every hover flag is cleared and each row is repainted, so no highlight is left
            // behind once the cursor is gone.
            Arrays.fill(panel.hovered[i], false);
            panel.repaint(0, (i + 1) * panel.rowHeight, panel.getWidth(), panel.rowHeight);
        }
    }

    @Override
    public final void mouseReleased(final MouseEvent e) {
        if (!this.panel.isEnabled())
            return;

        final int row = e.getPoint().y;
        int index;
        // Row 0 is the banner, so the pointer's row index is y / rowHeight - 1; with rowHeight 20,
        // y = 45 gives 1 and y = 10 gives -1. An index at or past the transition count becomes -1.
        index = ((index = row / panel.rowHeight - 1) < panel.model.transitions.length)
                ? index
                : -1;
        // Negative x is clamped to 0; with pixelsPerUnit 30, x = 90 gives a delay of 3.0.
        double delay = Math.max(e.getPoint().x, 0)
                / this.panel.pixelsPerUnit;

        // update selection
        if (index >= 0 && index < this.panel.model.transitions.length) {
            this.panel.model.selectIndex(index);

            // auto-select a non-edgy value from the available ranges
            final ConcreteTransitionDelays job;
            // A click at or left of the closest range's start pixel snaps to range.start, and one
            // at or right of its end pixel snaps to range.end. toPixel puts an infinite start at
            // pixel 10 and an infinite end at the panel width.
            if ((job = this.panel.model.transitions[index]).isSelectable()) {
                final Range range = job.getRanges().getClosestRange(delay);
                final double prevEnd = this.panel.toPixel(range.start, 10);
                final double nextEnd = this.panel.toPixel(range.end,
                        this.panel.getWidth());
                final double value = e.getPoint().x;

                // end point is new selection
                if (prevEnd >= value) {
                    delay = range.start;
                } else if (nextEnd <= value) {
                    delay = range.end;
                }
            }
        } else {
            this.panel.model.selectIndex(-1);
        }

        // draw new line
        panel.repaint((int) (this.panel.model.delay * this.panel.pixelsPerUnit), 0, 1,
                this.panel.getHeight());
        // The repaints before and after setDelay cover the old and the new cursor columns.
        // setDelay itself clears the selection when the delay misses the selected transition's
        // ranges.
        this.panel.model.setDelay(delay);
        panel.repaint((int) (this.panel.model.delay * this.panel.pixelsPerUnit), 0, 1,
                this.panel.getHeight());
    }

    @Override
    public final void mouseMoved(final MouseEvent e) {
        if (panel.isEnabled()) {
            // hide old position line
            if (panel.mousePosition != null)
                panel.repaint((int) panel.mousePosition.getX() - 1, 0, 2,
                        panel.getHeight());

            panel.mousePosition = e.getPoint(); // assign new position
            // display new position line
            panel.repaint((int) panel.mousePosition.getX(), 0, 1, panel.getHeight());

            // detect mouse hovering
            double delay = panel.mousePosition.getX();
            final int count = panel.model.transitions.length; // imported jobs
            for (int i = 0; i < count; i++) {
                if (i >= panel.hovered.length) {
                    break;
                }

                // The cursor x is truncated to an int before being converted to engine units.
                final double value = (int) delay / panel.pixelsPerUnit;
                final ConcreteTransitionDelays job;
                final Range range = (job = panel.model.transitions[i]).getRanges()
                        .getClosestRange(value);
                // The position of the closest range in its list is that range's column in hovered.
                final int rangeIndex = job.getRanges().getRanges().indexOf(range);

                // A range is hovered only when the cursor x lies between its end pixels and the
                // cursor's row, y / rowHeight - 1, equals i.
                final double prevEnd = panel.toPixel(range.start, 10);
                final double nextEnd = panel.toPixel(range.end, panel.getWidth());

                // determine whether cursor is within a range area
                boolean hover = prevEnd <= delay && delay <= nextEnd;
                // determine row hovering
                hover &= (int) (panel.mousePosition.getY() / panel.rowHeight) - 1 == i;

                // update internal array with fault protection
                try {
                    // A rangeIndex outside row i's array, including -1 from indexOf, is caught and
                    // printed, and the row is still repainted.
                    panel.hovered[i][rangeIndex] = hover;
                } catch (ArrayIndexOutOfBoundsException exception) {
                    exception.printStackTrace();
                }

                // redraw new range area
                panel.repaint(0, (i + 1) * panel.rowHeight, panel.getWidth(),
                        panel.rowHeight);
            }
        }
    }

    @Override
    public final void mouseDragged(final MouseEvent e) {
        mouseMoved(e);
    }
}
