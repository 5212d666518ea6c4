package org.bukkit.configuration.file;

import org.bukkit.configuration.ConfigurationSection;

/** Stand-in for the server API: a whole configuration, with its defaults and options. */
public class FileConfiguration extends ConfigurationSection {
	public FileConfiguration(Object values) {
		super(values, null, false);
	}

	public void setDefaults(ConfigurationSection defaults) {
		this.defaults = defaults;
	}

	/** The options are kept on the configuration itself. */
	public FileConfiguration options() {
		return this;
	}

	public FileConfiguration copyDefaults(boolean copyDefaults) {
		this.copyDefaults = copyDefaults;
		return this;
	}
}
