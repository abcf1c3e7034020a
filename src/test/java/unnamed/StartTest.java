/*
 * Starts the application through Main.main and checks that the main window shows the default
 * document, then checks how MessageDialog shortens a long message and reveals details. The first
 * test does not assume the window exists when main returns; it polls the visible frames every 100
 * ms, up to 100 times. Windows left by either test are disposed afterwards on the event thread.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Frame;
import java.awt.Window;
import java.util.Arrays;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import com.uppaal.gui.Main;

/** The start: the main window opens through Main on the default document; messages in dialogs. */
class StartTest {

    @AfterEach
    void closeWindows() throws Exception {
	SwingUtilities.invokeAndWait(() -> Arrays.stream(Window.getWindows()).forEach(Window::dispose));
    }

    @Test
    void mainOpensTheWindowWithTheDefaultDocumentInTheEditor() throws Exception {
	Main.main(new String[0]);
	SystemInspector inspector = null;
	for (int i = 0; i < 100 && inspector == null; i++) {
	    Thread.sleep(100);
	    inspector = (SystemInspector) Arrays.stream(Frame.getFrames())
		.filter(f -> f instanceof SystemInspector && f.isVisible()).findFirst().orElse(null);
	}
	assertNotNull(inspector);
	// Copied into a variable that is never reassigned, because the lambda cannot capture
	// inspector, which the loop reassigns.
	SystemInspector si = inspector;
	SwingUtilities.invokeAndWait(() -> {
	    assertEquals("Template", si.getDocument().getFirst().getPropertyValue("name"));
	    assertEquals(1, si.editorTab.getTemplateCount());
	    assertTrue(si.editorTab.isTemplateSelected());
	    assertEquals("Template", si.editorTab.processField.getText());
	});
    }

    @Test
    void errorDialogShortensALongMessageAndShowsDetailsOnRequest() throws Exception {
	// A 300-character message: the field must show the first 150 characters followed by "..", the
	// tooltip must show the full text, and after moreDetailsAction the field shows the full
	// message beside the details.
	String longMessage = "x".repeat(300);
	SwingUtilities.invokeAndWait(() -> {
	    JFrame parent = new JFrame();
	    MessageDialog dialog = new MessageDialog(parent, "Error", longMessage, "the details", 0);
	    assertTrue(dialog.messageField.getText().contains("x".repeat(150) + ".."));
	    assertFalse(dialog.messageField.getText().contains("x".repeat(151)));
	    assertEquals(longMessage, dialog.messageField.getToolTipText());
	    assertTrue(dialog.detailsButton.isVisible());
	    assertFalse(dialog.descriptionPanel.isVisible());
	    dialog.moreDetailsAction.actionPerformed(null);
	    assertTrue(dialog.descriptionPanel.isVisible());
	    assertEquals("the details", dialog.descriptionField.getText());
	    assertTrue(dialog.messageField.getText().contains(longMessage));
	});
    }
}
