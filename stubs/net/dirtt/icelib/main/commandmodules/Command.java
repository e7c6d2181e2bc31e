// Stand-in for the host program's command, which is not available here: it runs on the caller's thread.
package net.dirtt.icelib.main.commandmodules;

import net.dirtt.icelib.main.Solution;
import net.dirtt.icelib.main.commandmodules.exception.CommandException;

public abstract class Command {

    /**
     * The host records the command against the solution for undo; the stand-in keeps neither.
     */
    public Command(Solution solution, boolean undoable) {
    }

    protected abstract boolean doAction() throws CommandException;

    /**
     * Runs the command and waits for it; false when it failed.
     */
    public boolean scheduleExecuteAndWait(CommandModule console) {
        try {
            return doAction();
        } catch (CommandException e) {
            System.err.println("Command failed: " + e.getMessage());
            return false;
        }
    }
}
