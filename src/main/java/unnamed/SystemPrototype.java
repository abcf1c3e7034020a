package unnamed;

import com.uppaal.model.core2.DocumentPrototype;

/**
 * Prototype of the document copies that are compiled and saved, so that changes to a copy do not
 * reach the listeners of the loaded document's prototype (such as the window title).
 */
final class SystemPrototype extends DocumentPrototype {
	/**
	 * Nothing to set up; only the distinct prototype matters.
	 */
	SystemPrototype() {
	}
}
