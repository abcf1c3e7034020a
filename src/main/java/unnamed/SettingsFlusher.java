package unnamed;

import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

/**
 * Writes the user's preferences (such as the engine connections) to their store on exit.
 */
final class SettingsFlusher {
	private SettingsFlusher() {
	}

	static void flush() {
		try {
			// Writes pending preference changes to the backing store now.
			Preferences.userRoot().flush();
		}
		catch (BackingStoreException e) {
			// preferences that cannot be stored are not kept for the next run
		}
	}
}
