package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;

import org.yaml.snakeyaml.Yaml;

/** Stand-in for the server API: a configuration read from YAML. */
public class YamlConfiguration extends FileConfiguration {
	public YamlConfiguration(Reader reader) {
		super(new Yaml().load(reader));
	}

	/** A file that can't be read gives an empty configuration. */
	public static YamlConfiguration loadConfiguration(File file) {
		try (Reader reader = new FileReader(file, StandardCharsets.UTF_8)) {
			return new YamlConfiguration(reader);
		} catch (IOException e) {
			return new YamlConfiguration(Reader.nullReader());
		}
	}
}
