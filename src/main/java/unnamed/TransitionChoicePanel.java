package unnamed;

import com.uppaal.engine.Range;
import com.uppaal.gui.Main;
import com.uppaal.model.system.concrete.ConcreteTransitionDelays;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.util.Map;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.JViewport;
import javax.swing.Scrollable;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.MouseInputAdapter;

/**
 * This rendering and interaction component lets the user choose delays within the ranges
 * available in a {@link ChoiceModel}.
 */
public final class TransitionChoicePanel extends JPanel implements ChoiceListener,
        Scrollable {
    /** when true, viewport is scrolled to show current delay value in model */
    private boolean scrollPending = false;

    /** final value on X-axis */
    double maxValue = 10;
    /**
     * All rows and banner text use this plain label font, so row height follows its size.
     */
    private final static Font labelFont = UIManager.getFont("Label.font")
            .deriveFont(Font.PLAIN);
    /** bounds of each row */
    int rowHeight = Math.round(1.214F * labelFont.getSize()) + 1;
    /** transform engine values to horizontal pixels */
    double pixelsPerUnit = 30.0D;
    /** bound cursor location so we can repaint efficiently */
    Point mousePosition;
    /** array managed to track hovering areas of choice ranges */
    boolean[][] hovered;

    /**
     * Shared by all panels; grows only as needed so each player index keeps its color.
     */
    private static final Vector palette = new Vector();

    // color palette parameters
    private static double hue = 0.33D;
    private static double saturation = 0.45D;
    private static double brightness = 0.85D;

    // @formatter:off
    private static final Color gridColor = Color.LIGHT_GRAY;
    /**
     * Falls back to a fixed light blue when the look and feel gives no selection color.
     */
    private static final Color selectionColor = (UIManager.getColor("TextArea.selectionBackground") != null)
            ? UIManager.getColor("TextArea.selectionBackground") : new Color(184, 207, 229); // (0xB8CFE5)
    /**
     * Without a theme foreground the selected label uses the inverse of the selection color so it
     * stays readable on it.
     */
    private static final Color textColor = (UIManager.getColor("TextArea.foreground")!=null)?(UIManager.getColor("TextArea.foreground")):(new Color(255-selectionColor.getRed(),255-selectionColor.getGreen(),255-selectionColor.getBlue()));
    private static final Color cursorColor = Color.black;
    private Color idleRowColor = Main.isDarkTheme() ? Color.getHSBColor(1.0F / 3.0F, .58F, .4F) : Color.getHSBColor(1.0F / 3.0F, .58F, .860F);
    private static final Color errorColor = new Color(240, 50, 50);
    // @formatter:on

    /** model backing this panel component */
    final ChoiceModel model;

    /** mouse interaction techniques used for this component */
    private final MouseInputAdapter mouseHandler;

    /**
     * Registers with the model before loading so no later change is missed; the load itself is
     * queued on the EDT.
     */
    public TransitionChoicePanel(final ChoiceModel jobs) {
        if (jobs == null)
            throw new IllegalArgumentException("choice model must be non null");
        this.model = jobs;

        jobs.addListener(this);
        modelChanged(jobs);

        // mouse interaction
        this.mouseHandler = new ChoicePanelMouseHandler(this);
        this.addMouseListener(mouseHandler);
        this.addMouseMotionListener(mouseHandler);
    }

    @Override
    public final void paintComponent(final Graphics graphics) {
        final ConcreteTransitionDelays[] jobs = model.transitions;

        // apply anti-aliasing hints from OS if available
        final Map<?, ?> desktopHints;
        if ((desktopHints = (Map<?, ?>) Toolkit.getDefaultToolkit()
                .getDesktopProperty("awt.font.desktophints")) != null)
            ((Graphics2D) graphics).addRenderingHints(desktopHints);

        // apply anti-aliasing setting from tool preferences
        ((Graphics2D) graphics).setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                Main.antialias ? RenderingHints.VALUE_ANTIALIAS_ON
                        : RenderingHints.VALUE_ANTIALIAS_OFF);
        // Hints go on before super so the background and all later text use them.
        super.paintComponent(graphics);

        graphics.setFont(labelFont);
        FontMetrics metrics;

        // update height of each row in case of change
        rowHeight = (metrics = graphics.getFontMetrics()).getHeight() + 1;

        // Row 0 is the ruler banner, so transition i is drawn in pixel row i + 1.
        final int count = jobs.length; // number of enabled jobs
        // The x-axis always spans maxValue units over the full width, e.g. 600 px over 10 units
        // gives 60 px per unit.
        pixelsPerUnit = getWidth() / maxValue;

        final int rowMin; // the viewport is pretty big, find bounds for cleaner rendering
        final int rowMax;
        // Only rows inside the clip are drawn; both bounds are capped at the number of
        // transitions, and the banner row above them is not one.
        rowMin = Math.min(count, Math.max(0, graphics.getClipBounds().y / rowHeight - 1));
        rowMax = Math.min(count,
                (graphics.getClipBounds().y + graphics.getClipBounds().height)
                        / rowHeight);

        final int select = model.selectedIndex;

        // draw job ranges
        for (int i = rowMin; i < rowMax; i++) {
            final ConcreteTransitionDelays job = jobs[i]; // job for current row
            // Coverage starts at pixel 0, which toPixel returns for 0; the gap before the first
            // range is cleared.
            int prePix = toPixel(0, 10);

            // hovered is rebuilt later on the EDT after a model change, so rows may be drawn
            // before it matches the transitions.
            if (hovered.length < rowMax)
                break;

            // - draw range areas -
            for (final Range range : job.getRanges().getRanges()) {
                final Color color;
                switch (job.getStatus()) {
                // Status 0 and 2 share the idle color, 1 the error color; any other status takes
                // the player's color.
                case 0:
                case 2:
                    color = idleRowColor;
                    break;
                case 1:
                    color = errorColor;
                    break;
                default:
                    /*
                     * remaining states are colored by the player index of the
                     * corresponding transition.
                     */
                    final int playerID = job.getPlayer();
                    // blend new colors if choices exceed static palette
                    while (playerID >= palette.size()) {
                        // New colors step the hue by 0.19, wrapping and raising saturation and
                        // then brightness in steps of 0.25, so colors stay distinct.
                        palette.addElement(
                                Color.getHSBColor((float) hue,
                                        (float) saturation,
                                        (float) brightness));
                        if ((hue += 0.19) > 1.0) {
                            hue--;
                            if ((saturation += 0.25) > 1.0) {
                                saturation = 0.25;
                                if ((brightness += 0.25) > 1.0) {
                                    brightness = 0.25;
                                }
                            }
                        }
                    }

                    color = (Color) palette.elementAt(playerID);
                    break;
                }

                // preserve ordering in case of overlapping edge delays
                int s; // starting point in pixels
                int e; // end point in pixels
                // An infinite start draws at pixel 10 and an infinite end at the right edge.
                s = toPixel(range.start, 10);
                e = toPixel(range.end, getWidth());
                // A start past the end is pulled back so the width below is never negative.
                if (s > e)
                    s = e;

                // The hover slot is found by position in the range list, which matches how
                // loadJobs sizes hovered.
                final int rangeIndex = job.getRanges().getRanges().indexOf(range);
                if (hovered[i].length <= rangeIndex)
                    break;

                final boolean hover = hovered[i][rangeIndex];// determine hovering state
                graphics.setColor(getBackground()); // hide overlapped range areas
                // Clears the gap between the previous range and this one so older drawing does not
                // show through.
                graphics.fillRect(prePix, (i + 1) * rowHeight, s - prePix, rowHeight);

                // draw range
                if (job.isSelectable())
                    // brighter if it's currently under the cursor
                    graphics.setColor(hover ? color.brighter() : color);
                else
                    // use standard/darker areas for non-selectable jobs
                    graphics.setColor(hover ? color : color.darker());
                graphics.fillRect(s, (i + 1) * rowHeight, e - s, rowHeight);
                graphics.setColor(gridColor);
                graphics.drawRect(s, (i + 1) * rowHeight, e - s, rowHeight);
                // The next range clears its gap from here.
                prePix = e;
            }
        }

        // - draw horizontal lines -
        graphics.setColor(gridColor);
        for (int i = rowMin; i < rowMax; i++)
            graphics.drawLine(0, (i + 2) * rowHeight, getWidth(), (i + 2) * rowHeight);

        // draw selection
        if (select >= rowMin && select < rowMax) {
            graphics.setColor(selectionColor);
            // A double rectangle, one pixel inset, so the selection reads as a two-pixel border.
            graphics.drawRect(0, (select + 1) * rowHeight, getWidth() - 1, rowHeight);
            graphics.drawRect(1, (select + 1) * rowHeight + 1, getWidth() - 3,
                    rowHeight - 2);
        }

        // draw limit
        graphics.setColor(Color.BLUE);
        // The limit line runs only across drawn rows, from below the banner.
        if (!model.limit.isUnbounded()) {
            int x = toPixel(model.limit.getDoubleValue(), 10);
            graphics.drawLine(x, rowHeight, x, (rowMax + 1) * rowHeight);
        }
        // draw cursor
        if (model.delay > 0.01) {
            graphics.setColor(cursorColor);
            final int x = toPixel(model.delay, 10);
            graphics.drawLine(x, 0, x, getHeight());
        }
        if (mousePosition != null) {
            graphics.setColor(cursorColor);
            graphics.drawLine((int) mousePosition.getX(), 0, (int) mousePosition.getX(),
                    this.getHeight());
        }

        int stringLengthSum = 0;
        // - draw job labels -
        for (int i = rowMin; i < rowMax; i++) {

            final String label = jobs[i].getTransitionDescription();

            // average width, but decent for our purposes
            final int labelWidth;
            // Width is measured but only the widest value is kept; nothing reads it afterwards.
            labelWidth = (int) graphics.getFontMetrics().getStringBounds(label, graphics)
                    .getWidth();

            // left edge of the visible area
            final int horizontalPosition = (int) ((JViewport) (this.getParent()))
                    .getViewPosition().getX();
            // The selected row uses textColor because its background is the selection color.
            graphics.setColor((i == select ? textColor : getForeground()));

            stringLengthSum = Math.max(stringLengthSum, labelWidth);
            // Labels follow the horizontal scroll position so they stay at the left of the visible
            // area.
            graphics.drawString(label, 4 + horizontalPosition,
                    (i + 2) * rowHeight - metrics.getDescent());

        }

        // - draw upper banner units -
        FontMetrics bannerMetrics = graphics.getFontMetrics();

        // fill banner for delay rulers
        graphics.setColor(getBackground());
        // The banner is repainted at the top of the visible area so the ruler stays fixed during
        // vertical scrolling.
        graphics.fillRect(0, getVisibleRect().y, getWidth(), rowHeight + 1);

        graphics.setColor(getForeground());
        final int l;
        final int y = (l = getVisibleRect().y + bannerMetrics.getHeight() + 1);

        // draw divider
        graphics.drawLine(0, l, getWidth(), l);

        final double[] steps;
        final int repetitions;
        // Tick spacing is wide enough for the widest label, 1.2 times the width of maxValue as
        // text.
        repetitions = (steps = AxisTicks.ticks(
                bannerMetrics.stringWidth(Double.toString(maxValue)) * 1.2D, 0.0d,
                maxValue, 1.0D, 1.0D / pixelsPerUnit, 0.0D, getWidth()))
                        .length;
        for (int i = 0; i < repetitions; i++) {
            final double mark = steps[i];
            final int tickX = toPixel(mark, 10);
            graphics.drawLine(tickX, y - 4, tickX, y);
            graphics.drawString(Double.toString(mark), tickX + 2, y - 2);
        }

        // Scrolling waits for paint so pixelsPerUnit and the viewport bounds are current.
        if (scrollPending) {
            final double pos; // determine position
            pos = model.delay * (pixelsPerUnit);
            // determine horizontal scrollbar boundaries
            final double cWidth = ((JViewport) getParent()).getExtentSize()
                    .getWidth();
            final int horizontalPosition = (int) ((JViewport) (getParent()))
                    .getViewPosition().getX();

            // only scroll if drawn selection is off screen
            if ((pos < horizontalPosition) || (pos > horizontalPosition + cWidth)) {
                // scroll selection to center of viewport
                int x;
                // Centers the cursor, clamped at 0, e.g. cursor at 900 px in a 400 px view scrolls
                // to 700.
                x = (int) (pos - cWidth / 2 > 0 ? pos - cWidth / 2 : 0);
                final int vPos = (int) ((JViewport) (getParent())).getViewPosition()
                        .getY();
                ((JViewport) (getParent()))
                        .setViewPosition(new Point(x, vPos));
            }
            // Cleared so later repaints leave a user's own scrolling alone.
            scrollPending = false;
        }
    }

    /**
     * Infinite values map to the given fallback pixel; finite ones are rounded to the nearest
     * pixel.
     */
    final int toPixel(final double d, final int otherwise) {
        if (Double.isInfinite(d))
            return otherwise;
        else
            return (int) Math.round(d * pixelsPerUnit);
    }

    /**
     * Updates size of component based on number of transitions exposed by the
     * {@link #model}.
     */
    private void updateSize() {
        // One extra row for the banner plus one pixel for the last grid line, e.g. 3 rows of 16 px
        // give 65.
        int height = (model.transitions.length + 1) // count available rows
                * rowHeight + 1;

        this.setPreferredSize(new Dimension(640, height));
        this.revalidate();
    }

    /**
     * Loads jobs and resets state of this panel.
     *
     * @param jobs jobs available for scheduling.
     */
    private void loadJobs(final ChoiceModel jobs) {
        // data available, update component
        this.hovered = new boolean[jobs.transitions.length][];

        // One hover flag per range, so hovered[i][r] matches the r-th range of transition i.
        for (int i = 0; i < hovered.length; i++)
            hovered[i] = new boolean[jobs.transitions[i].getRanges().getRanges().size()];

        updateSize();
        repaint();
    }

    @Override
    public final void delayChanged(ChoiceModel m) {
        scrollPending = true; // scroll on repaint
        // Resized before repaint so the viewport can scroll to the new delay.
        updateSize(); // ensure viewport has bounds for correct scrolling on repaint
        repaint();
    }

    @Override
    public final void modelChanged(final ChoiceModel m) {
        // Deferred so hovered and the size are rebuilt on the EDT after listeners finish.
        SwingUtilities.invokeLater(() -> loadJobs(m));
    }

    @Override
    public final void sizeChanged() {
        updateSize();
    }

    @Override
    public final void selectionChanged() {
        repaint();
    }

    @Override
    public final Dimension getPreferredScrollableViewportSize() {
        return this.getPreferredSize();
    }

    @Override
    public final int getScrollableUnitIncrement(final Rectangle visibleRect,
            final int orientation, final int direction) {
        if (orientation == SwingConstants.VERTICAL)
            return rowHeight; // one row
        // Under 2 pixels per unit, one unit per step would scroll too slowly, so a twentieth of
        // the width is used.
        if (this.pixelsPerUnit >= 2.0D)
            return (int) this.pixelsPerUnit; // one unit
        return visibleRect.width / 20; // some small arbitrary increment
    }

    @Override
    public final int getScrollableBlockIncrement(final Rectangle visibleRect,
            final int orientation, final int direction) {
        // Rounded down to whole rows, e.g. a 100 px view with 16 px rows scrolls 96 px.
        if (orientation == SwingConstants.VERTICAL)
            // a bit misleading, but we want the strip we scroll to to be an exact
            // multiple of rowHeight
            return (visibleRect.height - visibleRect.height % rowHeight);
        // Rounded down to whole units, e.g. 500 px at 30 px per unit scrolls 480 px.
        if (this.pixelsPerUnit >= 2.0D)
            return visibleRect.width
                    - visibleRect.width % (int) Math.round(this.pixelsPerUnit);
        return visibleRect.width;
    }

    @Override
    public final boolean getScrollableTracksViewportWidth() {
        return true;
    }

    @Override
    public final boolean getScrollableTracksViewportHeight() {
        return false;
    }
}
