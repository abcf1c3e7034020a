/*
 * Finds the engine server executable for a local connection and hands it to LocalConnection under
 * the name "Bundled". The search depends on the operating system: it builds an executable name,
 * tries a fixed list of paths in order and takes the first that passes isServerExecutable. A
 * static override, when set, replaces the whole search.
 */
package unnamed;

import com.uppaal.engine.connection.LocalConnection;
import com.uppaal.gui.Main;
import com.uppaal.model.OSUtils;

import java.io.File;

public final class BundledServerConnection extends LocalConnection
{
    /**
     * Only the four listed systems have a folder; any other value throws.
     */
    private static File binDirectoryFor(File basePath) {
        switch (OSUtils.getOS()) {
        case LINUX: return new File(basePath, "bin-Linux");
        case SUNOS: return new File(basePath, "bin-SunOS");
        case MACOS: return new File(basePath, "bin-Darwin");
        case WIN:   return new File(basePath, "bin-Windows");
            // $CASES-OMITTED$
        default:
            throw new RuntimeException("Unknown operating system");
        }
    }

	/**
	 * Static, so it affects every later construction; it must be set before the constructor runs
	 * to take effect.
	 */
	private static File binDirectoryOverride = null;
	public static void setBinDirectoryOverride(File binDirectoryOverride) {
		BundledServerConnection.binDirectoryOverride = binDirectoryOverride;
	}

	private static File findServerExecutable()
	{
		// A non-null override is returned unchanged and never passed to isServerExecutable.
		if (binDirectoryOverride != null) return binDirectoryOverride;

		String exename;
		switch(OSUtils.getOS()) {
		case LINUX:
		case SUNOS:
		case MACOS:
			exename = "server";
			break;
		case WIN:
			exename = "server.exe";
			break;
		default:
			throw new RuntimeException("Unknown operating system");
		}

		// The order sets priority: the install bin folder, then bin under the working directory,
		// then the per-platform folder, then the same three paths with ".sh" appended.
		File[] candidates = new File[] {
			// Installed:
			new File(Main.getInstallDirectory(), "bin/" + exename),
			// Working directory:
			new File("bin/" + exename).getAbsoluteFile(),

			new File(binDirectoryFor(Main.getInstallDirectory()), exename),

			// Scripts:
			new File(Main.getInstallDirectory(), "bin/" + exename + ".sh"),
			new File("bin/" + exename + ".sh").getAbsoluteFile(),

			new File(binDirectoryFor(Main.getInstallDirectory()), exename + ".sh")
		};
		// The first path that passes wins; when none does, the install-directory path is still
		// returned, so the connection always receives a file.
		for(File candidate : candidates) {
			if(isServerExecutable(candidate)) {
				return candidate;
			}
		}
		/*
		 * Fall back on the first candidate:
		 */
		return candidates[0];
	}

	public BundledServerConnection()
	{
		// The search runs again for each new connection, so changes on disk or to the override are
		// picked up.
		super("Bundled", findServerExecutable());
	}

}
