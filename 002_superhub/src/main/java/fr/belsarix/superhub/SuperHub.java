/*
 * Teleports players to a configured place when they join or respawn, with separate settings for
 * each world. onEnable loads the plugin config and registers this class as its own listener. Each
 * handler then reads the player's world section under "worlds", checks a per-world permission and
 * moves the player either to the world spawn or to fixed x, y, z coordinates. It can also send a
 * colour-coded message afterwards.
 */
package fr.belsarix.superhub;

import java.io.File;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerRespawnEvent;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitRunnable;

public class SuperHub extends JavaPlugin implements Listener{
	
	File Config = new File("plugins/Superhub", "config.yml");
	/**
	 * Both branches of onEnable overwrite cfg with getConfig(), so the handlers read through
	 * getConfig() rather than this field.
	 */
	FileConfiguration cfg = YamlConfiguration.loadConfiguration(Config);

	public void onEnable(){
	    
		// When the file is absent, saveDefaultConfig writes the config bundled with the plugin
		// before it is loaded.
		if(new File("plugins/SuperHub/config.yml").exists()){
	    	cfg = getConfig();
	        cfg.options().copyDefaults(true);
	        getLogger().info("Loaded config !");
	    }
	    
	    else {
	    	saveDefaultConfig();
			cfg = getConfig();
			cfg.options().copyDefaults(true);
			getLogger().info("Created and loaded config !");
	    }
		getLogger().info("Successfully enabled !");
		// Without this registration neither handler below would ever be called.
		getServer().getPluginManager().registerEvents(this, this);
	}
	public void onDisable(){
		getLogger().info("Successfully disabled !");
	}
	@EventHandler
	public void onPlayerJoin(PlayerJoinEvent event){
		final Player player = event.getPlayer();
		// The keys of this section are world names, each holding its own teleportation.onJoin and
		// teleportation.onDeath settings.
		ConfigurationSection cs = getConfig().getConfigurationSection("worlds");
		final String world = player.getWorld().getName();
		// Missing boolean keys read as false, so a world without these settings is never
		// teleported.
		Boolean toSpawn = getConfig().getBoolean("worlds." + world + ".teleportation.onJoin.teleportToSpawn");
		Boolean teleport = getConfig().getBoolean("worlds." + world + ".teleportation.onJoin.enabled");
		for (String worlds : cs.getKeys(false)) {
			// Section keys are unique, so at most one key matches the player's world and the body
			// runs at most once per join.
			if (player.hasPermission("superhub.teleport.onjoin." + world) & player.getWorld().getName().equals(worlds)){
				// Missing coordinates read as 0.0.
				final Double locationX = getConfig().getDouble("worlds." + world + ".teleportation.onJoin.location.x");
				final Double locationY = getConfig().getDouble("worlds." + world + ".teleportation.onJoin.location.y");
				final Double locationZ = getConfig().getDouble("worlds." + world + ".teleportation.onJoin.location.z");
				Boolean SpawnSendMessage = getConfig().getBoolean("worlds." + world + ".teleportation.onJoin.sendMessage");
				String SpawnMessage = getConfig().getString("worlds." + world + ".teleportation.onJoin.message");
				// Turns '&' colour and format codes into Minecraft's '§' codes without regard to
				// case, e.g. "&aWelcome" becomes "§aWelcome".
				String SpawnMessageString = SpawnMessage.replaceAll("&((?i)[0-9a-fk-or])", "§$1");
				Boolean LocationSendMessage = getConfig().getBoolean("worlds." + world + ".teleportation.onJoin.location.sendMessage");
				String LocationMessage = getConfig().getString("worlds." + world + ".teleportation.onJoin.location.message");
				String LocationMessageString = LocationMessage.replaceAll("&((?i)[0-9a-fk-or])", "§$1");
				final Location spawn = player.getWorld().getSpawnLocation();
				// teleportToSpawn chooses between the world's spawn point and the configured
				// coordinates; each target has its own message flag.
				if(teleport.equals(true)){
					if (toSpawn.equals(true)){
						player.teleport(spawn);
						if(SpawnSendMessage.equals(true)){
							player.sendMessage(SpawnMessageString);
						}
					}
					else{
						player.teleport(new Location(player.getWorld(),locationX,locationY,locationZ));
						if(LocationSendMessage.equals(true)){
							player.sendMessage(LocationMessageString);
						}
					}
				}
			}
		}
	}	
	@EventHandler
	public void onPlayerDeath(PlayerRespawnEvent event){
		final Player player = event.getPlayer();
		ConfigurationSection cs = getConfig().getConfigurationSection("worlds");
		final String world = player.getWorld().getName();
		Boolean toSpawn = getConfig().getBoolean("worlds." + world + ".teleportation.onDeath.teleportToSpawn");
		Boolean teleport = getConfig().getBoolean("worlds." + world + ".teleportation.onDeath.enabled");
		for (String worlds : cs.getKeys(false)) {
			// Same per-world check as on join, but under the ondeath permission and the onDeath
			// settings.
			if (player.hasPermission("superhub.teleport.ondeath." + world) & player.getWorld().getName().equals(worlds)){
				final Double locationX = getConfig().getDouble("worlds." + world + ".teleportation.onDeath.location.x");
				final Double locationY = getConfig().getDouble("worlds." + world + ".teleportation.onDeath.location.y");
				final Double locationZ = getConfig().getDouble("worlds." + world + ".teleportation.onDeath.location.z");
				Boolean SpawnSendMessage = getConfig().getBoolean("worlds." + world + ".teleportation.onDeath.sendMessage");
				String SpawnMessage = getConfig().getString("worlds." + world + ".teleportation.onDeath.message");
				String SpawnMessageString = SpawnMessage.replaceAll("&((?i)[0-9a-fk-or])", "§$1");
				Boolean LocationSendMessage = getConfig().getBoolean("worlds." + world + ".teleportation.onDeath.location.sendMessage");
				String LocationMessage = getConfig().getString("worlds." + world + ".teleportation.onDeath.location.message");
				String LocationMessageString = LocationMessage.replaceAll("&((?i)[0-9a-fk-or])", "§$1");
				final Location spawn = player.getWorld().getSpawnLocation();
				if(teleport.equals(true)){
					if (toSpawn.equals(true)){
						// Setting the respawn location moves the player as part of the respawn
						// itself, so no teleport call is needed here.
						event.setRespawnLocation(spawn);
						if(SpawnSendMessage.equals(true)){
							player.sendMessage(SpawnMessageString);
						}
					}
					else{
						// The teleport is delayed by one tick so it runs after the respawn has
						// placed the player.
						Bukkit.getScheduler().scheduleSyncDelayedTask(this, new BukkitRunnable(){
							public void run() {
								// The world is looked up by the name read when the event fired.
								player.teleport(new Location(Bukkit.getWorld(world),locationX,locationY,locationZ));
								if(LocationSendMessage.equals(true)){
									player.sendMessage(LocationMessageString);
								}	
							}}, 1);
					}
				}
			}
		}
	}
}
