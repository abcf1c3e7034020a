package unnamed;

/**
 * Where the program's resources lie on the class path.
 */
public final class Resources {
	public static String getImagePath() {
		// Relative to the class path root; the trailing slash lets a file name be appended
		// directly.
		return "images/";
	}
}
