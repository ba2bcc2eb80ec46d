package net.minecraft.util.thread;

import java.util.ArrayDeque;
import java.util.Queue;
import java.util.concurrent.Executor;

/**
 * Stand-in for the game's BlockableEventLoop: a side's main thread as an Executor. Work handed to it (a packet
 * handler's queued work) waits until the side runs its tasks at the start of its next tick, in the order it came.
 */
public abstract class BlockableEventLoop implements Executor {
    private final Queue<Runnable> pendingTasks = new ArrayDeque<>();

    @Override
    public void execute(Runnable task) {
        pendingTasks.add(task);
    }

    protected void runAllTasks() {
        for (Runnable task; (task = pendingTasks.poll()) != null; ) {
            task.run();
        }
    }
}
