package unnamed;

/**
 * How option menus mark the chosen value: with plain items and an icon on macOS, whose menu bar
 * shows no radio buttons, and with radio items elsewhere.
 */
final class MenuStyle {
	static boolean usesCheckMenuItems() {
		// True only on macOS; every other platform uses radio items.
		return PlatformSupport.isMacOSX();
	}
}
