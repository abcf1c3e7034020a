/*
 * Exercises the main window from the test thread while all Swing work runs on the event thread.
 * later queues a callable there and returns a future, and call waits up to twenty seconds for that
 * future. answer polls for a showing dialog by title and acts on it on the event thread. A modal
 * dialog blocks the event-thread call that opened it, so tests start such calls with later, answer
 * the dialog, and only then read the future. One window, held in the static si, serves all tests:
 * open creates it once and close disposes every window, so each test first resets the document
 * with newSystem or openFile. find and click walk the component tree depth-first to reach buttons
 * and fields by type, text or predicate.
 */
package unnamed;

import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.function.Consumer;
import java.util.jar.Attributes;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;

import javax.swing.AbstractButton;
import javax.swing.Icon;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.uppaal.engine.connection.Connection;
import com.uppaal.gui.Main;
import com.uppaal.plugin.Plugin;
import com.uppaal.plugin.PluginWorkspace;
import com.uppaal.plugin.Registry;

/** The main window's file jobs, recent files, plugins and licence prompt; modal dialogs are answered by the test. */
class MainWindowTest {
	/**
	 * Shared by every test in the class and touched only on the event thread through call and
	 * later.
	 */
	static SystemInspector si;

	@BeforeAll
	static void open() throws Exception {
		call(() -> {
			// Clearing the recent list first gives the recent-menu test a known starting point.
			Main.mainOptions.recentOpenedFiles.clear();
			si = new SystemInspector();
			si.newSystem();
			return null;
		});
		// the stand-in holds no licence, so connecting asks for a lease once
		answer("License installation", d -> click(d, "Cancel"));
	}

	@AfterAll
	static void close() throws Exception {
		// invokeAndWait makes disposal finish before the test class ends.
		SwingUtilities.invokeAndWait(() -> Arrays.stream(Window.getWindows()).forEach(Window::dispose));
	}

	@Test
	void newDocumentIsSavedAsThenReopensWithItsEdits(@TempDir Path dir) throws Exception {
		File file = dir.resolve("m.xml").toFile();
		call(() -> { si.newSystem(); si.getDocument().setProperty("declaration", "int x;"); return null; });
		// Saving a new document opens a Save As chooser that blocks, so it runs through later and
		// its result is read only after the chooser is answered.
		CompletableFuture<Boolean> saved = later(() -> si.saveSystem(false));
		// Selecting the file and approving the chooser lets saveSystem go on and write to that
		// file.
		answer("Save As", d -> { JFileChooser c = find(d, JFileChooser.class); c.setSelectedFile(file); c.approveSelection(); });
		assertTrue(saved.get(10, SECONDS));
		assertTrue(Files.readString(file.toPath()).contains("int x;"));
		// After saving, the window title becomes the file's name.
		assertEquals("m.xml", call(si::getTitle));
		// a new document asks again rather than saving over the last file
		saved = later(() -> { si.newSystem(); return si.saveSystem(false); });
		// Cancelling the chooser makes saveSystem return false without writing.
		answer("Save As", d -> find(d, JFileChooser.class).cancelSelection());
		assertFalse(saved.get(10, SECONDS));
		call(() -> { si.openFile(file); return null; });
		assertEquals("int x;", call(() -> si.getDocument().getPropertyValue("declaration")));
		// The document keeps its opened file under the "#file" property.
		assertEquals(file, call(() -> si.getDocument().getPropertyValue("#file")));
		// Right after opening there is nothing to save, so the check passes without prompting.
		assertTrue(call(si::checkUnsavedChanges));
	}

	@Test
	void unsavedChangesPromptSavesDiscardsOrCancels(@TempDir Path dir) throws Exception {
		File file = dir.resolve("u.xml").toFile();
		// Writes a copy of a fresh document to make the file, then opens it so the document is
		// tied to that file.
		call(() -> { si.newSystem(); si.getDocumentCopy().save(file); si.openFile(file); return null; });
		call(() -> { si.getDocument().setProperty("declaration", "int a;"); return null; });
		// Cancel returns false, and Don't Save returns true without writing, as the file contents
		// show. The edit is still pending afterwards, since the next call prompts again and Save
		// then writes it.
		assertFalse(ask("Cancel"));
		assertTrue(ask("Don't Save"));
		assertFalse(Files.readString(file.toPath()).contains("int a;"));
		assertTrue(ask("Save"));
		assertTrue(Files.readString(file.toPath()).contains("int a;"));
		assertTrue(call(si::checkUnsavedChanges)); // nothing left to ask about
	}

	@Test
	void resetOfTheDocumentsOptionsCountsAsAnUnsavedChange(@TempDir Path dir) throws Exception {
		File file = dir.resolve("r.xml").toFile();
		call(() -> { si.newSystem(); si.getDocumentCopy().save(file); si.openFile(file); return null; });
		assertTrue(call(si::checkUnsavedChanges)); // opening is no change
		// Reset Options is reached through the Options menu's popup; it opens no dialog, so call
		// can wait for it.
		call(() -> { click(find(si.getJMenuBar(), JMenu.class, m -> "Options".equals(m.getText())).getPopupMenu(), "Reset Options"); return null; });
		// That a prompt appears at all, and that Cancel returns false, shows the reset marked the
		// document as changed.
		assertFalse(ask("Cancel"));
	}

	@Test
	void searchOptionChosenAfterNewIsStoredInTheDocumentsSettings() throws Exception {
		call(() -> { si.newSystem(); return null; });
		// on connecting, the engine's default settings are stored on the new document
		for (int i = 0; i < 100 && call(() -> si.getDocument().getSettings()) == null; i++) Thread.sleep(50);
		// The menu item opens a modal dialog, so it is clicked through later and its future is
		// never awaited.
		later(() -> { click(find(si.getJMenuBar(), JMenu.class, m -> "Options".equals(m.getText())).getPopupMenu(), "Search Options"); return null; });
		answer("Search Options", d -> {
			// Picks the combo box whose first item reads "None" and selects that first item.
			find(d, JComboBox.class, b -> "None".equals(b.getItemAt(0).toString())).setSelectedIndex(0);
			click(d, "OK");
		});
		// Choosing None is stored as the value "-1" under "trace" in the document's own settings.
		assertEquals("-1", call(() -> si.getDocument().getSettings().getValue("trace")));
	}

	@Test
	void viewingTemplatesLeavesTheDocumentUnchanged(@TempDir Path dir) throws Exception {
		Path file = dir.resolve("v.xml");
		// Two templates give the filter two different entries to switch between.
		Files.writeString(file, "<nta><template><name>A</name></template><template><name>B</name></template><system>system A, B;</system></nta>");
		call(() -> { si.openFile(file.toFile()); return null; });
		// The version is read before selecting the second template and then the first again; an
		// unchanged version means that switching the selection counted as no edit.
		String version = call(() -> si.getDocument().getVersion());
		call(() -> { si.editorTab.filter.setSelected(si.getDocument().getFirst().getNext()); si.editorTab.filter.setSelected(si.getDocument().getFirst()); return null; });
		assertEquals(version, call(() -> si.getDocument().getVersion()));
	}

	/**
	 * Starts the unsaved-changes check, presses the given button on the dialog titled "Save", and
	 * returns the check's result within ten seconds.
	 */
	private static boolean ask(String answer) throws Exception {
		CompletableFuture<Boolean> result = later(si::checkUnsavedChanges);
		answer("Save", d -> click(d, answer));
		return result.get(10, SECONDS);
	}

	@Test
	void recentMenuKeepsFifteenNewestFirstAndDropsAMissingFile(@TempDir Path dir) throws Exception {
		List<File> files = new ArrayList<>();
		// Sixteen files, one more than the fifteen the list is expected to keep.
		for (int i = 0; i < 16; i++)
			files.add(Files.createFile(dir.resolve("f" + i + ".xml")).toFile());
		// Each file goes both into the options list and into the window's menu, oldest first, f0
		// to f15.
		call(() -> { files.forEach(f -> { Main.mainOptions.addRecentFile(f.getPath()); si.addToRecent(f); }); return null; });
		// f0 has been dropped: f15 is numbered 1 and f1 is numbered 15.
		assertEquals(15, Main.mainOptions.recentOpenedFiles.size());
		assertEquals(15, recentItems().size());
		assertEquals("1. f15.xml", recentItems().get(0));
		assertEquals("15. f1.xml", recentItems().get(14));
		File missing = files.get(15);
		// Deleting the newest file makes openRecent show a "File missing!" message that blocks
		// until OK is pressed.
		missing.delete();
		CompletableFuture<Object> opened = later(() -> { si.openRecent(missing); return null; });
		answer("File missing!", d -> click(d, "OK"));
		opened.get(10, SECONDS);
		// The deleted file leaves both the menu and the options list, leaving fourteen entries.
		assertEquals(14, recentItems().size());
		assertFalse(recentItems().get(0).endsWith("f15.xml"));
		assertFalse(Main.mainOptions.recentOpenedFiles.contains(missing.getPath()));
		// one opened again moves to the top rather than standing twice
		call(() -> { Main.mainOptions.addRecentFile(files.get(5).getPath()); si.addToRecent(files.get(5)); return null; });
		// f5 moves from the middle to the top, and f14 follows it as the next newest.
		assertEquals(List.of("1. f5.xml", "2. f14.xml"), recentItems().subList(0, 2));
		assertEquals(List.of(files.get(5).getPath(), files.get(14).getPath()), Main.mainOptions.recentOpenedFiles.subList(0, 2));
		assertEquals(14, Main.mainOptions.recentOpenedFiles.size());
		assertEquals(14, recentItems().size());
	}

	private static List<String> recentItems() throws Exception {
		return call(() -> {
			// The File menu is taken to be the first in the bar; get throws NoSuchElementException
			// if no "Open Recent" submenu exists.
			JMenu file = si.getJMenuBar().getMenu(0);
			JMenu recent = (JMenu) Arrays.stream(file.getMenuComponents())
				.filter(c -> c instanceof JMenu && ((JMenu) c).getText().equals("Open Recent")).findFirst().get();
			// Keeps only RecentFileMenuItem entries, skipping any other items in the submenu.
			return Arrays.stream(recent.getMenuComponents()).filter(c -> c instanceof RecentFileMenuItem)
				.map(c -> ((RecentFileMenuItem) c).getText()).toList();
		});
	}

	@Test
	void pluginJarAddsItsWorkspacesAfterTheBuiltInTabs(@TempDir Path dir) throws Exception {
		// loadPlugins is given the parent directory, and the jars are put in its plugins folder.
		Path plugins = Files.createDirectories(dir.resolve("plugins"));
		jar(plugins.resolve("tabs.jar"), Tabs.class.getName());
		// The second jar carries the classes but no plugin attribute, so it should add no tabs.
		jar(plugins.resolve("none.jar"), null); // no plugin class named: skipped
		// loadPlugins is private, so it is made accessible and invoked by reflection on the event
		// thread.
		Method load = SystemInspector.class.getDeclaredMethod("loadPlugins", File.class);
		load.setAccessible(true);
		List<String> before = titles();
		call(() -> load.invoke(si, dir.toFile()));
		List<String> after = new ArrayList<>(before);
		after.addAll(List.of("P1", "P2"));
		// Only tabs P1 and P2 are added, right after the existing tabs, so the jar without a
		// plugin attribute added nothing.
		assertEquals(after, titles());
		// The first added tab holds a PluginTab rather than the workspace panel itself.
		assertTrue(call(() -> si.tabs.getComponentAt(before.size())) instanceof PluginTab);
		// The registry handed to the plugin's constructor is the window's repositories object.
		assertSame(si.repositories, Tabs.registry);
	}

	private static List<String> titles() throws Exception {
		return call(() -> {
			List<String> titles = new ArrayList<>();
			for (int i = 0; i < si.tabs.getTabCount(); i++)
				titles.add(si.tabs.getTitleAt(i));
			return titles;
		});
	}

	/**
	 * Writes a jar holding the class files of Tabs and Workspace, copied from the test classpath,
	 * and names the plugin class in the manifest only when one is given.
	 */
	private static void jar(Path path, String pluginClass) throws Exception {
		Manifest manifest = new Manifest();
		manifest.getMainAttributes().put(Attributes.Name.MANIFEST_VERSION, "1.0");
		if (pluginClass != null)
			manifest.getMainAttributes().putValue("Uppaal-Plugin", pluginClass);
		try (JarOutputStream out = new JarOutputStream(new FileOutputStream(path.toFile()), manifest)) {
			for (Class<?> c : new Class<?>[] { Tabs.class, Workspace.class }) {
				// Builds the resource name from the binary class name, so nested classes keep
				// their dollar sign, as in MainWindowTest$Tabs.class.
				String name = c.getName().replace('.', '/') + ".class";
				out.putNextEntry(new JarEntry(name));
				try (InputStream in = c.getClassLoader().getResourceAsStream(name)) {
					in.transferTo(out);
				}
			}
		}
	}

	/** The plugin of the test jar: two workspaces. */
	public static final class Tabs implements Plugin {
		/**
		 * Static, so the test can read what any instance's constructor received.
		 */
		static Registry registry;

		public Tabs(Registry registry) {
			Tabs.registry = registry;
		}

		public PluginWorkspace[] getWorkspaces() {
			// Builds new workspaces on each call.
			return new PluginWorkspace[] { new Workspace("P1"), new Workspace("P2") };
		}
	}

	/**
	 * A panel, so it can serve directly as a tab's content; it has no icon, and its tooltip
	 * repeats its title.
	 */
	static final class Workspace extends JPanel implements PluginWorkspace {
		private final String title;

		Workspace(String title) {
			this.title = title;
		}

		public String getTitle() {
			return title;
		}

		public Icon getIcon() {
			return null;
		}

		public String getTitleToolTip() {
			return title;
		}
	}

	@Test
	void addedEngineConnectionIsOfferedAndKeptForTheNextStart() throws Exception {
		// The stored connections are saved here and restored in the finally block, because the
		// test overwrites the stored list.
		List saved = ConnectionDialog.loadConnections();
		try {
			// With an empty stored list, loadConnections yields only the "Bundled" connection, as
			// the later assertion expects.
			ConnectionDialog.saveConnections(List.of());
			call(() -> { si.setupConnections(TabContentFactory.loadConnections()); return null; });
			// The action opens a modal dialog, so it runs through later.
			later(() -> { si.engineConfigAction.actionPerformed(null); return null; });
			answer("Engine Connections", d -> {
				click(d, "Add");
				LocalCommandPanel panel = find(d, LocalCommandPanel.class);
				panel.nameField.setText("Remote");
				((JTextField) panel.getComponent(3)).setText("ssh host server");
				click(d, "OK");
			});
			// "Remote" follows "Bundled" both in the engine and in the stored list, so it is still
			// there on the next start.
			assertEquals(List.of("Bundled", "Remote"), call(() -> new ArrayList<>(si.engine.getConnections().keySet())));
			assertEquals(List.of("Bundled", "Remote"), TabContentFactory.loadConnections().stream().map(c -> ((Connection) c).getName()).toList());
		}
		finally {
			ConnectionDialog.saveConnections(saved);
		}
	}

	@Test
	void leasePromptEndsInTheStandInsRefusal() throws Exception {
		// call returns before the prompt is answered, so the prompt is shown after the call ends,
		// and answer then finds it.
		call(() -> { si.scheduleLeasePrompt(); return null; });
		answer("License installation", d -> {
			LeaseForm form = find(d, LeaseForm.class);
			form.keyField.setText("KEY-1");
			form.periodField.setText("30");
			click(d, "OK");
		});
		// The entered lease is refused with an error mentioning "cannot be licensed", and the
		// error is closed by disposing it rather than by a button.
		answer("Error", d -> {
			assertTrue(((MessageDialog) d).messageField.getText().contains("cannot be licensed"));
			d.dispose();
		});
		// asked again after the refusal; cancelling ends it
		answer("License installation", d -> click(d, "Cancel"));
		// As with the lease prompt, this returns before the About dialog is answered.
		call(() -> { si.showAboutDialog(); return null; });
		answer("About", d -> {
			assertTrue(find(d, JEditorPane.class).getText().contains("(no license"));
			click(d, "OK");
		});
		// Help > License... tells the same
		JMenu help = call(() -> si.getJMenuBar().getMenu(si.getJMenuBar().getMenuCount() - 1));
		// The item opens a modal dialog, so the click runs through later.
		later(() -> { find(help.getPopupMenu(), JMenuItem.class, m -> "License...".equals(m.getText())).doClick(); return null; });
		answer("License", d -> {
			assertNotNull(find(d, JLabel.class, l -> "No license is installed.".equals(l.getText())));
			click(d, "Close");
		});
	}

	/**
	 * Runs the callable on the event thread. Any Throwable completes the future exceptionally, so
	 * a later get rethrows it in the test thread instead of leaving it on the event thread.
	 */
	private static <T> CompletableFuture<T> later(Callable<T> call) {
		CompletableFuture<T> result = new CompletableFuture<>();
		SwingUtilities.invokeLater(() -> {
			try {
				result.complete(call.call());
			}
			catch (Throwable e) {
				result.completeExceptionally(e);
			}
		});
		return result;
	}

	private static <T> T call(Callable<T> call) throws Exception {
		// Waits at most twenty seconds; an unanswered modal dialog blocking the event thread
		// therefore ends in a TimeoutException.
		return later(call).get(20, SECONDS);
	}

	/** Waits for the showing dialog of that title and answers it on the event thread. */
	private static void answer(String title, Consumer<JDialog> answer) throws Exception {
		// Up to 200 polls 50 ms apart, about ten seconds, then fails; each lookup of windows and
		// their showing state runs on the event thread.
		for (int i = 0; i < 200; i++) {
			JDialog dialog = call(() -> (JDialog) Arrays.stream(Window.getWindows())
				.filter(w -> w instanceof JDialog && w.isShowing() && title.equals(((JDialog) w).getTitle()))
				.findFirst().orElse(null));
			if (dialog != null) {
				call(() -> { answer.accept(dialog); return null; });
				return;
			}
			Thread.sleep(50);
		}
		fail("no dialog " + title);
	}

	private static void click(Container c, String text) {
		// Throws NullPointerException if no button has that text.
		find(c, AbstractButton.class, b -> text.equals(b.getText())).doClick();
	}

	private static <T extends Component> T find(Container c, Class<T> type) {
		return find(c, type, x -> true);
	}

	/**
	 * Searches depth-first: a matching child is returned before its descendants are searched. The
	 * predicate sees only components of the requested type, and null means no match.
	 */
	private static <T extends Component> T find(Container c, Class<T> type, java.util.function.Predicate<T> test) {
		for (Component child : c.getComponents()) {
			if (type.isInstance(child) && test.test(type.cast(child)))
				return type.cast(child);
			if (child instanceof Container) {
				T found = find((Container) child, type, test);
				if (found != null)
					return found;
			}
		}
		return null;
	}
}
