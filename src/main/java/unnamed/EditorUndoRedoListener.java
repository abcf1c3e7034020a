/*
 * Keeps a CodeEditor in step with undo and redo: when the command's modified element is the
 * editor's element or property (checked by identity), the text is reloaded and the affected range
 * is selected. executed does nothing.
 */
package unnamed;

import com.uppaal.model.core2.Command;
import com.uppaal.model.core2.CommandListener;
import com.uppaal.model.core2.CommandManager;
import com.uppaal.model.core2.Element;
import com.uppaal.model.core2.InsertTextCommand;
import com.uppaal.model.core2.RemoveTextCommand;

final class EditorUndoRedoListener implements CommandListener {
    private CodeEditor editor;

    EditorUndoRedoListener(CodeEditor editor) {
        this.editor = editor;
    }

    public final void executed(CommandManager commandManager, Command command) {
    }

    public final void undone(CommandManager commandManager, Command command) {
        Element element;
        if ((element = command.getModifiedElement()) == this.editor.element || element == this.editor.property) {
            this.editor.refreshText();
            if (command instanceof InsertTextCommand) {
                InsertTextCommand insertTextCommand = (InsertTextCommand)command;
                // Undoing an insert removes the inserted text, so only a caret is left at its
                // start; undoing a removal restores text, which is selected from begin to end
                // index.
                this.editor.select(insertTextCommand.getBeginIndex(), insertTextCommand.getBeginIndex());
            } else if (command instanceof RemoveTextCommand) {
                RemoveTextCommand removeTextCommand = (RemoveTextCommand)command;
                this.editor.select(removeTextCommand.getBeginIndex(), removeTextCommand.getEndIndex());
            }
        }
    }

    public final void redone(CommandManager commandManager, Command command) {
        Element element;
        if ((element = command.getModifiedElement()) == this.editor.element || element == this.editor.property) {
            this.editor.refreshText();
            if (command instanceof InsertTextCommand) {
                InsertTextCommand insertTextCommand = (InsertTextCommand)command;
                // Redo is the reverse: a re-inserted range is selected, and a removal leaves the
                // caret at its begin index.
                this.editor.select(insertTextCommand.getBeginIndex(), insertTextCommand.getEndIndex());
            } else if (command instanceof RemoveTextCommand) {
                RemoveTextCommand removeTextCommand = (RemoveTextCommand)command;
                this.editor.select(removeTextCommand.getBeginIndex(), removeTextCommand.getBeginIndex());
            }
        }
    }
}
