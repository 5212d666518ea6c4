package org.bukkit.command;

/** Stand-in for the server API: runs a command; false makes the server show its usage. */
public interface CommandExecutor {
	boolean onCommand(CommandSender sender, Command cmd, String label, String[] args);
}
