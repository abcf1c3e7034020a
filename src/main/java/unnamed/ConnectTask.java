package unnamed;

import com.uppaal.gui.Main;

import java.util.Optional;

import javax.swing.JOptionPane;
import javax.swing.SwingWorker;

/**
 * Started with the main window: asks the release server in the background for the newest release
 * and tells of it once, when it came out after the last release told of. Offline it says nothing.
 */
final class ConnectTask extends SwingWorker<Optional, Object> {
	private final SystemInspector inspector;

	ConnectTask(SystemInspector inspector) {
		this.inspector = inspector;
	}

	protected final Optional doInBackground() {
		// join blocks the worker thread, not the event thread.
		return (Optional) new VersionChecker(null).future.join();
	}

	protected final void done() {
		Optional info;
		try {
			// done runs on the event thread, after the work has finished, so get does not wait.
			info = this.get();
		}
		catch (Exception e) {
			// a reply that cannot be read tells of nothing
			return;
		}
		if (info.isEmpty()) {
			return;
		}
		VersionInfo release = (VersionInfo) info.get();
		// A release without a date is never announced.
		if (release.releaseDate != null && release.releaseDate.isAfter(VersionInfo.getNotifyAfterDate())) {
			// Stored and saved before the dialog opens, so the same release is told of only once.
			Main.mainOptions.latestReleaseNotifiedDate = release.releaseDate;
			Main.saveOptions();
			JOptionPane.showMessageDialog(this.inspector, "Version " + release.version + " is available.\n" + release.message, "New release", JOptionPane.INFORMATION_MESSAGE);
		}
	}
}
