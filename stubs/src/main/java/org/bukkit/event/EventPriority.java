package org.bukkit.event;

/** Stand-in for the server API: handlers run from the first of these to the last. */
public enum EventPriority {
	NORMAL, HIGH, HIGHEST
}
