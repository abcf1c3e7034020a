/*
 * A single-line text field bound to one property of a model element, synced in both directions:
 * typing commits a SetPropertyCommand, and model changes come back through FieldPropertyListener.
 * Parse errors in the property's '#errors' turn the background red and enable a popup item that
 * lists them. '#findOccurrences' results on the property's prototype are painted as coloured
 * ranges. bindProperty attaches a property after committing pending text to the old binding; the
 * settingText and editingFromField flags keep the two directions from echoing.
 */
package unnamed;

import com.uppaal.gui.Main;
import com.uppaal.model.core2.AbstractEventListener;
import com.uppaal.model.core2.Element;
import com.uppaal.model.core2.EventListener;
import com.uppaal.model.core2.SetPropertyCommand;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.text.BadLocationException;
import javax.swing.text.Highlighter;

public class HighlightingTextField extends JTextField {
    Element element;
    String propertyName;
    final JPopupMenu popupMenu;
    private final JMenuItem showErrorsItem;
    /**
     * Holds ParseError items, as the popup action casts them; null and an empty list both mean no
     * errors.
     */
    List errors = null;
    private static final Color errorBackground = new Color(255, 160, 160);
    private final Color defaultBackground;
    boolean settingText = false;
    boolean editingFromField = false;
    private EventListener propertyListener = new FieldPropertyListener(this);
    /**
     * Highlighter handles from the last setHighlights, kept so the next call removes exactly
     * those.
     */
    private ArrayList highlightTags = new ArrayList();
    private AbstractEventListener occurrencesListener = new FieldOccurrencesListener(this);
    private final RangePainter defaultPainter = new RangePainter(EditorTheme.getInstance().occurrenceHighlight);
    private final RangePainter flaggedPainter = new RangePainter(EditorTheme.getInstance().flaggedHighlight);

    final void setTextSilently(String text) {
        this.settingText = true;
        this.setText(text);
        this.settingText = false;
    }

    /**
     * Old highlights are always removed first, so a null list just clears. Items must be
     * ErrorRange; flagged ones use flaggedPainter and the rest defaultPainter.
     */
    final void setHighlights(List ranges) {
        for (Object tag : this.highlightTags) {
            this.getHighlighter().removeHighlight(tag);
        }
        this.highlightTags.clear();
        if (ranges == null) {
            return;
        }
        for (ErrorRange errorRange : (List<ErrorRange>)ranges) {
            RangePainter rangePainter = errorRange.flagged ? this.flaggedPainter : this.defaultPainter;
            this.highlightTags.add(this.highlightRange(errorRange, rangePainter));
        }
    }

    private Object highlightRange(TextSpan textSpan, Highlighter.HighlightPainter highlightPainter) {
        try {
            return this.getHighlighter().addHighlight(textSpan.getStart(), textSpan.getEnd(), highlightPainter);
        }
        catch (BadLocationException cause) {
            // A range outside the current text ends setHighlights with an unchecked exception.
            throw new RuntimeException(cause);
        }
    }

    final void updateErrorStyle() {
        if (this.errors == null || this.errors.isEmpty()) {
            this.setBackground(this.defaultBackground);
            this.showErrorsItem.setEnabled(false);
            return;
        }
        this.setBackground(errorBackground);
        this.showErrorsItem.setEnabled(true);
    }

    public HighlightingTextField() {
        // The look-and-feel background is taken before any change, so updateErrorStyle can restore
        // it when errors clear.
        this.defaultBackground = this.getBackground();
        this.popupMenu = new JPopupMenu();
        this.showErrorsItem = new JMenuItem("Show error(s)");
        this.showErrorsItem.addActionListener(actionEvent -> {
            if (this.errors == null || this.errors.isEmpty()) {
                return;
            }
            StringBuilder stringBuilder = new StringBuilder();
            for (ParseError parseError : (List<ParseError>)this.errors) {
                // The start is printed one-based and the end as stored: start 0 and end 5 print
                // "1-5: message".
                stringBuilder.append(parseError.start + 1).append("-").append(parseError.end).append(": ").append(parseError.message).append("\n");
            }
            Main.errorDialog.show("Parse errors:", stringBuilder.toString());
        });
        this.popupMenu.add(this.showErrorsItem);
        this.addMouseListener(new FieldPopupMouseListener(this));
        this.getDocument().addDocumentListener(new FieldDocumentListener(this));
    }

    public final void bindProperty(Element element, String name) {
        // Pending text is committed to the old binding before the switch, so it is not lost or
        // written to the new element.
        this.commitText();
        if (this.element != null) {
            this.element.getProperty(this.propertyName).removeListener(this.propertyListener);
            this.element.getProperty(this.propertyName).getPrototype().getProperty("#findOccurrences").removeListener(this.occurrencesListener);
        }
        this.element = element;
        this.propertyName = name;
        if (this.element != null) {
            // A property that is not local gets an empty local value through setProperty, outside
            // the command manager.
            if (!this.element.isPropertyLocal(this.propertyName)) {
                this.element.setProperty(this.propertyName, "");
            }
            this.element.getProperty(name).getPrototype().getProperty("#findOccurrences").addListener(this.occurrencesListener);
            this.element.getProperty(this.propertyName).addListener(this.propertyListener);
            // Loading the text silently keeps FieldDocumentListener from committing it straight
            // back.
            this.setTextSilently(this.element.getPropertyValue(this.propertyName).toString());
            this.errors = (List)this.element.getProperty(this.propertyName).getPropertyValue("#errors");
            this.setHighlights((List)this.element.getProperty(name).getPropertyValue("#findOccurrences"));
        } else {
            this.errors = null;
        }
        this.updateErrorStyle();
    }

    public final void commitText() {
        String text;
        // Nothing is sent when unbound or when the text already equals the property value.
        if (this.element != null && !(text = this.getText()).equals(this.element.getPropertyValue(this.propertyName))) {
            this.element.getCommandManager().mergeExecute(new SetPropertyCommand(this.element, this.propertyName, text));
        }
    }
}
