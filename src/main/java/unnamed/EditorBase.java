package unnamed;

import com.uppaal.gui.Main;
import com.uppaal.gui.ViewOptions;
import com.uppaal.model.Translator;
import com.uppaal.model.core2.AbstractTemplate;
import com.uppaal.model.core2.Node;
import com.uppaal.model.system.UppaalSystem;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * Base of the simulator's read-only view of one template of the simulated system; the subclass
 * makes the view, then calls init.
 */
public class EditorBase extends JPanel {
	protected final ViewOptions options = Main.editorOptions;
	protected final EditActions editActions = EditActions.getInstance();
	protected ElementView view;
	private final SystemModel systemModel;
	private final String templateName;

	public EditorBase(SystemModel systemModel, String templateName, Translator translator) {
		super(new BorderLayout());
		this.systemModel = systemModel;
		this.templateName = templateName;
	}

	/** Shows the view with the template of that name. */
	protected void init() {
		// The subclass must have set view before this call.
		add(new JScrollPane(view), BorderLayout.CENTER);
		UppaalSystem system = systemModel.systemSource.get();
		// With no system yet the view stays without a template. Every template of that name is set
		// in turn, so the last one wins.
		for (Node n = system == null ? null : system.getDocument().getFirst(); n != null; n = n.getNext()) {
			if (n instanceof AbstractTemplate && templateName.equals(n.getPropertyValue("name"))) {
				view.setTemplate((AbstractTemplate) n);
			}
		}
	}
}
