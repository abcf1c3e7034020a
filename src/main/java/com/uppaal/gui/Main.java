package com.uppaal.gui;

import java.awt.Color;
import java.awt.Component;
import java.awt.EventQueue;
import java.awt.Frame;
import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.URISyntaxException;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

import javax.swing.JEditorPane;
import javax.swing.JOptionPane;
import javax.swing.UIManager;
import javax.swing.WindowConstants;
import javax.swing.plaf.FontUIResource;

import unnamed.ConfirmDialog;
import unnamed.FindPosition;
import unnamed.MessageDialog;
import unnamed.SystemInspector;

/**
 * Starts the program and holds what its parts share: the user's options, the message dialogs and
 * facts about the installation and version.
 */
public final class Main
{
	/**
	 * Options are read from and written to this one node, so loading and saving always use the
	 * same keys.
	 */
	private static final Preferences PREFS = Preferences.userNodeForPackage(Main.class);
	/**
	 * Falls back to "development" when the package has no implementation version, as when it is
	 * not run from a jar that declares one.
	 */
	private static final String VERSION = Objects.requireNonNullElse(Main.class.getPackage().getImplementationVersion(), "development");

	/**
	 * Read once when the class loads; changes stay in memory until saveOptions is called.
	 */
	public static final Options mainOptions = new Options(PREFS);
	public static final ViewOptions editorOptions = new ViewOptions();
	public static final Dialogs errorDialog = new Dialogs("Error", JOptionPane.ERROR_MESSAGE);
	public static final Dialogs warningDialog = new Dialogs("Warning", JOptionPane.WARNING_MESSAGE);
	public static final ChoiceDialog choiceDialog = new ChoiceDialog();
	public static final boolean LSC = true;
	public static final boolean EXTRA_FEATURES = false;
	public static boolean antialias = true;

	/** Opens the main window on the default document, then on the model file given, if any. */
	public static void main(String[] args)
	{
		// The font scale of the options applies to the look and feel's fonts.
		for (Object key : UIManager.getLookAndFeelDefaults().keySet().toArray())
			if (UIManager.get(key) instanceof FontUIResource font)
				UIManager.put(key, new FontUIResource(font.deriveFont(font.getSize2D() * mainOptions.fontScale)));
		// Swing components are built and shown on the event thread.
		EventQueue.invokeLater(() -> {
			SystemInspector inspector = new SystemInspector();
			// Closing is left to the window listener, which asks about unsaved changes.
			inspector.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
			inspector.setSize(1200, 800);
			inspector.setLocationRelativeTo(null);
			// The default document is created first, so the window has a document even without
			// arguments; only the first argument is used.
			inspector.newSystem();
			if (args.length > 0)
				inspector.openFile(new File(args[0]));
			inspector.setVisible(true);
		});
	}

	/**
	 * Writes the options and flushes them to the backing store.
	 */
	public static void saveOptions()
	{
		mainOptions.save(PREFS);
		try {
			PREFS.flush();
		}
		// Options that cannot be stored are simply not kept for the next run.
		catch (BackingStoreException e) {}
	}

	public static boolean isDarkTheme()
	{
		Color c = UIManager.getColor("Panel.background");
		// Dark when the channels sum below 384, an average under 128: (60, 63, 65) sums to 188 and
		// is dark, (238, 238, 238) sums to 714 and is light. No colour counts as light.
		return c != null && c.getRed() + c.getGreen() + c.getBlue() < 384;
	}

	/** The folder of the running jar (or class folder). */
	public static File getInstallDirectory()
	{
		try {
			// The URI form turns escapes such as %20 back into characters. The parent of a jar is
			// its folder; for a class folder it is the folder above it.
			return new File(Main.class.getProtectionDomain().getCodeSource().getLocation().toURI()).getParentFile();
		}
		catch (URISyntaxException e) {
			// A location that is not a valid URI leaves no directory to return.
			throw new IllegalStateException(e);
		}
	}

	public static File getCurrentDir()
	{
		// The stored folder is not checked for existence.
		return mainOptions.currentDir;
	}

	public static void setCurrentDir(File dir)
	{
		mainOptions.currentDir = dir;
	}

	public static File getExportDir()
	{
		// Exports start in the same folder as opening and saving.
		return getCurrentDir();
	}

	public static boolean isPreviewBuild()
	{
		// Only versions ending in "-SNAPSHOT" count; "development" does not.
		return VERSION.endsWith("-SNAPSHOT");
	}

	public static String getLongVersion()
	{
		// Gives, for example, "development (Linux amd64, Java ...)".
		return VERSION + " (" + System.getProperty("os.name") + " " + System.getProperty("os.arch") + ", Java " + System.getProperty("java.version") + ")";
	}

	/** An HTML text to pass as the message of an option pane. */
	public static Object createHTMLMessage(Component parent, String html)
	{
		JEditorPane pane = new JEditorPane("text/html", html);
		pane.setEditable(false);
		// Takes the parent's background so the text blends into the pane; parent must not be null.
		pane.setBackground(parent.getBackground());
		return pane;
	}

	/** Shows an error unless it is about the licence, which the lease prompt takes care of. */
	public static void showNonLicenseException(Throwable t)
	{
		// String.valueOf turns a null message into "null", so such errors are shown. Lower-casing
		// matches "licence", "license" and "Licence".
		if (!String.valueOf(t.getMessage()).toLowerCase().contains("licen"))
			errorDialog.show(t);
	}

	private static Frame frame()
	{
		// The first visible frame owns the dialogs so they open over the main window; with none
		// visible, the option pane's shared root frame is used.
		for (Frame f : Frame.getFrames())
			if (f.isVisible())
				return f;
		return JOptionPane.getRootFrame();
	}

	/** The user's options, kept in the Java preferences between runs. */
	public static final class Options
	{
		public int editorMode;
		public float fontScale;
		public boolean autoOpenGanttChart;
		public boolean checkOverlaps;
		public FindPosition findPosition;
		public List<String> recentOpenedFiles = new ArrayList<>();
		public File currentDir;
		public LocalDate latestReleaseNotifiedDate;

		Options(Preferences p)
		{
			editorMode = p.getInt("editorMode", 0);
			fontScale = p.getFloat("fontScale", 1);
			autoOpenGanttChart = p.getBoolean("autoOpenGanttChart", true);
			checkOverlaps = p.getBoolean("checkOverlaps", false);
			findPosition = FindPosition.fromIndex(p.getInt("findPosition", 1));
			String recent = p.get("recentOpenedFiles", "");
			if (!recent.isEmpty())
				recentOpenedFiles.addAll(Arrays.asList(recent.split("\n")));
			// Defaults to the working directory of the run.
			currentDir = new File(p.get("currentDir", System.getProperty("user.dir")));
			// The stored text must be an ISO date, or parse throws.
			latestReleaseNotifiedDate = LocalDate.parse(p.get("latestReleaseNotifiedDate", "2000-01-01"));
		}

		void save(Preferences p)
		{
			p.putInt("editorMode", editorMode);
			p.putFloat("fontScale", fontScale);
			p.putBoolean("autoOpenGanttChart", autoOpenGanttChart);
			p.putBoolean("checkOverlaps", checkOverlaps);
			p.putInt("findPosition", FindPosition.getIndex(findPosition));
			// Joined with the same newline that the constructor splits on.
			p.put("recentOpenedFiles", String.join("\n", recentOpenedFiles));
			// A null folder keeps the previously stored one.
			if (currentDir != null)
				p.put("currentDir", currentDir.getPath());
			// latestReleaseNotifiedDate must not be null here.
			p.put("latestReleaseNotifiedDate", latestReleaseNotifiedDate.toString());
		}

		/** Puts the path first in the recent list, once, keeping the fifteen newest. */
		public void addRecentFile(String path)
		{
			// Removing first keeps each path once. With 15 entries, adding a new path gives 16 and
			// the oldest is dropped.
			recentOpenedFiles.remove(path);
			recentOpenedFiles.add(0, path);
			if (recentOpenedFiles.size() > 15)
				recentOpenedFiles.subList(15, recentOpenedFiles.size()).clear();
		}
	}

	/** Message dialogs of one kind (a JOptionPane message type) over the main window. */
	public static final class Dialogs
	{
		private final String title;
		private final int type;

		Dialogs(String title, int type)
		{
			this.title = title;
			this.type = type;
		}

		/** Shows a message; non-empty details are shown on request. */
		public void show(String message, String details)
		{
			showMessage(title, message, details);
		}

		/** Shows the throwable's message, with its stack trace as details. */
		public void show(Throwable t)
		{
			StringWriter trace = new StringWriter();
			t.printStackTrace(new PrintWriter(trace));
			// A null message falls back to toString, which at least names the class.
			show(Objects.toString(t.getMessage(), t.toString()), trace.toString());
		}

		public void showError(Throwable t)
		{
			show(t);
		}

		public void showException(Throwable t)
		{
			show(t);
		}

		public void showMessage(String message)
		{
			// Uses this dialog's title and shows no details.
			show(message, null);
		}

		public void showMessage(String title, String message)
		{
			showMessage(title, message, null);
		}

		private void showMessage(String title, String message, String details)
		{
			// The owner is looked up on every call, so it follows whichever frame is visible.
			new MessageDialog(frame(), title, message, details, type).setVisible(true);
		}
	}

	/** Yes/no questions over the main window. */
	public static final class ChoiceDialog extends ConfirmDialog
	{
		ChoiceDialog()
		{
			// Created without an owner; each question gets the current frame.
			super(null, "Question");
		}

		public boolean ask(String question)
		{
			// Asks over the current visible frame.
			return confirm(frame(), question);
		}
	}
}
