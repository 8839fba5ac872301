// Stand-in for the Paper API: runs delayed tasks when the server's tick count reaches them.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.plugin.Plugin;

public class BukkitScheduler {

    private final List<BukkitTask> tasks = new ArrayList<>();
    private long currentTick;

    /** Like Paper, a delay below one tick still waits for the next tick. */
    public BukkitTask runTaskLater(Plugin plugin, Runnable task, long delayTicks) {
        BukkitTask t = new BukkitTask(task, currentTick + Math.max(1, delayTicks));
        tasks.add(t);
        return t;
    }

    /** One tick passes; the tasks due by now run, a cancelled one is dropped. */
    public void tick() {
        currentTick++;
        List<BukkitTask> due = tasks.stream().filter(t -> t.dueTick <= currentTick).toList();
        tasks.removeAll(due);
        // A throwing task skips the rest of this tick's due tasks, already removed, while Paper
        // logs it and carries on.
        due.stream().filter(t -> !t.cancelled).forEach(t -> t.task.run());
    }
}
