/*
 * Handles the superhub and shub commands, which take exactly one argument: reload re-reads the
 * config and recreates it from the bundled default when the file is missing, and version reports
 * the plugin's version. Each subcommand is gated by its own permission, and refusals use the
 * configurable dont_have_permission text.
 */
package fr.belsarix.superhub;

import java.io.File;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;

public class Commands implements CommandExecutor {
	
	public SuperHub plugin;
	
	public Commands(SuperHub instance) {
		plugin = instance;
	}
	
	 public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
		 
		 // A wrong argument count or an unknown subcommand returns false, which makes Bukkit show
		 // the command's usage text.
		 if(label.equalsIgnoreCase("superhub")||label.equalsIgnoreCase("shub")) {
		 	if(args.length == 1) {
		 		if(args[0].equalsIgnoreCase("reload")) {
		 			if(sender.hasPermission("superhub.reload")) {
		 				// Path is relative to the server's working directory. A missing file is
		 				// recreated from the bundled default, then loaded.
		 				File configfile = new File("plugins/SuperHub/config.yml");
		 				if(configfile.exists()) {
		 					plugin.reloadConfig();
		 					sender.sendMessage(plugin.prefix + "Reloaded config.yml !");
		 				}
		 				else {
		 					plugin.saveDefaultConfig();
		 					plugin.reloadConfig();
		 					sender.sendMessage(plugin.prefix + "Created and loaded config.yml !");
		 				}
		 				
		 				// Runs only after a successful reload, so admins also see any pending
		 				// update notice.
		 				if(sender.hasPermission("superhub.update")) {
							if(SuperHub.update) {
								sender.sendMessage(ChatColor.YELLOW + "An update is available: " + SuperHub.name +
										" (" + SuperHub.type + " for " + SuperHub.version + ")");
							}
		 				}
		 				return true;
		 			}
		 			else {
		 				// The & color codes are turned into section-sign codes, so "&cNo" becomes
		 				// "§cNo".
		 				sender.sendMessage(plugin.getConfig().getString("dont_have_permission").replaceAll("&((?i)[0-9a-fk-or])", "§$1"));
		 				return true;
		 			}
		 		}
		 		else if(args[0].equalsIgnoreCase("version")) {
					if(sender.hasPermission("superhub.version")) {
		 				sender.sendMessage(plugin.prefix + "Version: " + plugin.description.getVersion());
		 				return true;
		 			}
		 			else {
		 				sender.sendMessage(plugin.getConfig().getString("dont_have_permission").replaceAll("&((?i)[0-9a-fk-or])", "§$1"));
		 				return true;
		 			}
				}
		 		else {return false;}
			 	
		 	} else {return false;}
		 }
		 else {
			 return false;
		 }

		 
	 }

}
