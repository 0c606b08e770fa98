package net.minecraft;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import net.minecraft.server.MinecraftServer;

/**
 * Stand-in for Minecraft 1.21.1's class_310 (the client): its window, level, local player, pause
 * state and integrated server, and the tasks queued to run on the client thread.
 */
public class class_310 {
    private static class_310 instance;

    public class_638 field_1687;
    public class_746 field_1724;
    /** Host side: the integrated server while one runs. */
    public MinecraftServer integratedServer;
    /** Host side: whether the game is paused. */
    public boolean paused;

    private final class_1041 window;
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();

    /** Starts the client: opens its window. */
    public class_310() {
        this.window = new class_1041(854, 480);
        instance = this;
    }

    public static class_310 method_1551() {
        return instance;
    }

    public class_1041 method_22683() {
        return window;
    }

    public boolean method_1496() {
        return integratedServer != null;
    }

    public boolean method_1493() {
        return paused;
    }

    /** Queues a task for the client thread. */
    public void execute(Runnable task) {
        tasks.add(task);
    }

    /** Host side: runs the queued tasks, as the client does before each tick. */
    public void runTasks() {
        for (Runnable task; (task = tasks.poll()) != null; ) {
            task.run();
        }
    }
}
