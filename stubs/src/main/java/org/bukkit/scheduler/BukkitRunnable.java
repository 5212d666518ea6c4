package org.bukkit.scheduler;

/** Stand-in for the server API: a task for the scheduler. */
public abstract class BukkitRunnable implements Runnable {
}
