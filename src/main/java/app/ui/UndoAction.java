/*
 * Reversible action, where execute applies it and undo reverts it.
 */
package app.ui;

public interface UndoAction {
    void execute();
    void undo();
}
