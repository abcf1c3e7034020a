package unnamed;

/**
 * Facts about the platform the program runs on.
 */
final class PlatformSupport {
	static boolean isMacOSX() {
		// Matches any os.name starting with "Mac", such as "Mac OS X".
		return System.getProperty("os.name").startsWith("Mac");
	}
}
