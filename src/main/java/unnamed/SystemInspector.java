/*
 * Runs the main window of a model editor and checker: the editor, verifier, simulator, query and
 * plugin tabs all share one document, one compiled system and one problem list, each held in a
 * repository. Loading goes loadFile → loadUri → loadDocument: the engine is disconnected, the
 * compiled system cleared, the document and its problems read, the saved versions recorded, and
 * the engine reconnected. Compiling sends a copy of the document to the engine and publishes the
 * resulting system; a listener on the system repository then records the compiled version and
 * re-evaluates which tabs are enabled. Version strings decide when to ask about saving or
 * recompiling. Undo and redo follow the command manager of the selected tab, and licence lease
 * prompts chain from engine futures back onto the Swing event thread.
 */
package unnamed;

import com.uppaal.engine.Engine;
import com.uppaal.engine.SwingFuture;
import com.uppaal.gui.Main;
import com.uppaal.gui.ViewOptions;
import com.uppaal.model.core2.Command;
import com.uppaal.model.core2.CommandListener;
import com.uppaal.model.core2.CommandManager;
import com.uppaal.model.core2.Document;
import com.uppaal.model.core2.DocumentPrototype;
import com.uppaal.model.core2.Element;
import com.uppaal.model.core2.EngineSettings;
import com.uppaal.model.core2.EventListener;
import com.uppaal.model.core2.Query;
import com.uppaal.model.io2.Problem;
import com.uppaal.model.system.UppaalSystem;
import com.uppaal.plugin.Plugin;
import com.uppaal.plugin.PluginWorkspace;
import com.uppaal.plugin.Registry;
import com.uppaal.plugin.Repository;

import java.awt.Color;
import java.awt.Component;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.KeyboardFocusManager;
import java.awt.Taskbar;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLClassLoader;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.Optional;
import java.util.ResourceBundle;
import java.util.jar.Attributes;
import java.util.jar.JarFile;
import java.util.jar.Manifest;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;
import java.util.zip.ZipFile;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeListener;
import javax.swing.text.html.HTMLDocument;

/**
 * None of the listed fields is assigned anywhere in this class's code, and each one is used only
 * after the layout has been loaded in the constructor; a field used earlier would still be null at
 * that point.
 */
@ComponentNames(names = {"openRecentMenu", "openExampleMenu", "insertLscTemplateMenuItem", "showSelectionItem", "showGuardItem", "showSyncItem", "showUpdateItem", "showInvariantItem", "showExponentialRateItem", "showProbabilityItem", "showCommentsItem", "showGridItem", "snapToGridItem", "showGanttChartItem", "markVisited", "showCoverage", "toolsMenu", "toolsMenu_CheckSyntax", "optionsMenu", "engineSelect", "engineGroup", "selectButton", "branchPointToolButton", "instanceLineToolButton", "messageToolButton", "updateToolButton", "conditionToolButton", "prechartToolButton", "previewBuildInfo", "tabs", "markVisitedHeatmap", "coverageMenu"})
public final class SystemInspector extends JFrame implements CommandListener {
    // The prototype set on every clone made by getDocumentCopy, so the copies that are saved or
    // compiled share one prototype.
    private static DocumentPrototype documentPrototype = new SystemPrototype();
    // The document version at the last load or save. checkUnsavedChanges compares the live version
    // with it, so any change to the document's version counts as unsaved.
    private String savedSystemVersion;
    // Null when no compiled system exists. The system repository listener sets it from the
    // compiled system's document, and shouldUpdateSystem compares the live document's version
    // against it.
    private String lastCompiledVersion;
    private final PropertyChangeListener documentListener;
    // The last value given to setServerAvailable. The system repository listener passes it back in
    // on every system change, so the verifier tab's state is recomputed from the new system's
    // supported methods.
    private boolean serverAvailable;
    // Registered only on the current tab. It maps that tab's canZoom and canZoomToFit property
    // changes onto the enabled state of the zoom actions.
    final PropertyChangeListener zoomListener;
    private final EventListener documentNameListener;
    private final ChangeListener tabChangeListener;
    private static final Locale defaultLocale = Locale.getDefault();
    // On macOS the "mac" variant makes the bundle lookup try mac-specific resources first and fall
    // back to the plain language and country files, as ResourceBundle does for variants.
    private static final Locale platformLocale = PlatformSupport.isMacOSX() ? new Locale(defaultLocale.getLanguage(), defaultLocale.getCountry(), "mac") : defaultLocale;
    static final ResourceBundle messages = ResourceBundle.getBundle("locale.SystemInspector", platformLocale);
    // Localized prefix for the warnings that applyEngineOptions adds for each option the engine
    // does not support.
    private static final String unsupportedOption = SystemInspector.messages.getString("unsupported_option");
    public final Engine engine;
    // The tab that was last activated. updateTemplateActions, undone and redone compare it with
    // editorTab to decide whether editor-only behaviour applies.
    WorkspaceTab currentTab;
    public final Action selectAllAction;
    public final Action cutAction;
    public final Action copyAction;
    public final Action pasteAction;
    public final Action deleteAction;
    public JCheckBoxMenuItem showGanttChartItem;
    private JCheckBoxMenuItem showGridItem;
    private JCheckBoxMenuItem snapToGridItem;
    JCheckBoxMenuItem showGuardItem;
    JCheckBoxMenuItem showSelectionItem;
    JCheckBoxMenuItem showSyncItem;
    JCheckBoxMenuItem showUpdateItem;
    JCheckBoxMenuItem showInvariantItem;
    JCheckBoxMenuItem showExponentialRateItem;
    JCheckBoxMenuItem showProbabilityItem;
    JCheckBoxMenuItem showCommentsItem;
    public JMenu coverageMenu;
    public JCheckBoxMenuItem markVisited;
    public JCheckBoxMenuItem markVisitedHeatmap;
    public JMenuItem showCoverage;
    public final AbstractAction gridOnAction;
    public final AbstractAction snapAction;
    public final AbstractAction coarserAction;
    public final AbstractAction tighterAction;
    public final AbstractAction snapifyAction;
    public final AbstractAction selectToolAction;
    public final AbstractAction transitionToolAction;
    public final AbstractAction locationToolAction;
    public final AbstractAction branchPointToolAction;
    public final AbstractAction nailToolAction;
    public final AbstractAction instanceLineToolAction;
    public final AbstractAction prechartToolAction;
    public final AbstractAction messageToolAction;
    public final AbstractAction conditionToolAction;
    public final AbstractAction updateToolAction;
    public final AbstractAction convertAction;
    public final AbstractAction checkSyntaxAction;
    public final AbstractAction addTemplateAction;
    public final AbstractAction deleteTemplateAction;
    public final AbstractAction addLscTemplateAction;
    public final AbstractAction viewProcessesAction;
    public final AbstractAction viewVariablesAction;
    public final AbstractAction importTemplateAction;
    public final AbstractAction exportTemplateAction;
    public final AbstractAction helpAction;
    public final AbstractAction aboutAction;
    public final AbstractAction preferencesAction;
    final EngineOptionsView optionsMenuHelper;
    JMenu openExampleMenu;
    private JMenu openRecentMenu;
    private JMenuItem insertLscTemplateMenuItem;
    private JMenu toolsMenu;
    private JMenuItem toolsMenu_CheckSyntax;
    private JMenu optionsMenu;
    private JMenu engineSelect;
    private ButtonGroup engineGroup;
    private AbstractAction engineAction;
    // Supplied by the selected tab through switchCommandManager and possibly null. While it is
    // null, undo and redo stay disabled.
    CommandManager commandManager;
    public final AbstractAction undoAction;
    public final AbstractAction redoAction;
    public AbstractAction findAction;
    public AbstractAction replaceAction;
    public final AbstractAction viewFullDBMAction;
    public final AbstractAction markVisitedAction;
    public final AbstractAction markHeatmapAction;
    public final AbstractAction coverageAction;
    public final AbstractAction showGanttAction;
    public final AbstractAction importQueriesAction;
    public final AbstractAction exportQueriesAction;
    public final AbstractAction plotsAction;
    // The query list version at the last load or save; it is checked alongside savedSystemVersion
    // so that query edits alone also count as unsaved.
    private int savedQueryVersion;
    public final AbstractAction newSystemAction;
    public final AbstractAction openSystemAction;
    public final AbstractAction saveSystemAction;
    public final AbstractAction saveSystemAsAction;
    public final AbstractAction reloadAction;
    public final AbstractAction exitAction;
    public final AbstractAction zoomToFitAction;
    public final AbstractAction zoomToAction;
    public final AbstractAction zoomInAction;
    public final AbstractAction zoomOutAction;
    public final AbstractAction showLabelsAction;
    public final AbstractAction showAllLabelsAction;
    public final AbstractAction engineConfigAction;
    private JToggleButton selectButton;
    private JToggleButton branchPointToolButton;
    private JToggleButton instanceLineToolButton;
    private JToggleButton messageToolButton;
    private JToggleButton updateToolButton;
    private JToggleButton conditionToolButton;
    private JToggleButton prechartToolButton;
    private JMenu oslcMenu;
    JTabbedPane tabs;
    final FileChooser openFileChooser;
    final FileChooser saveFileChooser;
    private final KeyDispatcher keyDispatcher;
    private final InfoDialog infoDialog;
    public final QueryTab queryTab;
    final ToolsTab toolsTab;
    private JPanel previewBuildInfo;
    public final TemplateEditorTab editorTab;
    final VerifyTab verifyTab;
    final SimulatorTab simulatorTab;
    private final LeaseForm leaseForm;
    // True from the moment a lease prompt is queued until its dialog returns. It keeps repeated
    // requests from stacking several prompts.
    private boolean leaseDialogOpen;
    public final RepositoryRegistry repositories;
    private final ObservableRepository documentRepository;
    private final ObservableRepository systemRepository;
    // Holds an ArrayList. Some code mutates this list in place and then fires UPDATED; other code
    // replaces it through put.
    final ObservableRepository problems;
    private final EditActions editActions;
    // Orders elements by x and breaks ties by y. For example, (3,9) sorts before (5,1), and (5,1)
    // sorts before (5,4).
    final Comparator positionComparator;
    
    // MalformedURLException is a subclass of IOException, so its catch must come first. A
    // malformed URL becomes an unchecked exception, while any other read failure only shows an
    // error dialog.
    public final void openFile(final File file) {
        try {
            this.loadFile(file);
        }
        catch (MalformedURLException e) {
            throw new RuntimeException(e);
        }
        catch (IOException e) {
            Main.errorDialog.showMessage(e.getMessage());
        }
    }
    
    // After the load, the file's folder becomes the current directory and the file moves to the
    // top of both the stored recent list and the menu. If an exception is thrown during loading,
    // none of this happens.
    public final void loadFile(final File file) throws IOException {
        this.loadUri(file.toURI(), false);
        Main.setCurrentDir(file.getParentFile());
        Main.mainOptions.addRecentFile(file.getPath());
        this.addToRecent(file);
        final WorkspaceTab currentTab;
        // refreshSettings is scheduled only when the verifier, simulator or tools tab is selected.
        // It runs after the current event finishes, and then either pushes the settings to the
        // engine or recompiles.
        if ((currentTab = (WorkspaceTab)this.tabs.getSelectedComponent()) == this.verifyTab) {
            EventQueue.invokeLater(this::refreshSettings);
        }
        else if (currentTab == this.simulatorTab) {
            EventQueue.invokeLater(this::refreshSettings);
        }
        else if (currentTab == this.toolsTab) {
            EventQueue.invokeLater(this::refreshSettings);
        }
    }
    
    // Entries are matched by their tooltip, which createRecentMenuItem sets to the file path, and
    // the first match wins. Components that are not JMenuItems, such as separators, are skipped.
    private Optional findRecentMenuItem(final File file) {
        for (final Component component : this.openRecentMenu.getMenuComponents()) {
            if (component instanceof JMenuItem) {
                final JMenuItem menuItem = (JMenuItem)component;
                if (menuItem.getToolTipText().equals(file.getPath())) {
                    return Optional.of(menuItem);
                }
                continue;
            }
        }
        return Optional.empty();
    }
    
    // An existing entry is removed and reinserted at the top; a missing one is created. The index
    // 1 given to a new item is only a placeholder, because the loop below renumbers every entry.
    final void addToRecent(final File file) {
        Optional entry;
        if ((entry = this.findRecentMenuItem(file)).isEmpty()) {
            entry = Optional.of(this.createRecentMenuItem(file, 1));
        }
        else {
            this.openRecentMenu.remove((JMenuItem)entry.get());
        }
        this.openRecentMenu.insert((JMenuItem)entry.get(), 0);
        this.openRecentMenu.setEnabled(true);
        // renumber the entries and keep at most 15 of them
        int index = 1;
        final Component[] menuComponents;
        // Because the component array is a snapshot taken before any removal, removing an entry
        // inside the loop does not shift the entries still to be visited.
        final int length = (menuComponents = this.openRecentMenu.getMenuComponents()).length;
        int i = 0;
        while (i < length) {
            final Component component;
            // Only RecentFileMenuItem entries are counted and renumbered. Other components in the
            // menu keep their place and do not take up an index.
            if ((component = menuComponents[i]) instanceof RecentFileMenuItem) {
                if (index > 15) {
                    this.openRecentMenu.remove(component);
                }
                else {
                    ((RecentFileMenuItem)component).setIndex(index);
                    ++index;
                }
            }
            ++i;
        }
    }
    
    // Each item opens its file through OpenRecentAction. The tooltip holds the full path, which
    // findRecentMenuItem uses as the item's key.
    private JMenuItem createRecentMenuItem(final File file, final int index) {
        final JMenuItem menuItem;
        (menuItem = new RecentFileMenuItem(new OpenRecentAction(this, file), file, index)).setToolTipText(file.getPath());
        return menuItem;
    }
    
    // For a file that no longer exists, the path is removed from the stored list and from the
    // menu, a message is shown, and nothing is opened.
    final void openRecent(final File file) {
        if (!file.exists()) {
            final List recentOpenedFiles;
            (recentOpenedFiles = Main.mainOptions.recentOpenedFiles).remove(file.getPath());
            // The menu is greyed out only once the stored list is empty, not merely when its own
            // entries run out.
            if (recentOpenedFiles.isEmpty()) {
                this.openRecentMenu.setEnabled(false);
            }
            Optional entry;
            if (!(entry = findRecentMenuItem(file)).isEmpty()) {
                this.openRecentMenu.remove((JMenuItem)entry.get());
            }
            JOptionPane.showMessageDialog(this, file, "File missing!", JOptionPane.INFORMATION_MESSAGE);
            return;
        }
        // The file is opened only if the user saves, discards or has no unsaved changes; choosing
        // Cancel keeps the current document.
        if (this.checkUnsavedChanges()) {
            this.openFile(file);
        }
        Main.mainOptions.addRecentFile(file.getPath());
        this.addToRecent(file);
    }
    
    // Builds the main window. Tabs, actions and repositories are created before the layout is
    // loaded, because the XML layout binds the menu and button fields named in @ComponentNames to
    // these actions.
    public SystemInspector() {
        // The repositories come first, because the editor and query tabs receive them and the
        // document, system and problem repositories are taken from them.
        this.repositories = new RepositoryRegistry();
        this.engine = new Engine();
        this.documentRepository = this.repositories.getEditorDocument();
        this.systemRepository = this.repositories.getSystemModel();
        this.problems = this.repositories.getEditorProblems();
        this.editorTab = new TemplateEditorTab(this.repositories, this);
        // These fields copy actions owned by the editor tab, so they can be read only after
        // editorTab has been created.
        this.gridOnAction = this.editorTab.gridOnAction;
        this.snapAction = this.editorTab.snapAction;
        this.coarserAction = this.editorTab.coarserAction;
        this.tighterAction = this.editorTab.tighterAction;
        this.snapifyAction = this.editorTab.snapifyAction;
        this.selectToolAction = this.editorTab.selectToolAction;
        this.transitionToolAction = this.editorTab.transitionToolAction;
        this.locationToolAction = this.editorTab.locationToolAction;
        this.branchPointToolAction = this.editorTab.branchPointToolAction;
        this.nailToolAction = this.editorTab.nailToolAction;
        this.exportTemplateAction = this.editorTab.exportTemplateAction;
        this.instanceLineToolAction = this.editorTab.instanceLineToolAction;
        this.prechartToolAction = this.editorTab.prechartToolAction;
        this.messageToolAction = this.editorTab.messageToolAction;
        this.conditionToolAction = this.editorTab.conditionToolAction;
        this.updateToolAction = this.editorTab.updateToolAction;
        this.convertAction = new ConvertAction(this);
        this.checkSyntaxAction = new CheckSyntaxAction(this);
        this.addTemplateAction = new AddTemplateAction(this);
        this.deleteTemplateAction = new DeleteTemplateAction(this);
        this.addLscTemplateAction = new AddLscTemplateAction(this);
        this.viewProcessesAction = new ViewProcessesAction(this);
        this.viewVariablesAction = new ViewVariablesAction(this);
        this.editActions = EditActions.getInstance();
        this.selectAllAction = this.editActions.selectAllAction;
        // The verifier tab must exist before its viewFullDBM and coverage actions are copied
        // below.
        this.verifyTab = new VerifyTab(this);
        this.toolsTab = new ToolsTab(this);
        this.viewFullDBMAction = this.verifyTab.viewFullDBMAction;
        this.markVisitedAction = new MarkVisitedAction(this);
        this.markHeatmapAction = new MarkHeatmapAction(this);
        this.coverageAction = this.verifyTab.coverageAction;
        this.simulatorTab = new SimulatorTab(this);
        this.showGanttAction = this.simulatorTab.showGanttAction;
        this.queryTab = new QueryTab(this, this.documentRepository);
        this.importQueriesAction = this.queryTab.importQueriesAction;
        this.exportQueriesAction = this.queryTab.exportQueriesAction;
        this.plotsAction = this.queryTab.plotsAction;
        this.importTemplateAction = new ImportTemplateAction(this);
        this.positionComparator = (Comparator<Element>)((first, second) -> {
            final int x;
            if ((x = first.getX()) < second.getX()) {
                return -1;
            }
            else if (x == second.getX()) {
                return Integer.compare(first.getY(), second.getY());
            }
            else {
                return 1;
            }
        });
        this.cutAction = EditActions.getCutAction();
        this.copyAction = EditActions.getCopyAction();
        this.pasteAction = EditActions.getPasteAction();
        this.deleteAction = this.editActions.deleteAction;
        this.helpAction = new HelpAction();
        this.aboutAction = new AboutAction(this);
        this.preferencesAction = new PreferencesAction(this);
        this.engineAction = new EngineAction(this);
        this.undoAction = new UndoAction(this);
        this.redoAction = new RedoAction(this);
        this.findAction = this.editorTab.findAction;
        this.replaceAction = this.editorTab.replaceAction;
        this.saveSystemAction = new SaveSystemAction(this);
        this.saveSystemAsAction = new SaveSystemAsAction(this);
        this.reloadAction = new ReloadAction(this);
        this.exitAction = new ExitAction(this);
        this.zoomToFitAction = new ZoomToFitAction(this);
        this.zoomToAction = new ZoomToAction(this);
        this.zoomInAction = new MainZoomAction(this, "zoomIn", "zoom-in.svg");
        this.zoomOutAction = new MainZoomAction(this, "zoomOut", "zoom-out.svg");
        // Property names other than these two are ignored. The new value is cast to boolean, so
        // both properties must carry Boolean values.
        this.zoomListener = (propertyChangeEvent -> {
            switch (propertyChangeEvent.getPropertyName()) {
                case "canZoom": {
                    this.setZoomEnabled((boolean)propertyChangeEvent.getNewValue());
                    break;
                }
                case "canZoomToFit": {
                    this.setZoomToFitEnabled((boolean)propertyChangeEvent.getNewValue());
                    break;
                }
            }
        });
        this.documentNameListener = new StatusListener(this);
        this.showLabelsAction = new ShowLabelsAction(this);
        this.showAllLabelsAction = new ShowAllLabelsAction(this);
        this.documentListener = new DocumentListener(this);
        this.serverAvailable = false;
        this.tabChangeListener = new TabChangeListener(this);
        this.newSystemAction = new NewSystemAction(this);
        this.openSystemAction = new OpenSystemAction(this);
        this.engineConfigAction = new EngineConfigAction(this);
        this.keyDispatcher = new KeyDispatcher();
        this.leaseForm = new LeaseForm();
        this.leaseDialogOpen = false;
        // Every change to the compiled system re-applies the availability state, so the verifier
        // tab is enabled or disabled according to the new system, and the document version that
        // was compiled is recorded. A null system means nothing has been compiled.
        this.systemRepository.addListener(systemChange -> {
            this.setServerAvailable(this.serverAvailable);
            final UppaalSystem uppaalSystem;
            if ((uppaalSystem = (UppaalSystem)systemChange.getNewValue()) == null) {
                this.lastCompiledVersion = null;
            }
            else {
                this.lastCompiledVersion = uppaalSystem.getDocument().getVersion();
            }
        });
        // Files dropped on the window are accepted through FileDropTarget with the ".xml"
        // extension.
        this.setDropTarget(new FileDropTarget(this, ".xml"));
        final IconLoader icon;
        this.setIconImage(icon = IconLoader.load(Resources.getImagePath() + "uppaal.svg"));
        // Where the platform taskbar supports an icon, the same image is set there too, so the
        // dock or taskbar shows it as well as the window.
        if (Taskbar.isTaskbarSupported()) {
            final Taskbar taskbar;
            if ((taskbar = Taskbar.getTaskbar()).isSupported(Taskbar.Feature.ICON_IMAGE)) {
                taskbar.setIconImage(icon);
            }
        }
        new XmlLayout(this).load("xml/SystemInspector.xml", this);
        // The dispatcher is registered with the global focus manager, so its bindings work
        // whichever component has focus.
        KeyboardFocusManager.getCurrentKeyboardFocusManager().addKeyEventDispatcher(this.keyDispatcher);
        // Each of these keys may map to a blank string in the bundle, in which case bindAction
        // creates no binding. This lets a locale leave out an alternative shortcut.
        this.bindAction("si_mb_view_reload_acc_alt", this.reloadAction);
        this.bindAction("si_mb_view_zoom_zoomToFit_acc_alt", this.zoomToFitAction);
        this.bindAction("si_mb_view_zoom_zoomToFit_acc_alt2", this.zoomToFitAction);
        this.bindAction("si_mb_view_zoom_zoomIn_acc_alt", this.zoomInAction);
        this.bindAction("si_mb_view_zoom_zoomIn_acc_alt2", this.zoomInAction);
        this.bindAction("si_mb_view_zoom_zoomOut_acc_alt", this.zoomOutAction);
        this.bindAction("si_mb_view_zoom_zoomOut_acc_alt2", this.zoomOutAction);
        this.bindAction("si_mb_view_zoom_100_acc_alt", this.zoomToAction);
        this.bindAction("si_mb_view_zoom_100_acc_alt2", this.zoomToAction);
        this.bindAction("si_mb_edit_find_all_acc", this.editorTab.findAllAction);
        this.bindAction("si_mb_edit_replace_all_acc", this.editorTab.replaceAllAction);
        // The built-in tabs are added in this fixed order. toolsTab is not added as a tab; it is
        // reached through the tools menu item below.
        for (final WorkspaceTab workspaceTab : new WorkspaceTab[] { this.editorTab, this.verifyTab, this.simulatorTab, this.queryTab }) {
            this.tabs.addTab(workspaceTab.getTabName(), workspaceTab.getTabIcon(), workspaceTab, workspaceTab.getTabTooltip());
        }
        this.toolsMenu.add(new ToolsMenuItem(this, this.toolsTab));
        if (Main.EXTRA_FEATURES && this.oslcMenu != null) {
            this.oslcMenu.setVisible(true);
            this.oslcMenu.setEnabled(true);
        }
        // The engine options menu starts disabled. setServerAvailable and applyEngineOptions
        // enable it later.
        this.optionsMenuHelper = new EngineOptionsView(this.optionsMenu.getPopupMenu());
        this.optionsMenuHelper.parentComponent = this;
        this.optionsMenu.setEnabled(false);
        // Plugins load after the built-in tabs exist, so each plugin tab can be placed among them
        // by comparing order values.
        this.loadPlugins(Main.getInstallDirectory());
        this.branchPointToolButton.setVisible(true);
        // Without LSC support, the LSC buttons and menu item are taken out of their containers.
        // Their actions remain and are still enabled or disabled elsewhere in this class.
        if (!Main.LSC) {
            this.instanceLineToolButton.getParent().remove(this.instanceLineToolButton);
            this.messageToolButton.getParent().remove(this.messageToolButton);
            this.updateToolButton.getParent().remove(this.updateToolButton);
            this.conditionToolButton.getParent().remove(this.conditionToolButton);
            this.prechartToolButton.getParent().remove(this.prechartToolButton);
            this.insertLscTemplateMenuItem.getParent().remove(this.insertLscTemplateMenuItem);
        }
        this.applyViewOptions(Main.editorOptions);
        this.tabs.addChangeListener(this.tabChangeListener);
        (this.currentTab = this.editorTab).addPropertyChangeListener(this.zoomListener);
        this.currentTab.activate();
        this.setZoomEnabled(this.currentTab.canZoom());
        this.setZoomToFitEnabled(this.currentTab.canZoomToFit());
        (this.openFileChooser = new FileChooser(this)).addFilter("ta,xta,xml", "UPPAAL Files (*.xml,*.xta,*.ta)");
        (this.saveFileChooser = new FileChooser(this)).addFilter("ta,xta,xml", "UPPAAL Files (*.xml,*.xta,*.ta)");
        this.addWindowListener(new WindowCloseListener(this));
        // Stored paths whose files no longer exist are removed from the stored list through the
        // iterator, and indices count only the files that remain. For example, the list a, b
        // (missing), c gives menu entries a = 1 and c = 2, and b is dropped from the options.
        int index = 1;
        final Iterator recentPaths = Main.mainOptions.recentOpenedFiles.iterator();
        while (recentPaths.hasNext()) {
            final File recent;
            if ((recent = new File((String)recentPaths.next())).exists()) {
                this.openRecentMenu.add(this.createRecentMenuItem(recent, index));
                ++index;
            }
            else {
                recentPaths.remove();
            }
        }
        if (!Main.mainOptions.recentOpenedFiles.isEmpty()) {
            this.openRecentMenu.setEnabled(true);
        }
        // Each example opens a bundled resource under "examples/" through openExample.
        for (final String example : new String[] { "train-gate.xml", "train-gate-chart.xml" }) {
            this.openExampleMenu.add(example).addActionListener(e -> this.openExample(example));
        }
        this.engine.addConnectionListener(new ConnectionListener(this));
        // Connections are set up on a later event, after the constructor has returned. The saved
        // default connection name is restored, with "Bundled" used when no preference exists.
        new ConnectTask(this).execute();
        EventQueue.invokeLater(() -> {
            this.setupConnections(TabContentFactory.loadConnections());
            this.setConnection(Preferences.userRoot().node("/com/uppaal/gui/defaultconnection").get("name", "Bundled"));
            this.connectEngine();
        });
        // The document listener is attached last, so documents loaded from here on notify it.
        this.documentRepository.addListener(this.documentListener);
        this.infoDialog = new InfoDialog(this, SystemInspector.messages);
        if (Main.isPreviewBuild()) {
            this.previewBuildInfo.setVisible(true);
            this.previewBuildInfo.addMouseListener(new PreviewBuildListener());
        }
    }
    
    // The bundle lookup throws if the key is missing entirely. A present but blank value
    // deliberately leaves the action without a shortcut.
    private void bindAction(final String key, final Action action) {
        final String keyStroke;
        if (!(keyStroke = SystemInspector.messages.getString(key)).isBlank()) {
            this.keyDispatcher.bind(keyStroke, action);
        }
    }
    
    // Traces and results are cleared together with the system, so nothing computed for the
    // previous system remains. The put fires the system listener, which keeps lastCompiledVersion
    // in step.
    private void resetSystem(final UppaalSystem uppaalSystem) {
        this.systemRepository.put(uppaalSystem);
        this.repositories.getTraceRepository().put(new ArrayList());
        this.repositories.getResultRepository().put(new ArrayList());
    }
    
    // The name is saved as the default for the next start, and a failed preference sync is
    // ignored. The radio item whose text equals the name is selected, the others are cleared, and
    // then a connection is attempted.
    final void setConnection(final String name) {
        this.engine.setConnectionMode(name);
        final Preferences node;
        (node = Preferences.userRoot().node("/com/uppaal/gui/defaultconnection")).put("name", name);
        try {
            node.sync();
        }
        catch (BackingStoreException ex) {}
        final Component[] menuComponents;
        for (int length = (menuComponents = this.engineSelect.getMenuComponents()).length, i = 0; i < length; ++i) {
            final JRadioButtonMenuItem item;
            (item = (JRadioButtonMenuItem)menuComponents[i]).setSelected(item.getText().equals(name));
        }
        this.engine.tryConnect();
    }
    
    // The verifier tab is enabled only when the server is up and the system supports symbolic
    // checking, with a missing system counting as symbolic. For example, with the server up and a
    // system without symbolic support, the verifier tab is disabled and, if it was selected, the
    // editor is selected instead.
    public final void setServerAvailable(final boolean available) {
        this.serverAvailable = available;
        this.queryTab.engineAvailable = available;
        this.queryTab.checkQueryAction.setEnabled(available);
        if (!available) {
            this.queryTab.setEngineOptions(null);
        }
        this.optionsMenu.setEnabled(available);
        this.toolsMenu_CheckSyntax.setEnabled(available);
        if (available) {
            this.editorTab.setStatusMessage("");
        }
        else {
            this.editorTab.setStatusMessage(SystemInspector.messages.getString("si_server_unavailable"));
        }
        boolean symbolic;
        if (this.systemRepository.get() == null || ((UppaalSystem)this.systemRepository.get()).getSupportedMethods().symbolic) {
            symbolic = true;
        }
        else {
            symbolic = false;
        }
        this.tabs.setEnabledAt(this.tabs.indexOfComponent(this.verifyTab), this.serverAvailable && symbolic);
        this.tabs.getSelectedComponent();
        if (!symbolic && this.tabs.getSelectedComponent() == this.verifyTab) {
            this.tabs.setSelectedComponent(this.editorTab);
        }
        // Tabs other than the editor, query and verifier, such as the simulator and plugin tabs,
        // stay enabled while offline only if they report isAvailableOffline.
        for (int i = 0; i < this.tabs.getComponentCount(); ++i) {
            final WorkspaceTab workspaceTab;
            if ((workspaceTab = (WorkspaceTab)this.tabs.getComponentAt(i)) != this.editorTab && workspaceTab != this.queryTab && workspaceTab != this.verifyTab) {
                this.tabs.setEnabledAt(i, available || workspaceTab.isAvailableOffline());
            }
        }
    }
    
    // Whatever the value of loaded, drawing and LSC tools start disabled; setLscView turns them on
    // once a template view is chosen.
    public final void setDocumentLoaded(final boolean loaded) {
        final Document document = this.getDocument();
        // A true loaded flag alone is not enough: if no document is present, editing, select-all
        // and undo or redo are disabled anyway.
        if (loaded && document != null) {
            this.updateUndoRedo(true);
            this.selectAllAction.setEnabled(true);
            this.editorTab.setEditingEnabled(true);
        }
        else {
            this.updateUndoRedo(false);
            this.selectAllAction.setEnabled(false);
            this.editorTab.setEditingEnabled(false);
        }
        this.setToolsEnabled(false);
        // The template actions depend on currentTab, so their state also follows whether the
        // editor is the shown tab.
        this.updateTemplateActions();
        this.instanceLineToolAction.setEnabled(false);
        this.prechartToolAction.setEnabled(false);
        this.messageToolAction.setEnabled(false);
        this.conditionToolAction.setEnabled(false);
        this.updateToolAction.setEnabled(false);
        this.addLscTemplateAction.setEnabled(false);
        this.importTemplateAction.setEnabled(false);
    }
    
    public final void setLscActionsEnabled(final boolean enabled) {
        this.addLscTemplateAction.setEnabled(enabled);
    }
    
    // Covers the five automaton drawing tools. The LSC tools are switched separately by setLscView
    // and setDocumentLoaded.
    public final void setToolsEnabled(final boolean enabled) {
        this.selectToolAction.setEnabled(enabled);
        this.locationToolAction.setEnabled(enabled);
        this.nailToolAction.setEnabled(enabled);
        this.transitionToolAction.setEnabled(enabled);
        this.branchPointToolAction.setEnabled(enabled);
    }
    
    // When automatonView is true, the normal drawing tools are enabled and the LSC tools disabled,
    // and the reverse when it is false. The tool selection is first reset to "select", so no
    // disabled tool stays active.
    public final void setLscView(final boolean automatonView) {
        if (this.getDocument() != null) {
            this.updateUndoRedo(true);
            this.selectAllAction.setEnabled(true);
            this.editorTab.setEditingEnabled(true);
        }
        else {
            this.updateUndoRedo(false);
            this.selectAllAction.setEnabled(false);
            this.editorTab.setEditingEnabled(false);
        }
        // The select tool is activated by clicking its button, so the usual selection path runs
        // before any tool is disabled.
        if (!this.editorTab.getCurrentTool().getToolName().equals("select-select-tool")) {
            this.selectButton.doClick();
        }
        this.setToolsEnabled(automatonView);
        this.updateTemplateActions();
        this.instanceLineToolAction.setEnabled(!automatonView);
        this.prechartToolAction.setEnabled(!automatonView);
        this.messageToolAction.setEnabled(!automatonView);
        this.conditionToolAction.setEnabled(!automatonView);
        this.updateToolAction.setEnabled(!automatonView);
        this.addLscTemplateAction.setEnabled(true);
        this.branchPointToolAction.setEnabled(automatonView);
    }
    
    // Deletion needs more than one template and a selected one, so the last template can never be
    // removed. For example, with one template the delete action is disabled even when that
    // template is selected.
    public final void updateTemplateActions() {
        final boolean editorShown = this.currentTab == this.editorTab;
        this.deleteTemplateAction.setEnabled(editorShown && this.editorTab.getTemplateCount() > 1 && this.editorTab.isTemplateSelected());
        this.addTemplateAction.setEnabled(editorShown);
        this.importTemplateAction.setEnabled(editorShown);
        this.exportTemplateAction.setEnabled(editorShown && this.editorTab.isTemplateSelected());
    }
    
    // The name of the currently used connection, or "Bundled" when there is none, is kept so the
    // rebuilt menu can preselect it. Each radio item shares engineAction and carries its
    // connection name as the action command.
    public final void setupConnections(final List connections) {
        if (this.engine == null) {
            System.err.println("setupConnections: engine is null");
        }
        String name;
        if (this.engine != null && this.engine.getConnection() != null) {
            name = this.engine.getConnection().getName();
        }
        else {
            name = "Bundled";
        }
        this.engine.resetConnections(connections);
        if (this.engineSelect == null) {
            System.err.println("setupConnections: serverConnectionsList is null");
        }
        // Items are taken out of the button group before the menu is cleared, so the group keeps
        // no reference to the discarded buttons.
        for (int i = 0; i < this.engineSelect.getItemCount(); ++i) {
            this.engineGroup.remove(this.engineSelect.getItem(i));
        }
        this.engineSelect.removeAll();
        boolean matched = false;
        for (final String connectionName : this.engine.getConnections().keySet()) {
            final JRadioButtonMenuItem item;
            (item = new JRadioButtonMenuItem(connectionName)).setAction(this.engineAction);
            item.setActionCommand(connectionName);
            item.setText(connectionName);
            // matched stays true once any entry has matched, so at most one matching entry is
            // preselected.
            item.setSelected(matched |= connectionName.equals(name));
            this.engineSelect.add(item);
            this.engineGroup.add(item);
        }
        // If no connection matched the previous name, the first listed connection is shown as
        // selected.
        if (!matched && this.engineSelect.getItemCount() > 0) {
            this.engineSelect.getItem(0).setSelected(true);
        }
    }
    
    // Only failure is handled here: the server is marked unavailable on the event thread, and the
    // future's value becomes null.
    private void connectEngine() {
        this.engine.connect().exceptionally(throwable -> {
            SwingUtilities.invokeLater(() -> this.setServerAvailable(false));
            return null;
        });
    }
    
    // Unsupported option names are gathered from the document settings and from each query's own
    // settings. Each name becomes one WARNING in the problem list, and a single UPDATED event
    // follows. For example, two unsupported options give two warnings and one event.
    final void applyEngineOptions() {
        final ArrayList unsupported = new ArrayList();
        final Document document;
        EngineSettings documentSettings;
        // A document without settings receives fresh default settings, which are validated and
        // stored. #settingsChanged is then set to null, as it is after a load or a save.
        if ((documentSettings = (document = this.getDocument()).getSettings()) == null) {
            final EngineSettings defaultSettings = new EngineSettings(null);
            this.optionsMenuHelper.validateSettings(defaultSettings, unsupported);
            document.setProperty("settings", defaultSettings);
            document.setProperty("#settingsChanged", null);
        }
        else {
            this.optionsMenuHelper.validateSettings(documentSettings, unsupported);
        }
        final Iterator queries = document.getQueryList().iterator();
        while (queries.hasNext()) {
            final EngineSettings settings;
            if ((settings = ((Query)queries.next()).getSettings()) != null) {
                this.optionsMenuHelper.validateSettings(settings, unsupported);
            }
        }
        for (final String option : (List<String>)unsupported) {
            ((ArrayList)this.problems.get()).add(new Problem("WARNING", "options", SystemInspector.unsupportedOption + ": " + option));
        }
        if (!unsupported.isEmpty()) {
            this.problems.fireChange(Repository.ChangeType.UPDATED);
        }
        // The options menu is enabled and the engine receives the document settings, including any
        // defaults that were just added.
        this.optionsMenu.setEnabled(true);
        if (this.getDocument() != null) {
            this.engine.setOptionSettings(this.getDocument().getSettings());
        }
    }
    
    // Only the check state of the view menu items is set here; these items are updated from the
    // given options but nothing else is applied.
    public final void applyViewOptions(final ViewOptions viewOptions) {
        this.showGridItem.setSelected(viewOptions.showGrid);
        this.snapToGridItem.setSelected(viewOptions.snapToGrid);
        this.showGuardItem.setSelected(viewOptions.showGuardLabels);
        this.showSelectionItem.setSelected(viewOptions.showSelectionLabels);
        this.showSyncItem.setSelected(viewOptions.showSyncLabels);
        this.showUpdateItem.setSelected(viewOptions.showUpdateLabels);
        this.showInvariantItem.setSelected(viewOptions.showInvariantLabels);
        this.showExponentialRateItem.setSelected(viewOptions.showExponentialRateLabels);
        this.showProbabilityItem.setSelected(viewOptions.showProbabilityLabels);
        this.showCommentsItem.setSelected(viewOptions.showCommentsLabels);
    }
    
    // Because the field commit runs on every call, every reader of the document, including saves,
    // compiles and the unsaved-changes check, sees text that is still being typed.
    public final Document getDocument() {
        // pending edits in the editor fields are committed first
        this.editorTab.processField.commitText();
        this.editorTab.parameterField.commitText();
        this.editorTab.typeField.commitSelection();
        this.editorTab.modeField.commitSelection();
        return (Document)this.documentRepository.get();
    }
    
    // The clone, not the live document, is what saveSystem writes and reloadSystem compiles. The
    // only checked exception the try body can throw is CloneNotSupportedException, so the rethrow
    // below can only be unchecked and the method declares nothing.
    public final Document getDocumentCopy() {
        try {
            final Document document;
            (document = (Document)this.getDocument().clone()).setPrototype(SystemInspector.documentPrototype);
            return document;
        }
        catch (CloneNotSupportedException ex) {
            throw new RuntimeException(ex);
        }
        catch (Exception ex) {
            System.err.println("getCloneOfDocument: " + ex.getMessage());
            throw ex;
        }
    }
    
    // Detaching from the previous manager first ensures that commands from a tab that is no longer
    // shown do not update the undo or redo state.
    public final void switchCommandManager() {
        if (this.commandManager != null) {
            this.commandManager.removeCommandListener(this);
            this.commandManager = null;
        }
        this.commandManager = ((WorkspaceTab)this.tabs.getSelectedComponent()).getCommandManager();
        if (this.commandManager != null) {
            this.commandManager.addCommandListener(this);
        }
        this.updateUndoRedo(true);
    }
    
    // Passing false always disables both actions, whatever the manager reports.
    private void updateUndoRedo(final boolean enabled) {
        if (this.commandManager != null && enabled) {
            this.undoAction.setEnabled(this.commandManager.canUndo());
            this.redoAction.setEnabled(this.commandManager.canRedo());
        }
        else {
            this.undoAction.setEnabled(false);
            this.redoAction.setEnabled(false);
        }
    }
    
    public final void showLicenseDialog() {
        this.infoDialog.refresh();
        this.infoDialog.setLocationRelativeTo(this);
        this.infoDialog.setVisible(true);
    }
    
    // The licensee is fetched asynchronously and the dialog is built on the event thread. The icon
    // scales with the font setting: a fontScale of 1.5 gives 96 × 96 pixels.
    public final void showAboutDialog() {
        this.engine.getLicensee().thenAccept(licensee -> SwingUtilities.invokeLater(() -> {
            final String licenseText;
            if (licensee != null && !licensee.isBlank()) {
                licenseText = "<br><b>Licensed to " + licensee + "</b><br>";
            }
            else {
                licenseText = "<br><b>(no license information)</b><br>";
            }
            JOptionPane.showMessageDialog(this, Main.createHTMLMessage(this, MessageFormat.format(SystemInspector.messages.getString("si_aboutMessage"), Main.getLongVersion(), licenseText)), SystemInspector.messages.getString("si_aboutMessage_title"), JOptionPane.INFORMATION_MESSAGE, IconLoader.load("uppaal.svg", Math.round(64.0f * Main.mainOptions.fontScale), Math.round(64.0f * Main.mainOptions.fontScale)));
        }));
    }
    
    // The engine is disconnected and the system cleared before the load. Reconnecting sits in
    // finally, so a failed load still reconnects before the IOException reaches the caller.
    public final void loadUri(final URI uri, final boolean asNewDocument) throws IOException {
        this.engine.forceDisconnect();
        this.resetSystem(null);
        try {
            this.loadDocument(uri, asNewDocument);
        }
        finally {
            this.connectEngine();
        }
        if (this.tabs.getSelectedComponent() == this.queryTab) {
            this.queryTab.refresh();
        }
    }
    
    // Saves the document; saveAs forces a "Save As" dialog. Returns false when the user cancels or
    // an exception occurs.
    final boolean saveSystem(final boolean saveAs) {
        try {
            final File currentFile;
            // The chooser starts at the current file when there is one, and otherwise at the
            // current directory.
            if ((currentFile = (File)((Document)this.documentRepository.get()).getPropertyValue("#file")) != null) {
                this.openFileChooser.setDirectory(currentFile.getParentFile());
                this.openFileChooser.selectFile(currentFile);
            }
            else {
                this.openFileChooser.setDirectory(Main.getCurrentDir());
            }
            // ask for a file unless the current one is local, existing and writable
            if (saveAs || !this.getDocument().isPropertyLocal("#file")
                    || this.openFileChooser.chosenFile == null || !this.openFileChooser.chosenFile.isFile()
                    || this.openFileChooser.chosenFile == null || !this.openFileChooser.chosenFile.canWrite()) {
                // The suggested file uses the document's name in the current directory, or "new
                // document.xml" when the document has no name.
                final File suggested = new File(Main.getCurrentDir(), Objects.requireNonNullElse((String)this.getDocument().getPropertyValue("#name"), "new document.xml"));
                this.openFileChooser.setDirectory(suggested.getParentFile());
                this.openFileChooser.selectFile(suggested);
                // Cancelling the chooser returns false before anything is written.
                if (!this.openFileChooser.showSaveAs(SystemInspector.messages.getString("si_saveSystemAs"), "xml")) {
                    return false;
                }
                this.setCurrentFile(this.openFileChooser.chosenFile);
                Main.setCurrentDir(this.openFileChooser.chosenFile.getParentFile());
            }
            final Document document = this.getDocumentCopy();
            final File target = this.openFileChooser.chosenFile;
            final String saveErrorMessage = SystemInspector.messages.getString("si_saveErrorMessage");
            // The extension test ignores case, so "Model.XTA" counts as .xta.
            final boolean isXta = target.getName().toUpperCase().endsWith(".xta".toUpperCase());
            boolean compiled;
            if (isXta) {
                // an .xta file is only written correctly when the system compiles
                final SwingFuture future = new SwingFuture();
                final ArrayList compileProblems = new ArrayList();
                // A failed compile is mapped to a null system, so the future always completes,
                // with false in that case, and join below cannot hang on an exception.
                this.engine.getSystem(document, compileProblems).exceptionally(e -> null).thenAccept(uppaalSystem -> {
                    if (Main.mainOptions.checkOverlaps) {
                        this.checkOverlaps(document, compileProblems);
                    }
                    SwingUtilities.invokeLater(() -> this.problems.put(compileProblems));
                    future.complete(uppaalSystem != null);
                });
                // Blocks until the compile result is back; false (also when the compile fails) means
                // the file is still written, and a warning is shown afterwards.
                compiled = (Boolean)future.join();
            }
            else {
                compiled = true;
            }
            // After the copy is written, #settingsChanged is set to null on the live document, and
            // the saved versions are taken from the copy that was written.
            document.save(target);
            this.getDocument().setProperty("#settingsChanged", null);
            if (isXta) {
                this.queryTab.updateAfterSave();
            }
            this.setCurrentFile(target);
            this.savedSystemVersion = document.getVersion();
            this.savedQueryVersion = document.getQueryList().getVersion();
            // The warning is posted to a later event, so it appears after the save has finished.
            EventQueue.invokeLater(() -> {
                if (!compiled) {
                    Main.warningDialog.showMessage(saveErrorMessage);
                }
            });
            Main.mainOptions.addRecentFile(target.getPath());
            this.addToRecent(target);
            return true;
        }
        catch (Exception ex) {
            ex.printStackTrace();
            Main.errorDialog.showException(ex);
            return false;
        }
    }
    
    public final boolean checkUnsavedChanges() {
        final Document document;
        // Unsaved means the document version, the query list version or the #settingsChanged flag
        // differs from the last save. With no document, the answer is true at once.
        if ((document = this.getDocument()) != null && (!document.getVersion().equals(this.savedSystemVersion) || this.savedQueryVersion != document.getQueryList().getVersion() || document.hasFlag("#settingsChanged"))) {
            final Object[] options = { SystemInspector.messages.getString("si_saveOptions_save"), SystemInspector.messages.getString("si_saveOptions_dontSave"), SystemInspector.messages.getString("si_saveOptions_cancel") };
            // Save returns the result of saveSystem, Don't Save returns true, and Cancel or
            // closing the dialog (-1) returns false. True tells the caller it may go on and
            // replace or close the document.
            switch (JOptionPane.showOptionDialog(this, SystemInspector.messages.getString("si_unsavedMessage"), SystemInspector.messages.getString("si_saveSystem"), JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE, null, options, null)) {
                case 0: {
                    return this.saveSystem(false);
                }
                case 1: {
                    return true;
                }
                case -1:
                case 2: {
                    return false;
                }
            }
        }
        return true;
    }
    
    // A null file clears both the file and the name. A real file also becomes the chooser's
    // selection and sets the current directory to its folder.
    private void setCurrentFile(final File file) {
        this.getDocument().setProperty("#file", file);
        if (file != null) {
            this.getDocument().setProperty("#name", file.getName());
            this.openFileChooser.selectFile(file);
            Main.mainOptions.currentDir = file.getAbsoluteFile().getParentFile();
        }
        else {
            this.getDocument().setProperty("#name", null);
        }
    }
    
    private void setDocumentName(final String name) {
        this.getDocument().setProperty("#name", name);
    }
    
    // Nothing happens if the user cancels at the unsaved-changes prompt. Otherwise settings and
    // options are saved and the engine is disconnected before the process ends.
    public final void exit() {
        if (this.checkUnsavedChanges()) {
            SettingsFlusher.flush();
            Main.saveOptions();
            for (int i = 0; i < this.tabs.getComponentCount(); ++i) {
                this.tabs.getComponentAt(i);
            }
            this.engine.forceDisconnect();
            System.exit(0);
        }
    }
    
    // The loader reports changes to the document's #name property to the status listener.
    final DocumentLoader createDocumentLoader() {
        final DocumentLoader documentLoader;
        (documentLoader = new DocumentLoader()).getProperty("#name").addListener(this.documentNameListener);
        return documentLoader;
    }
    
    // The shared problem list is cleared in place, and the loader appends to that same list, so
    // listeners keep one list object.
    private void loadDocument(final URI uri, final boolean asNewDocument) throws IOException {
        ((ArrayList)this.problems.get()).clear();
        final Document document = this.createDocumentLoader().load(uri, (List)this.problems.get());
        this.documentRepository.put(document);
        // The queries of an .xta or .ta file are in the .q file beside it, where saving writes them.
        final String path = "file".equals(uri.getScheme()) ? uri.getPath() : "";
        // For example, "/m/model.xta" becomes "/m/model.q" and "/m/model.ta" becomes "/m/model.q".
        // For a URI that is not a file, the path is empty and no .q file is found.
        final File queries = new File(path.replaceAll("x?ta$", "q"));
        if (path.matches(".*\\.x?ta") && queries.isFile()) {
            this.queryTab.importQueries(queries);
        }
        // The event fires after the queries are imported, so listeners see the problems from both
        // the document and its queries.
        this.problems.fireChange(Repository.ChangeType.UPDATED);
        document.setProperty("#settingsChanged", null);
        // Only local files other than the bundled default become the current file; a forced reload
        // (asNewDocument) also skips this.
        if ("file".equals(uri.getScheme()) && !uri.getPath().contains("com/uppaal/resource/default.xml") && !asNewDocument) {
            this.setCurrentFile(new File(uri.getPath()));
        }
        else {
            // the document name may be given by a "name=" query parameter
            final String query;
            String decodedName = null;
            if ((query = uri.getQuery()) != null) {
                // When several parameters contain "name=", the last one wins.
                for (final String parameter : query.split("&")) {
                    final int index;
                    if ((index = parameter.indexOf("name=")) >= 0) {
                        decodedName = URLDecoder.decode(parameter.substring(index + 5), StandardCharsets.UTF_8);
                    }
                }
            }
            // Without a name parameter, the name is the last path segment of the URL. For a
            // resource inside a jar, a path ending in "!/examples/train-gate.xml" gives
            // "train-gate.xml". If no URL can be made, "new document.xml" is used.
            this.setDocumentName(Objects.requireNonNullElseGet(decodedName, () -> {
                try {
                    return new File(uri.toURL().getPath()).getName();
                }
                catch (Exception ex) {
                    return "new document.xml";
                }
            }));
        }
        // A freshly loaded document counts as saved and as not yet compiled, and the command
        // manager is rebound so undo and redo follow the new document.
        this.savedSystemVersion = document.getVersion();
        this.savedQueryVersion = document.getQueryList().getVersion();
        this.lastCompiledVersion = null;
        this.switchCommandManager();
        this.queryTab.refresh();
    }
    
    // An example opens as a new document: it has no file, so saving asks for one.
    final void openExample(final String name) {
        if (this.checkUnsavedChanges()) {
            try {
                // asNewDocument is true, so loadDocument does not make the example's resource the
                // current file.
                this.loadUri(ClassLoader.getSystemResource("examples/" + name).toURI(), true);
            }
            catch (IOException | URISyntaxException ex) {
                Main.errorDialog.showMessage(ex.getMessage());
            }
        }
    }
    
    // The bundled default document is loaded, and its file and name are then cleared, so the first
    // save asks for a location. On failure an error is shown and the remaining steps, including
    // reconnecting, do not run.
    public final void newSystem() {
        try {
            this.engine.forceDisconnect();
            this.lastCompiledVersion = null;
            this.resetSystem(null);
            this.loadDocument(ClassLoader.getSystemResource("com/uppaal/resource/default.xml").toURI(), false);
            this.setCurrentFile(null);
            this.setDocumentName(null);
            this.connectEngine();
        }
        catch (IOException | URISyntaxException ex) {
            Main.errorDialog.showMessage(ex.getMessage());
        }
    }
    
    // With no compiled version, the answer is true without asking. With a compiled version that
    // differs from the live one, the user is asked. An unchanged document gives false. For
    // example, after one compile and one edit, the user is asked.
    public final boolean shouldUpdateSystem() {
        final String version = this.getDocument().getVersion();
        final String question = SystemInspector.messages.getString("si_shouldUpdateSystemMessage");
        if (!version.equals(this.lastCompiledVersion) && (this.lastCompiledVersion == null || Main.choiceDialog.ask(question))) {
            return true;
        }
        return false;
    }
    
    // When no recompile is wanted, the engine still receives the current document settings.
    private void refreshSettings() {
        if (!this.shouldUpdateSystem()) {
            this.engine.setOptionSettings(this.getDocument().getSettings());
            return;
        }
        this.reloadSystem();
    }
    
    // A copy is compiled so that further edits do not reach the engine. The returned future is not
    // kept.
    public final void reloadSystem() {
        this.compileDocument(this.getDocumentCopy());
    }
    
    // Errors from getSystem go to showNonLicenseException. Both the system and the LSC process are
    // computed into one shared problem list, which is published on the event thread. The returned
    // future completes with the compiled system, or with null.
    public final SwingFuture compileDocument(final Document document) {
        final SwingFuture swingFuture = new SwingFuture();
        final ArrayList compileProblems = new ArrayList();
        this.engine.getSystem(document, compileProblems).swingExceptionally(Main::showNonLicenseException).thenAccept(uppaalSystem -> this.engine.getLscProcess(document, compileProblems).swingAccept(lscProcess -> {
            if (uppaalSystem != null) {
                final EngineSettings settings;
                if ((settings = uppaalSystem.getDocument().getSettings()) != null) {
                    this.engine.setOptionSettings(settings);
                }
            }
            if (Main.mainOptions.checkOverlaps) {
                this.checkOverlaps(document, compileProblems);
            }
            this.problems.put(compileProblems);
            // After a failed compile, the previously compiled system stays in the repository and
            // only the error dialog is shown.
            if (uppaalSystem == null) {
                Main.errorDialog.showMessage(SystemInspector.messages.getString("si_syntaxErrorsMessage"));
            }
            else {
                this.resetSystem(uppaalSystem);
                // A successful compile marks the server available, which also re-evaluates the
                // verifier tab for the new system.
                this.setServerAvailable(true);
            }
            swingFuture.complete(uppaalSystem);
        }));
        return swingFuture;
    }
    
    // The visitor appends overlap problems to the given list. Any exception is shown, and the
    // problems gathered so far are kept.
    private void checkOverlaps(final Document document, final ArrayList problemList) {
        final OverlapChecker visitor = new OverlapChecker(this, problemList);
        try {
            document.accept(visitor);
        }
        catch (Exception ex) {
            Main.errorDialog.showException(ex);
        }
    }
    
    public final UppaalSystem getSystem() {
        return (UppaalSystem)this.systemRepository.get();
    }
    
    public final void setZoomEnabled(final boolean enabled) {
        this.zoomToAction.setEnabled(enabled);
        this.zoomInAction.setEnabled(enabled);
        this.zoomOutAction.setEnabled(enabled);
    }
    
    public final void setZoomToFitEnabled(final boolean enabled) {
        this.zoomToFitAction.setEnabled(enabled);
    }
    
    // Only readable files in the "plugins" folder whose names end in ".jar", in any case, are
    // considered. A missing folder makes listFiles return null, and then nothing is loaded.
    private void loadPlugins(final File installDir) {
        // plugin jars are read from the "plugins" folder and name their main class in the manifest
        final File[] jars;
        if ((jars = new File(installDir, "plugins").listFiles((dir, name) -> {
            if (new File(dir, name).canRead()) {
                return name.toLowerCase().endsWith(".jar");
            }
            return false;
        })) == null || jars.length == 0) {
            return;
        }
        // One single-element array is refilled with each jar's URL before that jar's class loader
        // is created.
        final URL[] urls = new URL[1];
        for (int i = 0; i < jars.length; ++i) {
            try {
                Manifest manifest;
                try (JarFile jar = new JarFile(jars[i], false, ZipFile.OPEN_READ)) {
                    manifest = jar.getManifest();
                }
                if (manifest == null) {
                    System.err.println(jars[i] + ": no manifest");
                }
                else {
                    Attributes attributes;
                    if ((attributes = manifest.getMainAttributes()) == null || attributes.isEmpty()) {
                        System.err.println(jars[i] + ": no Uppaal-Plugin in manifest");
                    }
                    else {
                        String className;
                        if ((className = attributes.getValue("Uppaal-Plugin")) == null) {
                            System.err.println(jars[i] + ": no Uppaal-Plugin in manifest");
                        }
                        else {
                            urls[0] = jars[i].toURI().toURL();
                            // Each plugin class is loaded through a new URLClassLoader whose
                            // parent is the system class loader.
                            final Class<?> pluginClass = new URLClassLoader(urls, ClassLoader.getSystemClassLoader()).loadClass(className);
                            Object instance = null;
                            // The constructor taking a Registry is tried first. If it is missing
                            // or throws, the no-argument constructor is tried next, and an
                            // instance that is not a Plugin is ignored.
                            try {
                                instance = pluginClass.getConstructor(Registry.class).newInstance(this.repositories);
                            }
                            catch (NoSuchMethodException | InvocationTargetException ex) {}
                            if (instance == null) {
                                try {
                                    instance = pluginClass.getConstructor(new Class[0]).newInstance(new Object[0]);
                                }
                                catch (NoSuchMethodException | InvocationTargetException ex) {
                                    System.err.println(jars[i] + ": " + ex);
                                }
                            }
                            if (instance instanceof Plugin) {
                                Plugin plugin = (Plugin)instance;
                                for (final PluginWorkspace pluginWorkspace : plugin.getWorkspaces()) {
                                    final PluginTab pluginTab;
                                    final int order = (pluginTab = new PluginTab(pluginWorkspace)).getOrder();
                                    // Each tab is inserted after every existing tab whose order is
                                    // not greater than its own. For example, with tab orders 10,
                                    // 20 and 30, a workspace of order 20 goes in at index 2.
                                    int index = 0;
                                    while (index < this.tabs.getTabCount() && order >= ((WorkspaceTab)this.tabs.getComponentAt(index)).getOrder()) {
                                        ++index;
                                    }
                                    this.tabs.insertTab(pluginWorkspace.getTitle(), pluginWorkspace.getIcon(), pluginTab, pluginWorkspace.getTitleToolTip(), index);
                                }
                            }
                        }
                    }
                }
            }
            catch (IOException | InstantiationException | ClassNotFoundException | IllegalAccessException ex) {
                System.err.println(jars[i] + ": " + ex);
            }
        }
    }
    
    // Called by the current command manager. After any command, the undo and redo state is
    // refreshed and document listeners are told of the update.
    public final void executed(final CommandManager commandManager, final Command command) {
        this.updateUndoRedo(true);
        this.documentRepository.fireChange(Repository.ChangeType.UPDATED);
    }
    
    // When the editor is shown, the element changed by the undone command is brought into view.
    public final void undone(final CommandManager commandManager, final Command command) {
        this.updateUndoRedo(true);
        this.documentRepository.fireChange(Repository.ChangeType.UPDATED);
        if (this.currentTab == this.editorTab) {
            this.editorTab.showElement(command.getModifiedElement());
        }
    }
    
    public final void redone(final CommandManager commandManager, final Command command) {
        this.updateUndoRedo(true);
        this.documentRepository.fireChange(Repository.ChangeType.UPDATED);
        if (this.currentTab == this.editorTab) {
            this.editorTab.showElement(command.getModifiedElement());
        }
    }
    
    // Line breaks become spaces and the ends are trimmed. For example, " AB\r\nCD " becomes "AB
    // CD".
    private static String normalizeLine(final String s) {
        return s.replace('\n', ' ').replace('\r', ' ').trim();
    }
    
    // text is the licence key and text2 is the lease request; both are shown read-only for manual
    // submission. Clicking the request copies it. Only OK (0 with OK_CANCEL_OPTION) installs the
    // pasted lease. A failed install shows the error and reopens this dialog with the same key and
    // request.
    private void showLeaseDialog(final String text, final String text2) {
        final JPanel container;
        (container = new JPanel()).setLayout(new BoxLayout(container, 1));
        final JTextField textField;
        (textField = new JTextField()).setText(text);
        textField.setEditable(false);
        final JTextArea textArea;
        (textArea = new JTextArea(15, 80)).setEditable(false);
        textArea.setText(text2);
        final Font font = new Font("Monospaced", textArea.getFont().getStyle(), textArea.getFont().getSize());
        textArea.setFont(font);
        textArea.setToolTipText("Click to copy the request into clipboard");
        textArea.addMouseListener(new CopyRequestListener(textArea));
        final JScrollPane scrollPane = new JScrollPane(textArea);
        final JEditorPane component;
        (component = new JEditorPane("text/html", "Submit the above to <a href=\"https://licensing.example/lease/\">https://licensing.example/lease/</a> and paste the obtained lease below:")).setBackground(this.getBackground());
        ((HTMLDocument)component.getDocument()).getStyleSheet().addRule("body{font-family:verdana,helvetica,arial,sans-serif;}");
        component.addHyperlinkListener(new LinkListener(component));
        component.setEditable(false);
        final JTextArea textArea2;
        (textArea2 = new JTextArea(15, 80)).setFont(font);
        final JScrollPane viewportView = new JScrollPane(textArea2);
        final JLabel label;
        (label = new JLabel("Automatic lease fetching failed. Please get the lease using the information below:")).setFont(label.getFont().deriveFont(1));
        label.setForeground(Color.RED);
        container.add(label);
        container.add(new JLabel("License key:"));
        container.add(textField);
        container.add(scrollPane);
        container.add(component);
        container.add(viewportView);
        if (JOptionPane.showConfirmDialog(this, container, "License installation", 2) == 0) {
            this.engine.leaseInstall(normalizeLine(textArea2.getText())).thenAccept(v -> SwingUtilities.invokeLater(() -> {
                JOptionPane.showMessageDialog(this, "The lease has been successfully installed.\nThank You!", "License installation", 1);
                // Firing REPLACED on the system model makes its listeners re-check availability
                // after the new lease is installed.
                this.repositories.getSystemModel().fireChange(Repository.ChangeType.REPLACED);
            })).exceptionally(throwable -> {
                SwingUtilities.invokeLater(() -> {
                    System.err.println(throwable.getMessage());
                    Main.errorDialog.showMessage("License installation", throwable.getMessage());
                    this.showLeaseDialog(text, text2);
                });
                return null;
            });
        }
    }
    
    // The flag is cleared as soon as the dialog returns, so a later check can schedule a new
    // prompt. A blank key or period shows an error, focuses the field, and re-checks the licence,
    // which reopens the form if there is still no licensee.
    private void promptLeaseInstall() {
        final int confirmDialog = JOptionPane.showConfirmDialog(this, this.leaseForm, LeaseForm.getTitle(), 2);
        this.leaseDialogOpen = false;
        if (confirmDialog != 0) {
            return;
        }
        final String normalizeLine = normalizeLine(this.leaseForm.keyField.getText());
        final String normalizeLine2 = normalizeLine(this.leaseForm.periodField.getText());
        if (normalizeLine.isBlank()) {
            Main.errorDialog.showMessage("License key cannot be blank");
            this.leaseForm.focusField = this.leaseForm.keyField;
            this.leaseForm.keyField.requestFocusInWindow();
            this.requestLicenseIfMissing();
            return;
        }
        if (normalizeLine2.isBlank()) {
            Main.errorDialog.showMessage("License-device binding period must be a positive integer");
            this.leaseForm.focusField = this.leaseForm.periodField;
            this.leaseForm.periodField.requestFocusInWindow();
            this.requestLicenseIfMissing();
            return;
        }
        this.engine.getLeaseRequest(normalizeLine, normalizeLine2).swingAccept(s -> {
            // An empty lease request shows the form's message and refreshes the settings. A
            // non-empty request is shown for manual installation.
            if (s == null || s.isEmpty()) {
                JOptionPane.showMessageDialog(this, LeaseForm.getMessage(), LeaseForm.getTitle(), 1);
                this.refreshSettings();
            }
            else {
                this.showLeaseDialog(normalizeLine, s);
            }
        }).swingExceptionally(throwable -> {
            Main.errorDialog.showException(throwable);
            this.requestLicenseIfMissing();
        });
    }
    
    // A prompt is scheduled only when the engine reports no licensee or a blank one.
    private void requestLicenseIfMissing() {
        this.engine.getLicensee().thenAccept(s -> {
            if (s == null || s.isBlank()) {
                this.scheduleLeasePrompt();
            }
        });
    }
    
    // The flag is set before the prompt is queued, so several calls made before the dialog appears
    // queue only one prompt, and the prompt runs on the event thread.
    public final void scheduleLeasePrompt() {
        if (!this.leaseDialogOpen) {
            this.leaseDialogOpen = true;
            SwingUtilities.invokeLater(this::promptLeaseInstall);
        }
    }
}
