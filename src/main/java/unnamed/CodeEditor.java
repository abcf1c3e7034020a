/*
 * A syntax-highlighting text area that shows one textual property of a model element and writes
 * edits back through the element's command manager. Listener objects made in the field
 * initializers call refreshText, refreshErrors and refreshOccurrences when the model changes,
 * while document listeners turn typing into text commands. The suppressUpdates flag is shared with
 * EditorDocumentListener so that text pushed in from the model is not sent back as a new command.
 * Ctrl plus wheel and the zoom methods change only the painter's font size, never below 6 points.
 */
package unnamed;

import com.uppaal.gui.Main;
import com.uppaal.model.core2.CommandListener;
import com.uppaal.model.core2.CommandManager;
import com.uppaal.model.core2.Element;
import com.uppaal.model.core2.EventListener;
import com.uppaal.model.core2.Property;

import java.awt.AWTEvent;
import java.awt.Font;
import java.awt.event.MouseWheelEvent;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.UIManager;

import org.syntax.jedit.JEditTextArea;
import org.syntax.jedit.TextAreaDefaults;

public final class CodeEditor extends JEditTextArea {
    /**
     * The binding fields element, propertyName, property and commandManager are read by the
     * listeners; EditorDocumentListener does nothing while element is null.
     */
    Element element;
    String propertyName;
    Property property;

    final HighlightPainter errorHighlights = new HighlightPainter();
    private final OccurrenceHighlighter occurrenceHighlights = new OccurrenceHighlighter();

    EventListener propertyListener = new TextRefreshListener(this);
    final EventListener errorsListener = new ErrorsRefreshListener(this);
    final EventListener occurrencesListener = new OccurrencesRefreshListener(this);
    CommandManager commandManager;
    /**
     * True only around setText in refreshText; EditorDocumentListener returns at once while it is
     * set, so a model-driven refresh issues no command.
     */
    boolean suppressUpdates = false;
    final CommandListener undoRedoListener = new EditorUndoRedoListener(this);

    /**
     * Reference size for the zoom factor: a painter font of exactly this size gives factor 1.0.
     */
    private double baseFontSize = UIManager.getFont("TextField.font").getSize2D();
    private AbstractAction zoomInAction;
    private AbstractAction zoomOutAction;

    public CodeEditor(TextAreaDefaults defaults, AbstractAction zoomInAction, AbstractAction zoomOutAction) {
        super(defaults);
        // Mode 0 and mode 1 install different action maps; any other value keeps the map set up by
        // the superclass.
        if (Main.mainOptions.editorMode == 0) {
            this.setActionMap(new DefaultEditorActions());
        } else if (Main.mainOptions.editorMode == 1) {
            this.setActionMap(new AlternateEditorActions());
        }

        this.zoomInAction = zoomInAction;
        this.zoomOutAction = zoomOutAction;
        // The text area enables key events only; the wheel must reach processMouseWheelEvent.
        this.enableEvents(AWTEvent.MOUSE_WHEEL_EVENT_MASK);
        this.addMouseListener(new EditorPopupMouseListener(this));
        // Any document change clears the error highlights; the next listener forwards the edit to
        // the model.
        this.getDocument().addDocumentListener(new HighlightResetListener(this));
        this.getDocument().addDocumentListener(new EditorDocumentListener(this));
        this.painter.addCustomHighlight(this.errorHighlights);
        this.painter.addCustomHighlight(this.occurrenceHighlights);
        this.painter.setBackground(EditorTheme.getInstance().editorBackground);
    }

    @Override
    protected final void processMouseWheelEvent(MouseWheelEvent evt) {
        // Ctrl + wheel zooms instead of scrolling
        if (evt.isControlDown()) {
            // A negative rotation zooms in; zero or positive rotation zooms out. A missing action
            // is skipped, and the actions get a null event.
            if (evt.getWheelRotation() < 0) {
                if (this.zoomInAction != null) {
                    this.zoomInAction.actionPerformed(null);
                }
            } else if (this.zoomOutAction != null) {
                this.zoomOutAction.actionPerformed(null);
            }
        } else {
            super.processMouseWheelEvent(evt);
        }
    }

    /**
     * Loads the property value only when it differs from the shown text, so an unchanged value
     * keeps caret and selection; after a real change the caret goes to offset 0.
     */
    final void refreshText() {
        String text = this.element.getProperty(this.propertyName).getValue().toString();
        if (!text.equals(this.getText())) {
            this.suppressUpdates = true;
            this.setText(text);
            this.suppressUpdates = false;
            this.setCaretPosition(0);
        }
    }

    final void refreshErrors() {
        // The error ranges live in the '#errors' sub-property of the bound property; a null value
        // is passed on as is.
        this.errorHighlights.setRanges((List)this.element.getProperty(this.propertyName).getPropertyValue("#errors"));
    }

    final void refreshOccurrences() {
        // Unlike refreshErrors this reads the cached property field; the repaint makes the new
        // list visible.
        this.occurrenceHighlights.occurrences = (List)this.property.getPropertyValue("#findOccurrences");
        this.occurrenceHighlights.textArea.repaint();
    }

    // Each font point above the base size adds 0.25 to the zoom factor
    final double getZoomFactor() {
        // Example: base 12 and font 16 give 1.0 + 4 × 0.25 = 2.0; a font smaller than the base
        // gives a factor below 1.
        return 1.0 + (this.painter.getFont().getSize2D() - this.baseFontSize) * 0.25;
    }

    final void setZoomFactor(double newZoomFactor) {
        // Inverse of getZoomFactor: with base 12, factor 2.0 gives 12 + 1.0 / 0.25 = 16 points.
        // The floor is 6, and unlike zoomIn there is no upper bound.
        double fontSize = this.baseFontSize + (newZoomFactor - 1.0) / 0.25;
        if (fontSize < 6.0) {
            fontSize = 6.0;
        }
        Font font = this.painter.getFont();
        this.painter.setFont(font.deriveFont((float)fontSize));
    }

    // Picks a font size so that about 80 columns fit into the current width
    final void fitFontToWidth() {
        Font font = this.painter.getFont();
        float maxAdvance = this.painter.getFontMetrics().getMaxAdvance();
        // Max advance grows with the font, so the ratio scales the size; e.g. size 12, width 960
        // and advance 8 give 12 × 960 / 8 / 80 = 18. A zero width gives 0, clamped to 6.
        float fontSize = (float)Math.ceil(font.getSize2D() * this.getWidth() / maxAdvance / 80.0f);
        if (fontSize < 6.0f) {
            fontSize = 6.0f;
        }
        this.painter.setFont(font.deriveFont(fontSize));
    }

    final void zoomIn() {
        Font font = this.painter.getFont();
        float size = font.getSize2D() + 1.0f;
        // The new size must stay under 72, so from a whole-point font the largest size reached is
        // 71.
        if (size < 72.0f) {
            this.painter.setFont(font.deriveFont(size));
        }
    }

    final void zoomOut() {
        Font font = this.painter.getFont();
        float size = font.getSize2D() - 1.0f;
        // Mirror of zoomIn: a step that would go below 6 points is skipped.
        if (size >= 6.0f) {
            this.painter.setFont(font.deriveFont(size));
        }
    }
}
