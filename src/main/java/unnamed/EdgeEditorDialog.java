/*
 * A dialog that edits an edge's select, guard, synchronisation, assignment, probability, comments
 * and testcode texts and its controllable flag, with its layout loaded from an XML form. The
 * constructor fills each widget from the edge. apply gathers the values into one array of property
 * commands, runs them on the template's command manager and disposes the dialog. computeLabelX
 * walks the edge's drawn path to place the dialog near it and caches both coordinates, so
 * getLabelY can reuse the same walk.
 */
package unnamed;

import com.uppaal.model.core2.BranchPoint;
import com.uppaal.model.core2.Command;
import com.uppaal.model.core2.CommonConstants;
import com.uppaal.model.core2.Edge;
import com.uppaal.model.core2.Element;
import com.uppaal.model.core2.Node;

import java.awt.Font;

import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.UIManager;

/**
 * Each name matches a widget field declared below, except editorPanel, okTextButton and
 * cancelTextButton.
 */
@ComponentNames(names={"editorPanel", "tabs", "selectTextArea", "guardLabel", "guardScrollPane", "guardTextArea", "synchronizationLabel", "synchronizationScrollPane", "synchronizationTextArea", "assignmentTextArea", "probabilityLabel", "probabilityScrollPane", "probabilityTextArea", "controllable", "comments", "testtab", "testcode", "okTextButton", "cancelTextButton"})
public final class EdgeEditorDialog extends ElementEditorDialog {
    private JTextArea selectTextArea;
    private JTextArea guardTextArea;
    private JLabel guardLabel;
    private JScrollPane guardScrollPane;
    private JTextArea synchronizationTextArea;
    private JLabel synchronizationLabel;
    private JScrollPane synchronizationScrollPane;
    private JTextArea assignmentTextArea;
    private JTextArea comments;
    private JTextArea testcode;
    private JPanel testtab;
    private JTabbedPane tabs;
    private JCheckBox controllable;
    private JTextArea probabilityTextArea;
    private JLabel probabilityLabel;
    private JScrollPane probabilityScrollPane;

    // The cached label position; labelPositionCached is true from a computeLabelX call until the
    // next getLabelY call.
    private int labelX = 0;
    private int labelY = 0;
    private boolean labelPositionCached = false;

    // Places the dialog next to the edge: prefers the first segment wider than 60,
    // then the first taller than 40, else the longest segment.
    @Override
    protected final int computeLabelX() {
        Edge edge = (Edge)this.element;
        boolean foundWideSegment = false;
        boolean foundTallSegment = false;
        Node segmentStart = edge.getSource();
        // The first bend point, or the target when the edge has none, which gives a single
        // source-to-target segment.
        Node segmentEnd = edge.getNails();
        if (segmentEnd == null) {
            segmentEnd = edge.getTarget();
        }
        // All three candidate segments start collapsed to the source point, so a choice that is
        // never filled yields that point.
        int wideX1 = segmentStart.getX();
        int wideY1 = segmentStart.getY();
        int wideX2 = segmentStart.getX();
        int wideY2 = segmentStart.getY();
        int longestX1 = segmentStart.getX();
        int longestY1 = segmentStart.getY();
        int longestX2 = segmentStart.getX();
        int longestY2 = segmentStart.getY();
        int tallX1 = segmentStart.getX();
        int tallY1 = segmentStart.getY();
        int tallX2 = segmentStart.getX();
        int tallY2 = segmentStart.getY();
        int maxLengthSquared = 0;
        // Each pass measures the segment from segmentStart to segmentEnd along source, bend
        // points, target.
        do {
            int lengthSquared;
            int dx = segmentStart.getX() - segmentEnd.getX();
            int dy = segmentStart.getY() - segmentEnd.getY();
            // Squared lengths avoid a square root; the strict comparison keeps the first of
            // equally long segments.
            if ((lengthSquared = dx * dx + dy * dy) > maxLengthSquared) {
                maxLengthSquared = lengthSquared;
                longestX1 = segmentStart.getX();
                longestY1 = segmentStart.getY();
                longestX2 = segmentEnd.getX();
                longestY2 = segmentEnd.getY();
            }
            // The flags keep only the first segment whose horizontal span exceeds 60; the tall
            // test at 40 works the same way.
            if (Math.abs(dx) > 60 && !foundWideSegment) {
                wideX1 = segmentStart.getX();
                wideY1 = segmentStart.getY();
                wideX2 = segmentEnd.getX();
                wideY2 = segmentEnd.getY();
                foundWideSegment = true;
            }
            if (Math.abs(dy) > 40 && !foundTallSegment) {
                tallX1 = segmentStart.getX();
                tallY1 = segmentStart.getY();
                tallX2 = segmentEnd.getX();
                tallY2 = segmentEnd.getY();
                foundTallSegment = true;
            }
            // The old end becomes the new start. A continue in a do-while jumps to the loop test,
            // so reaching the target ends the walk; otherwise the next bend point follows, or the
            // target after the last one.
            if (!((segmentStart = segmentEnd) != edge.getTarget())) continue;
            if ((segmentEnd = segmentEnd.getNext()) != null) continue;
            segmentEnd = edge.getTarget();
        } while (segmentStart != edge.getTarget());
        // A wide segment wins over a tall one. Example: source (0,0), bend (100,10), target
        // (100,200): the first segment has |dx| = 100, giving labelX = 0 + 18 = 18 and labelY = (0
        // + 10) / 2 = 5.
        if (foundWideSegment) {
            this.labelX = Math.min(wideX1, wideX2) + 18;
            this.labelY = (wideY1 + wideY2) / 2;
        } else if (foundTallSegment) {
            this.labelX = (tallX1 + tallX2) / 2;
            this.labelY = (tallY1 + tallY2) / 2;
        } else {
            // Fallback for short edges: source (0,0) and target (30,20) give labelX = 0 + 12 = 12
            // and labelY = 10 + 12 = 22.
            this.labelX = Math.min(longestX1, longestX2) + 12;
            this.labelY = (longestY1 + longestY2) / 2 + 12;
        }
        this.labelPositionCached = true;
        return this.labelX;
    }

    // Reuses the position computed by computeLabelX once, then recomputes
    @Override
    protected final int getLabelY() {
        if (!this.labelPositionCached) {
            this.computeLabelX();
        }
        // Clearing the flag means each cached position serves at most one getLabelY call; the next
        // call walks the edge again unless computeLabelX runs first.
        this.labelPositionCached = false;
        return this.labelY;
    }

    public EdgeEditorDialog(JFrame frame, Element element) {
        super(frame, element, "Edit Edge", "xml/EdgeEditor.xml");

        this.registerInput(this.selectTextArea);
        this.registerInput(this.guardTextArea);
        this.registerInput(this.synchronizationTextArea);
        this.registerInput(this.assignmentTextArea);
        this.registerInput(this.controllable);
        this.registerInput(this.probabilityTextArea);
        this.registerInput(this.comments);
        this.registerInput(this.testcode);
        Font font = UIManager.getFont("TextField.font");
        this.selectTextArea.setText(this.getPropertyText("select"));
        this.selectTextArea.setFont(font);
        this.guardTextArea.setText(this.getPropertyText("guard"));
        this.guardTextArea.setFont(font);
        this.synchronizationTextArea.setText(this.getPropertyText("synchronisation"));
        this.synchronizationTextArea.setFont(font);
        this.assignmentTextArea.setText(this.getPropertyText("assignment"));
        this.assignmentTextArea.setFont(font);
        // Controllable is read as an element flag, not as property text.
        this.controllable.setSelected(element.hasFlag("controllable"));
        this.probabilityTextArea.setText(this.getPropertyText("probability"));
        this.probabilityTextArea.setFont(font);
        this.comments.setText(this.getPropertyText("comments"));
        this.comments.setFont(font);
        this.testcode.setText(this.getPropertyText("testcode"));
        this.testcode.setFont(font);
        // Edges leaving a branch point hide the guard field and show the probability field; every
        // other edge keeps the form's default visibility.
        if (((Edge)element).getSource() instanceof BranchPoint) {
            this.guardLabel.setVisible(false);
            this.guardScrollPane.setVisible(false);
            this.guardTextArea.setVisible(false);
            this.probabilityTextArea.setText(this.getPropertyText("probability"));
            this.probabilityLabel.setVisible(true);
            this.probabilityScrollPane.setVisible(true);
            this.probabilityTextArea.setVisible(true);
        }
        // pack runs after the visibility changes so the dialog size fits the shown fields.
        this.pack();
        this.setLocationRelativeTo(frame);
    }

    @Override
    public final void apply() {
        // When that system property is set, the batch writes controllable but not probability. The
        // second integer places the texts in steps of CommonConstants.LEVEL: select -3, guard -2,
        // synchronisation -1, assignment 0, comments floor(1.5). Every text is trimmed.
        if (System.getProperty("uppaal.tiga") != null) {
            this.element.getTemplate().getCommandManager().execute(new Command[]{this.propertyCommand("select", this.selectTextArea.getText().trim(), 0, -3 * CommonConstants.LEVEL), this.propertyCommand("guard", this.guardTextArea.getText().trim(), 0, -2 * CommonConstants.LEVEL), this.propertyCommand("synchronisation", this.synchronizationTextArea.getText().trim(), 0, -1 * CommonConstants.LEVEL), this.propertyCommand("assignment", this.assignmentTextArea.getText().trim(), 0, 0), this.propertyCommand("comments", this.comments.getText().trim(), 0, (int)Math.floor(1.5 * CommonConstants.LEVEL)), this.propertyCommand("testcode", this.testcode.getText().trim()), this.propertyCommand("controllable", this.controllable.isSelected())});
        } else if (((Edge)this.element).getSource() instanceof BranchPoint) {
            // For a branch-point source, controllable is not written. The steps become select -2,
            // synchronisation -1, guard and assignment 0, probability +1 and comments floor(2.5).
            // The hidden guard's unchanged text is still written.
            this.element.getTemplate().getCommandManager().execute(new Command[]{this.propertyCommand("select", this.selectTextArea.getText().trim(), 0, -2 * CommonConstants.LEVEL), this.propertyCommand("guard", this.guardTextArea.getText().trim(), 0, 0), this.propertyCommand("synchronisation", this.synchronizationTextArea.getText().trim(), 0, -1 * CommonConstants.LEVEL), this.propertyCommand("assignment", this.assignmentTextArea.getText().trim(), 0, 0), this.propertyCommand("probability", this.probabilityTextArea.getText().trim(), 0, CommonConstants.LEVEL), this.propertyCommand("comments", this.comments.getText().trim(), 0, (int)Math.floor(2.5 * CommonConstants.LEVEL)), this.propertyCommand("testcode", this.testcode.getText().trim())});
        } else {
            // The general case writes every property, with probability at 0 and the same offsets
            // as the first case.
            this.element.getTemplate().getCommandManager().execute(new Command[]{this.propertyCommand("select", this.selectTextArea.getText().trim(), 0, -3 * CommonConstants.LEVEL), this.propertyCommand("guard", this.guardTextArea.getText().trim(), 0, -2 * CommonConstants.LEVEL), this.propertyCommand("synchronisation", this.synchronizationTextArea.getText().trim(), 0, -1 * CommonConstants.LEVEL), this.propertyCommand("assignment", this.assignmentTextArea.getText().trim(), 0, 0), this.propertyCommand("probability", this.probabilityTextArea.getText().trim(), 0, 0), this.propertyCommand("controllable", this.controllable.isSelected()), this.propertyCommand("comments", this.comments.getText().trim(), 0, (int)Math.floor(1.5 * CommonConstants.LEVEL)), this.propertyCommand("testcode", this.testcode.getText().trim())});
        }
        this.dispose();
    }
}
