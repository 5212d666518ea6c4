package org.bukkit.entity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

/**
 * Stand-in for the server API: a player and the state the plug-in reads or changes. Every
 * message it gets and every teleport is printed.
 */
public class Player extends Entity implements CommandSender {
	private final String name;
	private Location location;
	public final List<String> messages = new ArrayList<>();
	public final Set<String> permissions = new HashSet<>();
	public boolean op, online, allowFlight, flying, canPickupItems = true;
	public double health = 20;
	public int foodLevel = 20;
	public final Map<PotionEffectType, PotionEffect> effects = new LinkedHashMap<>();
	/** The players this player is hidden from. */
	public final Set<Player> hiddenFrom = new HashSet<>();

	public Player(String name, Location location) {
		this.name = name;
		this.location = location;
	}

	public String getName() {
		return name;
	}

	public Location getLocation() {
		return location;
	}

	public World getWorld() {
		return location.getWorld();
	}

	public void teleport(Location location) {
		this.location = location;
		System.out.println(name + " teleported to " + location);
	}

	@Override
	public void sendMessage(String message) {
		messages.add(message);
		System.out.println("[to " + name + "] " + message);
	}

	@Override
	public boolean hasPermission(String permission) {
		return op || permissions.contains(permission);
	}

	public boolean isOnline() {
		return online;
	}

	public double getMaxHealth() {
		return 20;
	}

	/**
	 * There is no range check here, unlike Bukkit, which throws IllegalArgumentException for
	 * health below zero or above the maximum.
	 */
	public void setHealth(double health) {
		this.health = health;
	}

	public void setFoodLevel(int foodLevel) {
		this.foodLevel = foodLevel;
	}

	public void setAllowFlight(boolean allowFlight) {
		this.allowFlight = allowFlight;
		flying &= allowFlight;
	}

	/**
	 * Flying is set even when flight is not allowed, whereas Bukkit throws
	 * IllegalArgumentException in that case.
	 */
	public void setFlying(boolean flying) {
		this.flying = flying;
	}

	/** Hides the other player from this one; no one is hidden from themselves. */
	public void hidePlayer(Player player) {
		if (player != this) {
			player.hiddenFrom.add(this);
		}
	}

	public void showPlayer(Player player) {
		player.hiddenFrom.remove(this);
	}

	public void addPotionEffect(PotionEffect effect) {
		effects.put(effect.type(), effect);
	}

	public void removePotionEffect(PotionEffectType type) {
		effects.remove(type);
	}

	public void setCanPickupItems(boolean canPickupItems) {
		this.canPickupItems = canPickupItems;
	}
}
