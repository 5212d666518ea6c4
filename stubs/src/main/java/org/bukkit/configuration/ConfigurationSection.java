package org.bukkit.configuration;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the server API: a section of a YAML configuration, read through dotted paths. A
 * value missing here is read from the defaults, whose keys also count in getKeys when
 * copyDefaults is on.
 */
public class ConfigurationSection {
	private final Map<?, ?> values;
	protected ConfigurationSection defaults;
	protected boolean copyDefaults;

	public ConfigurationSection(Object values, ConfigurationSection defaults, boolean copyDefaults) {
		this.values = values instanceof Map ? (Map<?, ?>) values : Map.of();
		this.defaults = defaults;
		this.copyDefaults = copyDefaults;
	}

	private Object get(String path) {
		Object value = values;
		for (String key : path.split("\\.")) {
			value = value instanceof Map ? ((Map<?, ?>) value).get(key) : null;
		}
		return value == null && defaults != null ? defaults.get(path) : value;
	}

	public Set<String> getKeys(boolean deep) {
		Set<String> keys = new LinkedHashSet<>();
		if (copyDefaults && defaults != null) {
			keys.addAll(defaults.getKeys(deep));
		}
		// Only the top-level keys are listed whatever deep is, unlike Bukkit, where getKeys(true)
		// also lists nested paths such as a.b.
		values.keySet().forEach(key -> keys.add(key.toString()));
		return keys;
	}

	public boolean getBoolean(String path) {
		return Boolean.TRUE.equals(get(path));
	}

	public double getDouble(String path) {
		return get(path) instanceof Number number ? number.doubleValue() : 0;
	}

	public long getLong(String path) {
		return get(path) instanceof Number number ? number.longValue() : 0;
	}

	public String getString(String path) {
		return getString(path, null);
	}

	public String getString(String path, String def) {
		Object value = get(path);
		return value == null ? def : value.toString();
	}

	public List<String> getStringList(String path) {
		List<String> list = new ArrayList<>();
		if (get(path) instanceof List<?> values) {
			values.forEach(value -> list.add(value.toString()));
		}
		return list;
	}

	public ConfigurationSection getConfigurationSection(String path) {
		Object value = get(path);
		return value instanceof Map ? new ConfigurationSection(value,
				defaults == null ? null : defaults.getConfigurationSection(path), copyDefaults) : null;
	}
}
