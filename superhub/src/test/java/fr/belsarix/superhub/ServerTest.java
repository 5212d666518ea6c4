package fr.belsarix.superhub;

import java.nio.file.Files;
import java.nio.file.Path;

import org.bukkit.Server;
import org.bukkit.plugin.java.JavaPlugin;

/** Starts the stand-in server with the plug-in, as its console would, on a config the test writes. */
abstract class ServerTest {
	static final Path CONFIG = Path.of("plugins/SuperHub/config.yml");

	Server server;

	/** Writes the config (none when null), then starts a server with the worlds world, nether, end and lobby. */
	JavaPlugin start(String config) throws Exception {
		Files.deleteIfExists(CONFIG);
		if (config != null) {
			Files.createDirectories(CONFIG.getParent());
			Files.writeString(CONFIG, config);
		}
		server = new Server("world", "nether", "end", "lobby");
		return server.load();
	}

	void run(String... lines) {
		for (String line : lines) {
			server.run(line);
		}
	}
}
