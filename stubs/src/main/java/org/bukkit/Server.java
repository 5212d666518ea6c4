/*
 * Unlike the real server, which loads plug-ins from jar files and also runs vanilla commands, this
 * stub builds the one plug-in named by plugin.yml on its class path. It hands a command line only
 * to that plug-in's commands, so lines such as say or give are just printed and recorded.
 */
package org.bukkit;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.PlayerChangedWorldEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.player.PlayerRespawnEvent;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;

/**
 * Stand-in for the server: it holds the worlds (the first is the main world), the players and the
 * one plug-in named by the plugin.yml on its class path, and takes the console lines that the
 * README lists. Every command it is given is printed and kept in {@link #commands}.
 */
public class Server {
	static {
		System.setProperty("java.util.logging.SimpleFormatter.format", "[%4$s] [%3$s] %5$s%n");
	}

	private final List<World> worlds = new ArrayList<>();
	private final Map<String, Player> players = new LinkedHashMap<>();
	private final ConsoleCommandSender console = new ConsoleCommandSender();
	private final PluginManager pluginManager = new PluginManager();
	private final BukkitScheduler scheduler = new BukkitScheduler();
	public final List<String> commands = new ArrayList<>();
	private JavaPlugin plugin;

	public Server(String... worldNames) {
		for (String name : worldNames) {
			worlds.add(new World(name));
		}
		// Each new Server replaces the static one here, whereas Bukkit refuses to set its server a
		// second time.
		Bukkit.server = this;
	}

	/** Creates the plug-in's main class and enables it. */
	public JavaPlugin load() throws ReflectiveOperationException {
		String main = new PluginDescriptionFile(getClass().getClassLoader().getResourceAsStream("plugin.yml")).getMain();
		plugin = (JavaPlugin) Class.forName(main).getDeclaredConstructor().newInstance();
		pluginManager.enablePlugin(plugin);
		return plugin;
	}

	public List<World> getWorlds() {
		return worlds;
	}

	public World getWorld(String name) {
		return worlds.stream().filter(world -> world.getName().equals(name)).findFirst().orElse(null);
	}

	public List<Player> getOnlinePlayers() {
		return players.values().stream().filter(Player::isOnline).toList();
	}

	public ConsoleCommandSender getConsoleSender() {
		return console;
	}

	public PluginManager getPluginManager() {
		return pluginManager;
	}

	public BukkitScheduler getScheduler() {
		return scheduler;
	}

	/** The player of that name, created offline at the main world's spawn when new. */
	public Player player(String name) {
		return players.computeIfAbsent(name, key -> new Player(key, worlds.get(0).getSpawnLocation()));
	}

	/** Runs a plug-in command, by name or alias, as the sender; false for an unknown command. */
	public boolean dispatchCommand(CommandSender sender, String line) {
		System.out.println("Command: " + line);
		commands.add(line);
		String[] words = line.trim().split(" +");
		for (PluginCommand command : plugin.getCommands().values()) {
			if (command.matches(words[0])) {
				return command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
			}
		}
		return false;
	}

	/** Takes one console line. */
	public void run(String line) {
		String[] words = line.trim().split(" +", 3);
		if (!words[0].matches("join|quit|perm|op|die|respawn|goto|hit|as|status")) {
			if (words[0].equals("tick")) {
				for (int tick = words.length > 1 ? Integer.parseInt(words[1]) : 1; tick > 0; tick--) {
					scheduler.tick();
				}
			} else {
				dispatchCommand(console, line.trim());
			}
			return;
		}
		Player player = player(words[1]);
		switch (words[0]) {
			case "join" -> {
				if (words.length > 2) {
					player.teleport(getWorld(words[2]).getSpawnLocation());
				}
				player.online = true;
				pluginManager.callEvent(new PlayerJoinEvent(player));
			}
			case "quit" -> {
				pluginManager.callEvent(new PlayerQuitEvent(player));
				player.online = false;
			}
			case "perm" -> player.permissions.add(words[2]);
			case "op" -> player.op = true;
			case "die" -> {
				player.setHealth(0);
				PlayerDeathEvent event = new PlayerDeathEvent(player, player.getName() + " died");
				pluginManager.callEvent(event);
				if (event.getDeathMessage() != null && !event.getDeathMessage().isEmpty()) {
					System.out.println(event.getDeathMessage());
				}
			}
			case "respawn" -> {
				PlayerRespawnEvent event = new PlayerRespawnEvent(player, worlds.get(0).getSpawnLocation());
				pluginManager.callEvent(event);
				player.setHealth(player.getMaxHealth());
				player.teleport(event.getRespawnLocation());
			}
			case "goto" -> {
				World from = player.getWorld();
				player.teleport(getWorld(words[2]).getSpawnLocation());
				pluginManager.callEvent(new PlayerChangedWorldEvent(player, from));
			}
			case "hit" -> {
				String[] victimAndDamage = words[2].split(" +");
				Player victim = player(victimAndDamage[0]);
				EntityDamageByEntityEvent event = new EntityDamageByEntityEvent(player, victim,
						victimAndDamage.length > 1 ? Double.parseDouble(victimAndDamage[1]) : 1);
				pluginManager.callEvent(event);
				if (!event.isCancelled()) {
					victim.setHealth(Math.max(0, victim.health - event.getDamage()));
				}
				System.out.println(event.isCancelled() ? "The hit was cancelled" : victim.getName() + " has " + victim.health + " health");
			}
			case "as" -> dispatchCommand(player, words[2]);
			default -> System.out.println(player.getName() + (player.isOnline() ? " online" : " offline") + " in " + player.getLocation()
					+ ", health " + player.health + ", food " + player.foodLevel + ", flying " + player.flying + ", allowed to fly "
					+ player.allowFlight + ", effects " + player.effects.keySet() + ", picks up items " + player.canPickupItems
					+ ", hidden from " + player.hiddenFrom.stream().map(Player::getName).toList());
		}
	}

	/** Takes the world names, the first being the main world, then console lines until the input ends. */
	public static void main(String[] args) throws Exception {
		Server server = new Server(args.length > 0 ? args : new String[] {"world"});
		server.load();
		BufferedReader input = new BufferedReader(new InputStreamReader(System.in));
		for (String line; (line = input.readLine()) != null;) {
			try {
				if (!line.isBlank()) {
					server.run(line);
				}
			} catch (RuntimeException e) {
				e.printStackTrace();
			}
		}
		server.pluginManager.disablePlugin(server.plugin);
	}
}
