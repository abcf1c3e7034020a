/*
 * Watches an element for a replaced "settings" property. It moves the owner's settings listener
 * from the old settings object to the new one and rebuilds the owner's menu from the new one. A
 * null new value only detaches the listener and leaves the menu as it is.
 */
package unnamed;

import com.uppaal.model.core2.AbstractEventListener;
import com.uppaal.model.core2.EngineSettings;
import com.uppaal.model.core2.Property;

final class ElementSettingsListener extends AbstractEventListener {

	private EngineOptionsView owner;


	ElementSettingsListener(EngineOptionsView owner) {
		this.owner = owner;
	}


	@Override
	public final void propertyChanged(Property property, String name, Object oldValue, Object newValue) {
		if ("settings".equals(name)) {
			EngineSettings settings;
			if ((settings = (EngineSettings) oldValue) != null) {
				settings.removeListener(owner.settingsListener);
			}
			if ((settings = (EngineSettings) newValue) != null) {
				settings.addListener(owner.settingsListener);
				owner.rebuildMenu(settings);
			}
		}
	}
}
