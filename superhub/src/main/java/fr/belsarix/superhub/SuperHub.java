/*
 * Loads the plug-in's YAML config, optionally reads a JSON feed to see whether a newer file than
 * the running version exists, then registers an event listener and a command executor. On join and
 * on respawn, each player whose world has an entry under "worlds" can be teleported or sent to
 * spawn, shown a colour-coded message, and have console commands run for them, each step gated by
 * its own permission and enabled flag. The static plugin field, set first in onEnable, is what
 * getPlugin and the reload command rely on.
 */
package fr.belsarix.superhub;

import java.io.File;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerRespawnEvent;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitRunnable;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

public class SuperHub extends JavaPlugin implements Listener
{
	/**
	 * Its version appears in log lines and the version reply, and is compared against the feed's
	 * newest file name.
	 */
	PluginDescriptionFile description = this.getDescription();
	
	File Config = new File("plugins/SuperHub", "config.yml");
	/**
	 * Read once at construction from the fixed path; onEnable replaces it with the plug-in's
	 * managed config.
	 */
	FileConfiguration cfg = YamlConfiguration.loadConfiguration(Config);
	
	String prefix = ChatColor.YELLOW + "[SuperHub] " + ChatColor.GREEN;
	Events events = new Events(this);
	
	/**
	 * Set by the update check in onEnable from the newest file of the feed at update_url.
	 */
	public static boolean update;
	/**
	 * Filled from the feed's newest entry; they keep earlier values when a later check is skipped
	 * or fails, while update is reset to false.
	 */
	public static String name, type, version;

	/**
	 * Null until the first onEnable, so getPlugin returns null before then.
	 */
	private static SuperHub plugin;
	
	public void onEnable()
	{
		plugin = this;
		
		// The bundled config.yml is written only when no file exists yet, so existing edits are
		// kept. The file is read again at each enable, so a reload picks up its edits.
		reloadConfig();
		if(new File("plugins/SuperHub/config.yml").exists())
		{
			cfg = getConfig();
			cfg.options().copyDefaults(true);
			getLogger().info("Loaded config !");
		}
		else
		{
			saveDefaultConfig();
			cfg = getConfig();
			cfg.options().copyDefaults(true);
			getLogger().info("Created and loaded config !");
		}
		
		// The feed lists the plug-in's files, oldest first; an empty update_url skips the check.
		update = false;
		// The default makes a missing key behave like an empty one.
		String updateUrl = cfg.getString("update_url", "");
		if(!updateUrl.isEmpty())
		{
			try(InputStreamReader feed = new InputStreamReader(new URL(updateUrl).openStream(), "UTF-8"))
			{
				JsonArray files = JsonParser.parseReader(feed).getAsJsonArray();
				// An empty array makes index -1 throw, which the catch turns into a warning with
				// update left false.
				JsonObject newest = files.get(files.size() - 1).getAsJsonObject();
				name = newest.get("name").getAsString();
				type = newest.get("releaseType").getAsString();
				version = newest.get("gameVersion").getAsString();
				// With version 1.2, a newest name of SuperHub-1.2 gives false and SuperHub-1.3
				// gives true; only the name's ending is compared.
				update = !name.endsWith(description.getVersion());
			}
			catch(Exception e)
			{
				// Network, parse and missing-field errors all land here; update is assigned last,
				// so it stays false.
				getLogger().warning("Could not check for updates: " + e);
			}
		}
		
		getLogger().info("v" + description.getVersion() + " successfully enabled !");
		getServer().getPluginManager().registerEvents(events, this);
		getCommand("superhub").setExecutor(new Commands(this));
	}
	
	public void onDisable()
	{
		getLogger().info("v" + description.getVersion() + " successfully disabled !");
	}
	
	@EventHandler
	public void onPlayerJoin(PlayerJoinEvent event)
	{
		Player player = event.getPlayer();
		// Read fresh on each join, so edits applied by a reload take effect at once.
		ConfigurationSection cs = this.getConfig().getConfigurationSection("worlds");
			
		String world = player.getWorld().getName();
		
		// Config keys are unique, so at most one key matches the player's world and its section is
		// applied once.
		for (String worlds : cs.getKeys(false))
		{
			if(player.hasPermission("superhub.teleport.onjoin." + world) & player.getWorld().getName().equals(worlds))
			{
				// Missing booleans read as false and missing coordinates as 0.
				Boolean toSpawn = getConfig().getBoolean("worlds." + world + ".teleportation.onJoin.teleportToSpawn");
					
				Double locationX = getConfig().getDouble("worlds." + world + ".teleportation.onJoin.location.x");
				Double locationY = getConfig().getDouble("worlds." + world + ".teleportation.onJoin.location.y");
				Double locationZ = getConfig().getDouble("worlds." + world + ".teleportation.onJoin.location.z");
					
				Boolean SpawnSendMessage = getConfig().getBoolean("worlds." + world + ".teleportation.onJoin.sendMessage");
				String SpawnMessage = getConfig().getString("worlds." + world + ".teleportation.onJoin.message");
				// Turns ampersand codes into section-sign colour codes, for example &aWelcome into
				// §aWelcome.
				String SpawnMessageString = SpawnMessage.replaceAll("&((?i)[0-9a-fk-or])", "§$1");
					
				Boolean LocationSendMessage = getConfig().getBoolean("worlds." + world + ".teleportation.onJoin.location.sendMessage");
				String LocationMessage = getConfig().getString("worlds." + world + ".teleportation.onJoin.location.message");
				String LocationMessageString = LocationMessage.replaceAll("&((?i)[0-9a-fk-or])", "§$1");
					
				Location spawn = player.getWorld().getSpawnLocation();
					
				Boolean enabled = getConfig().getBoolean("worlds." + world + ".teleportation.onJoin.enabled");
					
				if (enabled.equals(true))
				{	
					if (toSpawn.equals(true))
					{
						player.teleport(spawn);
						if (SpawnSendMessage.equals(true))
							player.sendMessage(SpawnMessageString);
					}
					else
					{
						// The coordinates are placed in the player's current world, not in a named
						// world from the config.
						player.teleport(new Location(player.getWorld(), locationX, locationY, locationZ));
						if (LocationSendMessage.equals(true))
							player.sendMessage(LocationMessageString);
					}
				}
			}
			if(player.hasPermission("superhub.commands.onjoin." + world) & player.getWorld().getName().equals(worlds))
			{
				Boolean enabled = getConfig().getBoolean("worlds." + world + ".commands.onJoin.enabled");
				if(enabled.equals(true))
				{
					List<String> commands = getConfig().getStringList("worlds." + world + ".commands.onJoin.commands");
					int last = 0;
					// The online check stops the rest of the list once a command such as a kick
					// has removed the player.
					while (player.isOnline() && last < commands.size())
					{
						// With the player named Builder42, "give %player% diamond" becomes "give
						// Builder42 diamond".
						String command = commands.get(last).replaceAll("&((?i)[0-9a-fk-or])", "§$1").replaceAll("%player%", player.getName());
						// Sent as the console, so commands run regardless of the player's own
						// permissions.
						Bukkit.getServer().dispatchCommand(Bukkit.getConsoleSender(), command);
						last++;
					}
				}
			}
		}
	}
	
	@EventHandler
	public void onPlayerDeath(PlayerRespawnEvent event)
	{
		// Declared final because the delayed runnable below captures them.
		final Player player = event.getPlayer();
		ConfigurationSection cs = this.getConfig().getConfigurationSection("worlds");
			
		final String world = player.getWorld().getName();
		
		for (final String worlds : cs.getKeys(false))
		{
			if(player.hasPermission("superhub.teleport.ondeath." + world) && player.getWorld().getName().equals(worlds))
			{
				Boolean toSpawn = getConfig().getBoolean("worlds." + world + ".teleportation.onDeath.teleportToSpawn");
				
				final Double locationX = getConfig().getDouble("worlds." + world + ".teleportation.onDeath.location.x");
				final Double locationY = getConfig().getDouble("worlds." + world + ".teleportation.onDeath.location.y");
				final Double locationZ = getConfig().getDouble("worlds." + world + ".teleportation.onDeath.location.z");
					
				Boolean SpawnSendMessage = getConfig().getBoolean("worlds." + world + ".teleportation.onDeath.sendMessage");
				String SpawnMessage = getConfig().getString("worlds." + world + ".teleportation.onDeath.message");
				String SpawnMessageString = SpawnMessage.replaceAll("&((?i)[0-9a-fk-or])", "§$1");
					
				final Boolean LocationSendMessage = getConfig().getBoolean("worlds." + world + ".teleportation.onDeath.location.sendMessage");
				String LocationMessage = getConfig().getString("worlds." + world + ".teleportation.onDeath.location.message");
				final String LocationMessageString = LocationMessage.replaceAll("&((?i)[0-9a-fk-or])", "§$1");
					
				Location spawn = player.getWorld().getSpawnLocation();
					
				Boolean enabled = getConfig().getBoolean("worlds." + world + ".teleportation.onDeath.enabled");
					
				if (enabled.equals(true))
				{	
					if (toSpawn.equals(true))
					{
						// Changing the respawn point moves the player during the respawn itself,
						// so no delayed teleport is needed.
						event.setRespawnLocation(spawn);
						if (SpawnSendMessage.equals(true))
							player.sendMessage(SpawnMessageString);
					}
					else
					{
						// Delayed by one tick so the teleport happens after the respawn completes
						Bukkit.getScheduler().scheduleSyncDelayedTask(this, new BukkitRunnable() {
							@Override
							public void run() 
							{
								// The coordinates are those of the world died in, so they apply there
								// and not in the world respawned in.
								player.teleport(new Location(Bukkit.getWorld(world), locationX, locationY, locationZ));
								if (LocationSendMessage.equals(true))
									player.sendMessage(LocationMessageString);
							}
						}, 1L);
					}
				}
			}
			if(player.hasPermission("superhub.commands.ondeath." + world) & player.getWorld().getName().equals(worlds))
			{
				Boolean enabled = getConfig().getBoolean("worlds." + world + ".commands.onDeath.enabled");
				if(enabled.equals(true))
				{
					List<String> commands = getConfig().getStringList("worlds." + world + ".commands.onDeath.commands");
					int last = 0;
					// Same loop as on join: stops early if the player is no longer online.
					while (player.isOnline() && last < commands.size())
					{
						String command = commands.get(last).replaceAll("&((?i)[0-9a-fk-or])", "§$1").replaceAll("%player%", player.getName());
						Bukkit.getServer().dispatchCommand(Bukkit.getConsoleSender(), command);
						last++;
					}
				}
			}
		}
	}
	
	/**
	 * Acts only on /superhub with exactly one argument; any other shape, or a missing permission,
	 * returns false so Bukkit shows the command's usage.
	 */
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args)
	{
		if (cmd.getName().equalsIgnoreCase("superhub"))
		{
			if (args.length == 1)
			{
				if(sender.hasPermission("superhub.version") && args[0].equalsIgnoreCase("version"))
				{
					sender.sendMessage(ChatColor.GREEN + "SuperHub " + description.getVersion());
					return true;
				}
				else if(sender.hasPermission("superhub.reload") && args[0].equalsIgnoreCase("reload"))
				{
					// Guards against a reload before the first enable or while the plug-in is
					// disabled.
					if (plugin == null|| !plugin.isEnabled())
					{
						sender.sendMessage(ChatColor.RED + "Error");
						return true;
					}
					else
					{
						// Disabling then enabling runs onDisable and onEnable again, which rereads
						// the config, repeats the update check and registers the listener and
						// executor anew.
						Bukkit.getServer().getPluginManager().disablePlugin(plugin);
						Bukkit.getServer().getPluginManager().enablePlugin(plugin);
						sender.sendMessage(ChatColor.GREEN + "SuperHub reloaded !");
						return true;
					}
				}
			}
			return false;
		}
		return false;
	}
	
	/**
	 * Gives other classes the running instance; null before the first enable.
	 */
	public static SuperHub getPlugin()
	{
		return plugin;
	}
}
