package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.plugin.java.JavaPlugin;

/** Stand-in for the server API: runs delayed tasks as the server's ticks go by. */
public class BukkitScheduler {
	private record Task(JavaPlugin plugin, Runnable task, long dueTick) {
	}

	private final List<Task> tasks = new ArrayList<>();
	private long currentTick;

	public int scheduleSyncDelayedTask(JavaPlugin plugin, Runnable task, long delay) {
		tasks.add(new Task(plugin, task, currentTick + Math.max(delay, 1)));
		return tasks.size();
	}

	/** Runs one tick: every task that is due, in the order they were scheduled. */
	public void tick() {
		currentTick++;
		List<Task> due = tasks.stream().filter(task -> task.dueTick() <= currentTick).toList();
		tasks.removeAll(due);
		due.forEach(task -> task.task().run());
	}

	public void cancelTasks(JavaPlugin plugin) {
		tasks.removeIf(task -> task.plugin() == plugin);
	}
}
