/*
 * Popup-menu action that flips a boolean flag on every element of the owning menu in one batch of
 * commands. The action command is a comma-separated list. Its first name is the flag to flip, and
 * the remaining names are flags that are cleared whenever the first one is switched on.
 */
package unnamed;

import com.uppaal.model.core2.Command;
import com.uppaal.model.core2.Element;
import com.uppaal.model.core2.SetPropertyCommand;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.AbstractAction;

final class TogglePropertyAction extends AbstractAction {
    private PopupMenuBase owner;

    TogglePropertyAction(PopupMenuBase owner) {
        this.owner = owner;
    }

    public final void actionPerformed(ActionEvent e) {
        String[] actions = e.getActionCommand().split(",");
        List<Command> cmds = new ArrayList<Command>();
        // The default comes from the first element's prototype, so the element list must not be
        // empty; a missing value counts as false.
        Boolean defaultValue = (Boolean)((Element) this.owner.elements.get(0))
                .getPrototype().getPropertyValue(actions[0]);
        boolean defaultBoolean = defaultValue != null && defaultValue;
        // One state, from firstMatching or else the default, decides the direction for all
        // elements, so a mixed selection ends up in the same state.
        boolean currentValue = this.owner.firstMatching((el) -> {
            return el.hasFlag(actions[0]);
        }).orElse(defaultBoolean);
        Iterator it = this.owner.elements.iterator();

        while(it.hasNext()) {
            Element element = (Element)it.next();
            if (currentValue) {
                cmds.add(newPropertyCommand(actions[0],
                        element, false, defaultBoolean)
                );
            } else {
                cmds.add(newPropertyCommand(actions[0],
                        element, true, defaultBoolean)
                );

                // Example: with command "committed,urgent" and a false default, an element whose
                // current state is off gets committed set to true and urgent stored as null.
                for(int i = 1; i < actions.length; ++i) {
                    cmds.add(newPropertyCommand(
                            actions[i], element, false, defaultBoolean));
                }
            }
        }

        // All commands go in one execute call.
        this.owner.commandManager.execute(cmds.toArray(Command[]::new));
    }

    // Values equal to the prototype's default are stored as null.
    private static SetPropertyCommand newPropertyCommand(String name,
                                                         Element element,
                                                         Object value,
                                                         Object defaultValue) {
        return new SetPropertyCommand(
                element, name, value.equals(defaultValue)?  null : value);
    }
}
