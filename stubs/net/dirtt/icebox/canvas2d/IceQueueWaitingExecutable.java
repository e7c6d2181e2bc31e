// Stand-in for the host program's queued task type, which is not available here.
package net.dirtt.icebox.canvas2d;

public abstract class IceQueueWaitingExecutable {

    public abstract void executeWaitingTask();
}
