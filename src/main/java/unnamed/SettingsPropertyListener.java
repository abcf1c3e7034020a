/*
 * Listens to a settings object. When any property with a parent settings object changes, it queues
 * one call of the owner's applySettings with that parent on the event thread. Changes that arrive
 * while a call is already queued add nothing.
 */
package unnamed;

import com.uppaal.model.core2.AbstractEventListener;
import com.uppaal.model.core2.EngineSettings;
import com.uppaal.model.core2.Property;

import javax.swing.SwingUtilities;

final class SettingsPropertyListener extends AbstractEventListener {

	private EngineOptionsView owner;


	SettingsPropertyListener(EngineOptionsView owner) {
		this.owner = owner;
	}


	@Override
	public final void propertyChanged(Property property, String name, Object oldValue, Object newValue) {
		EngineSettings parent;
		// Property changes without a parent settings object are ignored.
		if ((parent = (EngineSettings) property.getParent()) != null) {
			// Coalesces bursts of changes into a single rebuild on the event thread.
			if (! owner.updatePending) {
				owner.updatePending = true;
				SwingUtilities.invokeLater(() -> {
					// Cleared before applying, so changes made during the rebuild queue a new one.
					owner.updatePending = false;
					owner.applySettings(parent);
				});
			}
		}
	}
}
