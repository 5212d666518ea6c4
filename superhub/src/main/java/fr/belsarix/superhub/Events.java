/*
 * Reacts to player join, respawn, quit, death, world change and player-on-player damage by reading
 * per-world settings under worlds.<worldName> in the plugin config. From those settings it may
 * teleport the player, send a message, or dispatch console commands with %player% replaced by the
 * player's name. Death can put a player into a timed ghost mode. The ghost list is shared by
 * setGhostMode, the timer task that ends it, and onPvP, which stops ghosts from hitting others and
 * from taking damage.
 */
package fr.belsarix.superhub;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.PlayerChangedWorldEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.player.PlayerRespawnEvent;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.scheduler.BukkitRunnable;

public class Events implements Listener {
	
	/**
	 * Source of the config, the server and the scheduler for every handler below.
	 */
	public SuperHub plugin;
	
	public Events(SuperHub instance) {
		plugin = instance;
	}
	
	// On Connection
	@EventHandler
	public void onConnection(PlayerJoinEvent e) {
		
		Player player = e.getPlayer();
		
		// SuperHub.update and the name, type and version fields are static and are read the same
		// way as in the reload command.
		if(player.hasPermission("superhub.update")){
			if(SuperHub.update) {
				player.sendMessage(ChatColor.YELLOW + "An update is available: " + SuperHub.name +
						" (" + SuperHub.type + " for " + SuperHub.version + ")");
			}
		}
		
		String worldName = player.getWorld().getName();
		
		// Only the key equal to the player's world passes the checks below, so at most one
		// iteration acts per join.
		for(String worlds : plugin.getConfig().getConfigurationSection("worlds").getKeys(false)) {
			
			// The single & evaluates both operands, but on two booleans it gives the same result
			// as &&.
			if(player.hasPermission("superhub.teleport.onconnection")&worldName.equals(worlds)){
	 			if(plugin.getConfig().getBoolean("worlds." + worldName + ".teleportation.onConnection.enabled")) {
	 				String path = "worlds." + worldName + ".teleportation.onConnection.";
		 			
		 			String teleportTo = plugin.getConfig().getString(path + "teleportTo");
		 			Double locationX = plugin.getConfig().getDouble(path + "location.x");
					Double locationY = plugin.getConfig().getDouble(path + "location.y");
					Double locationZ = plugin.getConfig().getDouble(path + "location.z");
					// location.world falls back to the player's current world name when it is not
					// set.
					World world = Bukkit.getWorld(plugin.getConfig().getString(path + "location.world", player.getWorld().getName()));
					Boolean sendMessage = plugin.getConfig().getBoolean(path + "sendMessage");
					String Message = plugin.getConfig().getString(path + "message").replaceAll("&((?i)[0-9a-fk-or])", "§$1");
					
					Location worldSpawn = world.getSpawnLocation();
					// serverSpawn is the spawn of the first world in the server's world list.
					Location serverSpawn = plugin.getServer().getWorlds().get(0).getSpawnLocation();
				 			
		 				// teleportTo is matched case-insensitively; any other value causes no
		 				// teleport and no message.
		 				if(teleportTo.equalsIgnoreCase("worldSpawn")) {
		 					player.teleport(worldSpawn);
		 					if(sendMessage.equals(true)) {
		 						player.sendMessage(Message);
		 					}
		 				}
						else if(teleportTo.equalsIgnoreCase("serverSpawn")) {
							player.teleport(serverSpawn);
		 					if(sendMessage.equals(true)) {
		 						player.sendMessage(Message);
		 					}
						}
						else if(teleportTo.equalsIgnoreCase("location")) {
							player.teleport(new Location(world, locationX, locationY, locationZ));
		 					if(sendMessage.equals(true)) {
		 						player.sendMessage(Message);
		 					}
						}
	 			}
			}
			
			if(player.hasPermission("superhub.commands.onconnection")&player.getWorld().getName().equals(worlds)){
	 			if(plugin.getConfig().getBoolean("worlds." + worldName  + ".commands.onConnection.enabled")) {
	 				List<String> commands = plugin.getConfig().getStringList("worlds." + worldName + ".commands.onConnection.commands");
		 			for (String command : commands) {
		 	            // Join commands only replace %player%: for player Steve, "give %player%
		 	            // diamond 1" becomes "give Steve diamond 1". Unlike the other handlers, &
		 	            // codes are not translated here.
		 	            String toDispatch = command.replaceAll("%player%", player.getName());
		 	            // Commands run as the console, so they use console rights whatever the
		 	            // player's own permissions.
		 	            plugin.getServer().dispatchCommand(plugin.getServer().getConsoleSender(), toDispatch);
		 	        }
	 			}
			}
			
		}
		
	}
	
	// On Respawn
	@EventHandler
	public void onRespawn(PlayerRespawnEvent e) {
		
	 	Player player = e.getPlayer();
	 	String worldName = player.getWorld().getName();
	 	
	 	for(String worlds : plugin.getConfig().getConfigurationSection("worlds").getKeys(false)) {
	 			
	 		if(player.hasPermission("superhub.teleport.onrespawn")&player.getWorld().getName().equals(worlds)){
	 			if(plugin.getConfig().getBoolean("worlds." + worldName  + ".teleportation.onRespawn.enabled")) {
	 				String path = "worlds." + worldName  + ".teleportation.onRespawn.";
		 			
		 			String teleportTo = plugin.getConfig().getString(path + "teleportTo");
					Double locationX = plugin.getConfig().getDouble(path + "location.x");
					Double locationY = plugin.getConfig().getDouble(path + "location.y");
					Double locationZ = plugin.getConfig().getDouble(path + "location.z");
					World world = Bukkit.getWorld(plugin.getConfig().getString(path + "location.world", player.getWorld().getName()));
					Boolean sendMessage = plugin.getConfig().getBoolean(path + "sendMessage");
					String Message = plugin.getConfig().getString(path + "message").replaceAll("&((?i)[0-9a-fk-or])", "§$1");
					
					Location worldSpawn = world.getSpawnLocation();
					Location serverSpawn = plugin.getServer().getWorlds().get(0).getSpawnLocation();

		 			// All values are read now and captured; the teleport itself runs one tick
		 			// later, after the server has placed the respawned player, so the respawn
		 			// placement does not override it.
		 			Bukkit.getScheduler().scheduleSyncDelayedTask(plugin, new BukkitRunnable() {
		
		 				public void run() {
		 					
		 					if(teleportTo.equalsIgnoreCase("worldSpawn")) {
		 						player.teleport(worldSpawn);
		 						if(sendMessage.equals(true)) {
		 							player.sendMessage(Message);
		 						}
		 					}
							else if(teleportTo.equalsIgnoreCase("serverSpawn")) {
								player.teleport(serverSpawn);
		 						if(sendMessage.equals(true)) {
		 							player.sendMessage(Message);
		 						}
							}
							else if(teleportTo.equalsIgnoreCase("location")) {
								player.teleport(new Location(world, locationX, locationY, locationZ));
		 						if(sendMessage.equals(true)) {
		 							player.sendMessage(Message);
		 						}
							}
								
		 				}
		 				
		 			}, 1L);
	 			}
	 		}
	 		
	 		if(player.hasPermission("superhub.commands.onrespawn")&player.getWorld().getName().equals(worlds)){
	 			if(plugin.getConfig().getBoolean("worlds." + worldName  + ".commands.onRespawn.enabled")) {
	 				List<String> commands = plugin.getConfig().getStringList("worlds." + worldName  + ".commands.onRespawn.commands");
		 			for (String command : commands) {
		 	            // Color codes are translated before %player% is replaced, so a player name
		 	            // is never scanned for & codes.
		 	            String toDispatch = command.replaceAll("&((?i)[0-9a-fk-or])", "§$1").replaceAll("%player%", player.getName());
		 	            plugin.getServer().dispatchCommand(plugin.getServer().getConsoleSender(), toDispatch);
		 	        }
	 			}
	 		}
	 		
	 	}
		
	}
	
	// On Disconnection
	@EventHandler
	public void onDisconnectionCommands(PlayerQuitEvent e) {
		
		Player player = e.getPlayer();
		String worldName = player.getWorld().getName();
		
		for(String worlds : plugin.getConfig().getConfigurationSection("worlds").getKeys(false)) {
			
			// Quit offers commands only; there is no teleport section for disconnection.
			if(player.hasPermission("superhub.commands.ondisconnection")&player.getWorld().getName().equals(worlds)){
	 			if(plugin.getConfig().getBoolean("worlds." + worldName  + ".commands.onDisconnection.enabled")) {
	 				List<String> commands = plugin.getConfig().getStringList("worlds." + worldName  + ".commands.onDisconnection.commands");
		 			for (String command : commands) {
		 	            String toDispatch = command.replaceAll("&((?i)[0-9a-fk-or])", "§$1").replaceAll("%player%", player.getName());
		 	            plugin.getServer().dispatchCommand(plugin.getServer().getConsoleSender(), toDispatch);
		 	        }
	 			}
	 		}
			
		}
		
	}
	
	// On Death
	@EventHandler
	public void onDeathCommands(PlayerDeathEvent e) {
		
		Player player = e.getEntity();
		String worldName = player.getWorld().getName();
		
		for(String worlds : plugin.getConfig().getConfigurationSection("worlds").getKeys(false)) {
			
			if(player.hasPermission("superhub.commands.ondeath")&player.getWorld().getName().equals(worlds)){
	 			if(plugin.getConfig().getBoolean("worlds." + worldName  + ".commands.onDeath.enabled")) {
	 				String path = "worlds." + worldName  + ".commands.onDeath.";
	 				
	 				if(plugin.getConfig().getBoolean(path + "removeDeathMessage")) {
	 					// An empty death message hides the broadcast for this death.
	 					e.setDeathMessage("");
	 				}
	 				
	 	 			// The cancel, ghost and command steps wait one tick; the config under path is
	 	 			// read when the task runs, not at the time of death.
	 	 			Bukkit.getScheduler().scheduleSyncDelayedTask(plugin, new BukkitRunnable() {
	 	 				
	 	 				public void run() {
	 	 					
	 	 					if(plugin.getConfig().getBoolean(path + "cancelEvent")) {
	 	 						// Health goes back to the maximum and food to 20, the full bar.
	 	 						player.setHealth(player.getMaxHealth());
	 	 						player.setFoodLevel(20);
	 	 						
	 			 				if(plugin.getConfig().getBoolean(path + "ghostMode.enabled")) {
	 			 					setGhostMode(player, path);
	 			 				}
	 			 				else {
	 			 					// Teleporting to the player's own location leaves the position
	 			 					// unchanged.
	 			 					player.teleport(player.getLocation());
	 			 				}
	 				 						 					
	 			 			}
	 						
	 						// These commands run whether or not cancelEvent is set.
	 						List<String> commands = plugin.getConfig().getStringList(path + "commands");
	 			 			for (String command : commands) {
	 			 	            String toDispatch = command.replaceAll("&((?i)[0-9a-fk-or])", "§$1").replaceAll("%player%", player.getName());
	 			 	            plugin.getServer().dispatchCommand(plugin.getServer().getConsoleSender(), toDispatch);
	 			 	        }
	 					
	 	 					
	 	 				}
	 	 				
	 	 			}, 1L);
	 				
	 			}
	 		}
			
		}
		
	}

	
	// On World Change To
	@EventHandler(priority=EventPriority.HIGHEST)
	public void onWorldChangeToCommands(PlayerChangedWorldEvent e) {
		
		Player player = e.getPlayer();
		
		for(String worlds : plugin.getConfig().getConfigurationSection("worlds").getKeys(false)) {
			
			// After a world change, getWorld() is the destination, so this matches the world
			// entered.
			if(player.hasPermission("superhub.commands.onworldchangeto")&player.getWorld().getName().equals(worlds)){
	 			if(plugin.getConfig().getBoolean("worlds." + player.getWorld().getName() + ".commands.onWorldChangeTo.enabled")) {
	 				List<String> commands = plugin.getConfig().getStringList("worlds." + player.getWorld().getName() + ".commands.onWorldChangeTo.commands");
		 			for (String command : commands) {
		 	            String toDispatch = command.replaceAll("&((?i)[0-9a-fk-or])", "§$1").replaceAll("%player%", player.getName());
		 	            plugin.getServer().dispatchCommand(plugin.getServer().getConsoleSender(), toDispatch);
		 	        }
	 			}
	 		}
			
		}
	
	}
	

	// On World Change From
	@EventHandler(priority=EventPriority.HIGH)
	public void onWorldChangeFrom(PlayerChangedWorldEvent e) {
		
		Player player = e.getPlayer();
		
		for(String worlds : plugin.getConfig().getConfigurationSection("worlds").getKeys(false)) {
			
			// getFrom() is the world left. Bukkit calls HIGH listeners before HIGHEST ones, so
			// these leave-world commands run before the enter-world commands of
			// onWorldChangeToCommands.
			if(player.hasPermission("superhub.commands.onworldchangefrom")&e.getFrom().getName().equals(worlds)){
	 			if(plugin.getConfig().getBoolean("worlds." + e.getFrom().getName() + ".commands.onWorldChangeFrom.enabled")) {
	 				List<String> commands = plugin.getConfig().getStringList("worlds." + e.getFrom().getName() + ".commands.onWorldChangeFrom.commands");
		 			for (String command : commands) {
		 	            String toDispatch = command.replaceAll("&((?i)[0-9a-fk-or])", "§$1").replaceAll("%player%", player.getName());
		 	            plugin.getServer().dispatchCommand(plugin.getServer().getConsoleSender(), toDispatch);
		 	        }
	 			}
	 		}
			
		}
	
	}
	
	
	// Names of players currently in ghost mode
	private List<String> ghost = new ArrayList<String>();

	public boolean isGhostMode(String playerName) {
		// Linear search by name over the list.
		return ghost.contains(playerName);
	}

	@SuppressWarnings("deprecation")
	public void setGhostMode(Player player, String path) {
		
		// The name is added before any effects, so onPvP treats the player as a ghost right away.
		ghost.add(player.getName());
		// Raises the player 5 blocks straight up before flight is enabled.
		player.teleport(player.getLocation().add(0.0, 5.0D, 0.0));
		player.setAllowFlight(true);
		player.setFlying(true);
		// Hides the ghost only from players who are online at this moment and lack
		// superhub.ghostmode.see.
		for (Player p : plugin.getServer().getOnlinePlayers()) {
			if (!p.hasPermission("superhub.ghostmode.see")) {
				p.hidePlayer(player);
			}
		}
		// A duration of Integer.MAX_VALUE ticks lasts until the timer task removes the effect;
		// amplifier 1 means level II.
		player.addPotionEffect(
				new PotionEffect(PotionEffectType.INVISIBILITY, Integer.MAX_VALUE, 1, false));
		player.addPotionEffect(
				new PotionEffect(PotionEffectType.REGENERATION, Integer.MAX_VALUE, 1, false));
		player.setCanPickupItems(false);

		// Ends ghost mode after the configured number of ticks
		Bukkit.getScheduler().scheduleSyncDelayedTask(plugin, new BukkitRunnable() {

			public void run() {

				// The name is removed from the list reached through plugin.events, not through
				// this method's own ghost field.
				plugin.events.ghost.remove(player.getName());
				// Turning off allowFlight also stops the player from flying.
				player.setAllowFlight(false);
				for (Player p : plugin.getServer().getOnlinePlayers()) {
					// Every online player is shown the ghost again, including those who always
					// could see it.
					p.showPlayer(player);
				}
				player.removePotionEffect(PotionEffectType.INVISIBILITY);
				player.removePotionEffect(PotionEffectType.REGENERATION);
				// Item pickup is restored, matching the setCanPickupItems(false) applied when
				// ghost mode began.
				player.setCanPickupItems(true);

			}

		}, plugin.getConfig().getLong(path + "ghostMode.timer"));
	}
	
	  /**
	   * Only direct player-on-player hits count, because a projectile is its own damager entity.
	   * The attacker is checked first, so a ghost hitting a ghost is cancelled. A ghost hit by a
	   * normal player is refilled to max health and the hit does no damage.
	   */
	  @EventHandler
	  public void onPvP(EntityDamageByEntityEvent e) {
		  
		  if ((e.getEntity() instanceof Player) && ((e.getDamager() instanceof Player))) {
			  Player victim = (Player)e.getEntity();
			  Player damager = (Player)e.getDamager();
			  
				if (isGhostMode(damager.getName())) {
					e.setCancelled(true);
				} 
				else if (isGhostMode(victim.getName())) {
					victim.setHealth(victim.getMaxHealth());
					e.setDamage(0);
				}

		}
			
	}

}
