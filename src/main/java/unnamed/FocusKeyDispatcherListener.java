package unnamed;

import java.awt.KeyboardFocusManager;
import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;

/**
 * Listener for focus events that registers the
 * {@link ShortcutKeyDispatcher} when a window gains focus and removes it
 * when the window loses focus.
 */
final class FocusKeyDispatcherListener implements WindowFocusListener {
    private ViewFrame owner;

    FocusKeyDispatcherListener(ViewFrame frame) {
        this.owner = frame;
    }

    @Override
    public final void windowGainedFocus(WindowEvent e) {
        KeyboardFocusManager kfm =
                KeyboardFocusManager.getCurrentKeyboardFocusManager();
        // The focus manager is global, so the dispatcher stays registered only while this window
        // has focus. Shortcuts therefore do not fire while another window is focused.
        kfm.addKeyEventDispatcher(this.owner.shortcutDispatcher);
    }

    @Override
    public final void windowLostFocus(WindowEvent e) {
        KeyboardFocusManager kfm =
                KeyboardFocusManager.getCurrentKeyboardFocusManager();
        kfm.removeKeyEventDispatcher(
                this.owner.shortcutDispatcher);
    }
}
