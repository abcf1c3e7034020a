package unnamed;

import java.net.URL;

/**
 * Finds icon files by name in the image folder of the resources.
 */
public final class IconFactory {
	public static URL resourceUrl(String name) {
		// Null when no resource is found at that path.
		return ClassLoader.getSystemResource(Resources.getImagePath() + name);
	}
}
