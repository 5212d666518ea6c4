/*
 * Tests the superhub command, also reached by its alias shub, through the stub server. Enabling
 * writes the bundled config.yml only when none exists, reload rereads an edited file or writes a
 * deleted one back, and version answers the console. A sender without the permission gets the
 * configured refusal with its & colour code turned into §, and a missing or unknown argument sends
 * the usage with the label as typed.
 */
package fr.belsarix.superhub;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.util.List;

import org.junit.jupiter.api.Test;

class CommandsTest extends ServerTest {
	@Test
	void enablingWritesTheBundledConfigAndAnswersTheVersion() throws Exception {
		start(null);
		assertArrayEquals(getClass().getResourceAsStream("/config.yml").readAllBytes(), Files.readAllBytes(CONFIG));
		run("superhub version");
		assertEquals(List.of("§e[SuperHub] §aVersion: 1.0"), server.getConsoleSender().messages);
	}

	@Test
	void enablingKeepsAndReadsAnExistingConfig() throws Exception {
		assertEquals("mine", start("dont_have_permission: mine\n").getConfig().getString("dont_have_permission"));
		assertEquals("dont_have_permission: mine\n", Files.readString(CONFIG));
	}

	@Test
	void reloadReadsTheEditedConfigOrWritesADeletedOne() throws Exception {
		start("dont_have_permission: old\n");
		Files.writeString(CONFIG, "dont_have_permission: '&cnew'\n");
		// Steve is not op, so his reload is refused with the message that the console's reload has
		// just read from the edited file.
		run("shub reload", "as Steve superhub reload");
		assertEquals(List.of("§cnew"), server.player("Steve").messages);
		Files.delete(CONFIG);
		run("superhub reload");
		assertTrue(Files.exists(CONFIG));
		assertEquals(List.of("§e[SuperHub] §aReloaded config.yml !", "§e[SuperHub] §aCreated and loaded config.yml !"),
				server.getConsoleSender().messages);
	}

	@Test
	void versionWithoutPermissionSendsTheColouredRefusal() throws Exception {
		start("dont_have_permission: '&cNo'\n");
		run("as Steve shub version");
		assertEquals(List.of("§cNo"), server.player("Steve").messages);
	}

	@Test
	void noOrAnUnknownArgumentShowsTheUsage() throws Exception {
		start(null);
		run("shub", "superhub help");
		assertEquals(List.of("/shub <reload|version>", "/superhub <reload|version>"), server.getConsoleSender().messages);
	}
}
