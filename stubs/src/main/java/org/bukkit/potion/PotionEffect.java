package org.bukkit.potion;

/** Stand-in for the server API: a potion effect, its length in ticks and its amplifier. */
public record PotionEffect(PotionEffectType type, int duration, int amplifier, boolean ambient) {
}
