// Stand-in for the host program's event queue, which is not available here: one daemon thread runs the tasks in order.
package net.dirtt.icebox.canvas2d;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class ICEEventQueue {

    private static final ExecutorService QUEUE = Executors.newSingleThreadExecutor(task -> {
        Thread thread = new Thread(task, "ICEEventQueue");
        thread.setDaemon(true);
        return thread;
    });

    private ICEEventQueue() {
    }

    public static void scheduleEvent(IceQueueWaitingExecutable task) {
        QUEUE.execute(task::executeWaitingTask);
    }
}
