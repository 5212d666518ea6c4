package org.bukkit.command;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the server API: the console, which holds every permission and prints what it is sent. */
public class ConsoleCommandSender implements CommandSender {
	public final List<String> messages = new ArrayList<>();

	@Override
	public void sendMessage(String message) {
		messages.add(message);
		System.out.println(message);
	}

	@Override
	public boolean hasPermission(String permission) {
		return true;
	}
}
