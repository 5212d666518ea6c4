package org.bukkit.potion;

/** Stand-in for the server API: the potion effects the plug-in gives. */
public enum PotionEffectType {
	INVISIBILITY, REGENERATION
}
