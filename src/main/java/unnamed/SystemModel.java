package unnamed;

import com.uppaal.gui.Main;
import com.uppaal.model.system.UppaalSystem;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.BitSet;
import java.util.ResourceBundle;
import java.util.function.Supplier;

import javax.swing.AbstractAction;
import javax.swing.JFileChooser;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.filechooser.FileNameExtensionFilter;

/**
 * Base of the simulator tabs: the compiled system, the trace list, the variable tree, one read-only
 * process view per process, the visible variables and the trace files.
 */
public abstract class SystemModel extends WorkspaceTab {
	// Grid step of the process views, used as their scroll unit.
	static final int GRIDMIN = 8;

	protected static ResourceBundle messages = ResourceBundle.getBundle("locale.Simulator");

	protected final SystemInspector inspector;
	protected final ObservableRepository<UppaalSystem> systemSource;

	protected JPanel mainArea;
	protected JSlider slider;
	protected JList traceList;
	protected VariableTree variableTree;
	protected MscPanel mscView;

	protected boolean strategiesDirty = true;
	protected boolean traceReplaced = false;
	/**
	 * Set by the system listener and cleared by refreshViews.
	 */
	protected boolean systemChanged = false;
	protected boolean reloadPending = false;

	protected AbstractAction saveTraceAction = new AbstractAction("Save Trace") {
		@Override
		public void actionPerformed(ActionEvent e) {
			saveTrace();
		}
	};
	protected AbstractAction loadTraceAction = new AbstractAction("Load Trace") {
		@Override
		public void actionPerformed(ActionEvent e) {
			loadTrace();
		}
	};

	// One flag per variable and clock of the system, in the order of the state arrays.
	protected boolean[] variableModel;
	// Index i shows process i.
	protected SystemEditorPanel[] editorPanels = new SystemEditorPanel[0];

	// The Gantt data is built together with the system, so there is nothing left to wait for.
	final Supplier<Object> ganttLoader = () -> null;

	private final States states = new States();

	protected SystemModel(SystemInspector inspector) {
		this.inspector = inspector;
		systemSource = inspector.repositories.getSystemModel();
		// A new system makes every view stale; they are rebuilt when shown.
		systemSource.addListener(e -> {
			systemChanged = true;
			reset();
		});
	}

	public abstract String getTabName();

	public abstract String getTabTooltip();

	public abstract TraceListModel getTraceListModel();

	public abstract void updateView();

	public abstract void editVisibleVariables();

	/**
	 * Showing the tab recompiles the document when it changed since the last compile.
	 */
	@Override
	public void activate() {
		super.activate();
		// Set before updateView, so the view can see the request.
		reloadPending = true;
		updateView();
	}

	public void onDeactivate() {
	}

	public void reset() {
		// Only highlighting is cleared here; the views are rebuilt by refreshViews.
		states.highlighted.clear();
	}

	/**
	 * Rebuilds the visible-variables vector and the process views for the current system.
	 */
	public void refreshViews() {
		systemChanged = false;
		UppaalSystem system = systemSource.get();
		// Old process views go first, so a null system leaves the area empty.
		mainArea.removeAll();
		editorPanels = new SystemEditorPanel[0];
		if (system != null) {
			int size = system.getNoOfVariables() + system.getNoOfClocks();
			// Kept while the size matches, so the user's choices survive a reload; a new size
			// shows every variable.
			if (variableModel == null || variableModel.length != size) {
				variableModel = new boolean[size];
				Arrays.fill(variableModel, true);
			}
			// One view per process, in process order, so editorPanels[i] shows process i.
			editorPanels = new SystemEditorPanel[system.getNoOfProcesses()];
			for (int i = 0; i < editorPanels.length; i++) {
				editorPanels[i] = createEditorPanel(system, i);
				mainArea.add(editorPanels[i]);
			}
		}
		mainArea.revalidate();
		mainArea.repaint();
	}

	private SystemEditorPanel createEditorPanel(UppaalSystem system, int index) {
		// The template is the one of the process's locations; the translator carries nothing.
		com.uppaal.model.system.Process process = system.getProcesses().get(index);
		// Every process needs at least one location; its template names the view.
		String template = (String)process.locations.get(0).getLocation().getTemplate().getPropertyValue("name");
		return new SystemEditorPanel(this, template, null, null, null);
	}

	public int getSelectedIndex() {
		return traceList.getSelectedIndex();
	}

	public States getStates() {
		return states;
	}

	private JFileChooser traceChooser() {
		JFileChooser chooser = new JFileChooser(Main.getCurrentDir());
		String ext = getTraceListModel().getFileExtension();
		chooser.setFileFilter(new FileNameExtensionFilter("*." + ext, ext));
		return chooser;
	}

	private void saveTrace() {
		JFileChooser chooser = traceChooser();
		if (chooser.showSaveDialog(this) != JFileChooser.APPROVE_OPTION) return;
		File file = chooser.getSelectedFile();
		// The extension is added only when the name has no dot, e.g. "run" gets "." and the
		// extension, while "run.v2" stays as it is.
		if (!file.getName().contains(".")) file = new File(file.getPath() + "." + getTraceListModel().getFileExtension());
		try (OutputStream out = new FileOutputStream(file)) {
			getTraceListModel().save(out);
		} catch (IOException | RuntimeException e) {
			Main.errorDialog.show(e);
		}
	}

	private void loadTrace() {
		JFileChooser chooser = traceChooser();
		if (chooser.showOpenDialog(this) != JFileChooser.APPROVE_OPTION) return;
		try (InputStream in = new FileInputStream(chooser.getSelectedFile())) {
			getTraceListModel().load(systemSource.get(), in);
			traceList.setSelectedIndex(getTraceListModel().getSize() - 1);
		} catch (IOException | RuntimeException e) {
			Main.errorDialog.show(e);
		}
	}

	/**
	 * Trace rows drawn highlighted.
	 */
	public static final class States {
		/**
		 * Bit i set highlights row i; bits never set read false.
		 */
		final BitSet highlighted = new BitSet();

		public boolean isHighlighted(int index) {
			return highlighted.get(index);
		}
	}
}
