package org.bukkit.command;

import java.util.List;

/** Stand-in for the server API: a command that a plug-in declares in its plugin.yml. */
public class PluginCommand extends Command {
	private final List<String> aliases;
	private final String usage;
	private CommandExecutor executor;

	public PluginCommand(String name, List<String> aliases, String usage, CommandExecutor executor) {
		super(name);
		this.aliases = aliases;
		this.usage = usage;
		this.executor = executor;
	}

	public void setExecutor(CommandExecutor executor) {
		this.executor = executor;
	}

	public boolean matches(String label) {
		return getName().equalsIgnoreCase(label) || aliases.stream().anyMatch(label::equalsIgnoreCase);
	}

	/** Runs the executor; when it returns false, the usage goes to the sender. */
	public boolean execute(CommandSender sender, String label, String[] args) {
		if (executor.onCommand(sender, this, label, args)) {
			return true;
		}
		sender.sendMessage(usage.replace("<command>", label));
		return false;
	}
}
