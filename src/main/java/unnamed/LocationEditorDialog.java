/*
 * Dialog that edits a location's name, invariant, exponential rate, initial/urgent/committed
 * state, comments, and entry and exit test code. The constructor fills each control from the
 * element's current properties and flags. apply gathers all the controls into one array of
 * commands, runs them in a single execute call on the template's command manager, and then closes
 * the dialog.
 */
package unnamed;

import com.uppaal.model.core2.Command;
import com.uppaal.model.core2.CommonConstants;
import com.uppaal.model.core2.Element;
import com.uppaal.model.core2.SetInitialLocationCommand;

import java.awt.Font;

import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.UIManager;

/**
 * Dialog for editing locations.
 *
 */
@ComponentNames(names = {"editorPanel", "tabs", "nameControl", "invariantControl",
                  "exponentialRateControl", "initialCheckbox", "urgentCheckbox",
                  "commitCheckbox", "comments", "testtab", "testcodeEnter",
                  "testcodeExit", "okTextButton", "cancelTextButton"})
public final class LocationEditorDialog extends ElementEditorDialog {
    private JTextField nameControl;
    private JTextArea invariantControl, exponentialRateControl;
    private JCheckBox initialCheckbox, urgentCheckbox, commitCheckbox;
    private JTextArea comments, testcodeEnter, testcodeExit;
    private JPanel testtab;
    private JTabbedPane tabs;

    public LocationEditorDialog(JFrame frame, Element location) {
        // The public constructor always uses the title "Edit".
        this(frame, location, "Edit");
    }

    private LocationEditorDialog(JFrame frame, Element location,
                                 String title) {
        super(frame, location, title, "xml/LocationEditor.xml");

        registerInput(this.invariantControl);
        registerInput(this.exponentialRateControl);
        registerInput(this.comments);

        registerInput(this.testcodeEnter);
        registerInput(this.testcodeExit);

        // Every text control gets the look-and-feel's text-field font, so the multi-line areas
        // match the single-line name field.
        Font f = UIManager.getFont("TextField.font");
        this.nameControl.setText(this.getPropertyText("name"));
        this.nameControl.setFont(f);
        this.invariantControl.setText(getPropertyText("invariant"));
        this.invariantControl.setFont(f);
        this.exponentialRateControl.setText(getPropertyText("exponentialrate"));
        this.exponentialRateControl.setFont(f);
        // The checkboxes read element flags through hasFlag, not property text.
        this.initialCheckbox.setSelected(location.hasFlag("init"));
        this.urgentCheckbox.setSelected(location.hasFlag("urgent"));
        this.commitCheckbox.setSelected(location.hasFlag("committed"));
        this.comments.setText(this.getPropertyText("comments"));
        this.comments.setFont(f);

        this.testcodeEnter.setText(this.getPropertyText("testcodeEnter"));
        this.testcodeEnter.setFont(f);
        this.testcodeExit.setText(this.getPropertyText("testcodeExit"));
        this.testcodeExit.setFont(f);

        // urgent and committed exclude each other
        this.urgentCheckbox.addItemListener((event) -> {
            // Only checking a box clears the other one. Clearing it fires the other listener,
            // which does nothing because its box is now unchecked, so there is no loop.
            if (this.urgentCheckbox.isSelected()) {
                this.commitCheckbox.setSelected(false);
            }
        });

        this.commitCheckbox.addItemListener((event) -> {
            if (this.commitCheckbox.isSelected()) {
                this.urgentCheckbox.setSelected(false);
            }
        });

        this.pack();
        this.setLocationRelativeTo(frame);
    }

    public final void apply() {
        // All changes go through one execute call. Text values are trimmed, the flags are passed
        // as Boolean objects, and the initial state uses SetInitialLocationCommand instead of a
        // property command. Name, invariant, exponential rate and comments also get -10 and -2, 1,
        // 2 and 7/2 times CommonConstants.LEVEL; the last uses integer division.
        this.element.getTemplate().getCommandManager().execute(new Command[]{
                this.propertyCommand(
                        "name", this.nameControl.getText().trim(),
                        -10, -2 * CommonConstants.LEVEL),
                this.propertyCommand(
                        "invariant", this.invariantControl.getText().trim(),
                        -10, CommonConstants.LEVEL),
                this.propertyCommand(
                        "exponentialrate",
                        this.exponentialRateControl.getText().trim(),
                        -10, 2 * CommonConstants.LEVEL),
                new SetInitialLocationCommand(this.element,
                                              this.initialCheckbox.isSelected()),
                this.propertyCommand(
                        "urgent", Boolean.valueOf(this.urgentCheckbox.isSelected())),
                this.propertyCommand(
                        "committed", Boolean.valueOf(this.commitCheckbox.isSelected())),
                this.propertyCommand(
                        "comments", this.comments.getText().trim(),
                        -10, 7 * CommonConstants.LEVEL / 2),
                this.propertyCommand(
                        "testcodeEnter", this.testcodeEnter.getText().trim()),
                this.propertyCommand(
                        "testcodeExit", this.testcodeExit.getText().trim())});

        this.dispose();
    }
}
