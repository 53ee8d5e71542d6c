/*
 * Stack of UndoActions in which pushing an action executes it and popping an action undoes it.
 * Both Stack entry points route through these methods.
 */
package app.ui;

import java.util.Stack;

public class UndoStack extends Stack {

    public synchronized UndoAction undoLast() {
        if (!isEmpty()) {
            // When the stack is empty, nothing is popped or undone.
            UndoAction action = (UndoAction) super.pop();
            if (action != null)
                action.undo();
        }

        return null;
    }

    public UndoAction push(UndoAction action) {
        if (action != null)
            action.execute();
        return (UndoAction) super.push(action);
    }

    @Override
    public Object pop() {
        return undoLast();
    }

    @Override
    public Object push(Object item) {
        // Any item that is not an UndoAction makes this cast throw ClassCastException.
        return push((UndoAction)item);
    }
}
