/*
 * Tests the update notice an op sees on joining: each case writes a two-entry JSON feed file,
 * points update_url at it, starts the server, then has an op join and returns that player's
 * messages.
 */
package fr.belsarix.superhub;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;

class UpdateCheckTest extends ServerTest {
	/** Starts on a feed whose newest file has that name (no feed file when null), and has an op join. */
	List<String> joinWithNewest(String name) throws Exception {
		Path feed = Path.of("feed.json");
		Files.deleteIfExists(feed);
		if (name != null) {
			// The second entry carries the name under test, and its beta release type and 1.8 game
			// version are what the expected notice reports.
			Files.writeString(feed, "[{\"name\": \"SuperHub v0.9\", \"releaseType\": \"release\", \"gameVersion\": \"1.7\"},"
					+ " {\"name\": \"" + name + "\", \"releaseType\": \"beta\", \"gameVersion\": \"1.8\"}]");
		}
		// toUri yields a file URI, so the feed is read from disk.
		assertTrue(start("update_url: '" + feed.toUri() + "'\n").isEnabled());
		run("op Steve", "join Steve");
		return server.player("Steve").messages;
	}

	@Test
	void anOpJoiningIsToldOfTheNewestFile() throws Exception {
		assertEquals(List.of("§eAn update is available: SuperHub v1.1 (beta for 1.8)"), joinWithNewest("SuperHub v1.1"));
	}

	@Test
	void noNoticeWhenTheNewestFileIsThisVersionOrTheFeedIsUnreadable() throws Exception {
		assertEquals(List.of(), joinWithNewest("SuperHub v1.0"));
		// With null the feed file is deleted and not rewritten, so update_url names a missing
		// file.
		assertEquals(List.of(), joinWithNewest(null));
	}
}
