/*
 * Tests the plug-in's per-world reactions to join, quit, respawn, death, hits and world changes by
 * feeding the stub server console lines and ticks. It checks locations, messages, player state and
 * the commands recorded in server.commands. The settings used are those of the world the player is
 * in when the event fires, and the respawn teleport, the death refill and commands, and ghost mode
 * wait one scheduler tick.
 */
package fr.belsarix.superhub;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Set;

import org.bukkit.entity.Player;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.potion.PotionEffectType;
import org.junit.jupiter.api.Test;

class EventsTest extends ServerTest {
	/**
	 * With timer 40, ghost mode starts on the tick after death and lasts 40 ticks: dying at tick 0
	 * makes Steve a ghost at tick 1, he still flies at tick 40 and is restored at tick 41.
	 */
	static final String GHOST_MODE = """
			worlds:
			  world:
			    commands:
			      onDeath: {enabled: true, cancelEvent: true, ghostMode: {enabled: true, timer: 40}}
			""";

	String where(String player) {
		return server.player(player).getLocation().toString();
	}

	@Test
	void joinTeleportsToTheTargetOfThePlayersWorld() throws Exception {
		start("""
				worlds:
				  world:
				    teleportation:
				      onConnection: {enabled: true, teleportTo: worldSpawn, location: {world: end}, sendMessage: true, message: '&aHi'}
				  nether:
				    teleportation:
				      onConnection: {enabled: true, teleportTo: serverSpawn, sendMessage: false, message: Hi}
				  end:
				    teleportation:
				      onConnection: {enabled: true, teleportTo: location, location: {x: 5, y: 70, z: 6}, sendMessage: true, message: Hi}
				""");
		// A to D are ops, but E is not, and stays at the spawn with no message. B joins the
		// nether, whose serverSpawn target is the main world's spawn, and the lobby has no
		// settings, so D stays where he joined.
		run("op A", "op B", "op C", "op D", "join A", "join B nether", "join C end", "join D lobby", "join E");
		assertEquals(List.of("end 0.0 64.0 0.0", "world 0.0 64.0 0.0", "end 5.0 70.0 6.0", "lobby 0.0 64.0 0.0", "world 0.0 64.0 0.0"),
				List.of(where("A"), where("B"), where("C"), where("D"), where("E")));
		assertEquals(List.of(List.of("§aHi"), List.of(), List.of("Hi"), List.of(), List.of()), List.of(server.player("A").messages,
				server.player("B").messages, server.player("C").messages, server.player("D").messages, server.player("E").messages));
	}

	@Test
	void joinDispatchesTheCommandsAsTheConsole() throws Exception {
		start("""
				worlds:
				  world:
				    commands:
				      onConnection: {enabled: true, commands: ['give %player% apple', 'say hi']}
				""");
		run("op Steve", "join Steve");
		// %player% becomes the joining player's name, and each line is dispatched in the listed
		// order.
		assertEquals(List.of("give Steve apple", "say hi"), server.commands);
	}

	@Test
	void respawnTeleportsOneTickLaterByTheWorldDiedIn() throws Exception {
		start("""
				worlds:
				  nether:
				    teleportation:
				      onRespawn: {enabled: true, teleportTo: location, location: {x: 1, y: 2, z: 3}, sendMessage: true, message: '&aBack'}
				    commands:
				      onRespawn: {enabled: true, commands: ['say &a%player% is back']}
				""");
		run("op Steve", "join Steve nether", "respawn Steve");
		// Right after the respawn, Steve is still at the main world's spawn, the stub's respawn
		// point, while the nether's commands have already run with &a turned into §a.
		assertEquals("world 0.0 64.0 0.0", where("Steve"));
		assertEquals(List.of("say §aSteve is back"), server.commands);
		run("tick");
		assertEquals("nether 1.0 2.0 3.0", where("Steve"));
		assertEquals(List.of("§aBack"), server.player("Steve").messages);
	}

	@Test
	void quitDispatchesTheDisconnectionCommands() throws Exception {
		start("""
				worlds:
				  world:
				    commands:
				      onDisconnection: {enabled: true, commands: ['say bye %player%']}
				""");
		run("op Steve", "join Steve", "quit Steve");
		assertEquals(List.of("say bye Steve"), server.commands);
	}

	@Test
	void deathClearsTheMessageThenRefillsAndDispatchesOneTickLater() throws Exception {
		start("""
				worlds:
				  world:
				    commands:
				      onDeath: {enabled: true, removeDeathMessage: true, cancelEvent: true, commands: ['say %player% fell']}
				""");
		run("op Steve", "join Steve");
		Player steve = server.player("Steve");
		// The event is fired directly so that its death message can be read back, and zero health
		// with a food level of 3 shows the refill that follows.
		steve.health = 0;
		steve.foodLevel = 3;
		PlayerDeathEvent death = new PlayerDeathEvent(steve, "Steve died");
		server.getPluginManager().callEvent(death);
		assertEquals("", death.getDeathMessage());
		assertEquals(List.of(), server.commands);
		// The message is cleared at once, but the commands and the refill to 20 wait for the next
		// tick.
		run("tick");
		assertEquals(List.of("say Steve fell"), server.commands);
		assertEquals(20, steve.health);
		assertEquals(20, steve.foodLevel);
	}

	@Test
	void ghostModeLastsForItsTimer() throws Exception {
		start(GHOST_MODE);
		// Seer is op and Alex holds only superhub.teleport.onconnection, and only Alex ends up
		// with Steve hidden.
		run("op Steve", "op Seer", "perm Alex superhub.teleport.onconnection", "join Steve", "join Seer", "join Alex", "die Steve", "tick");
		Player steve = server.player("Steve");
		assertEquals("world 0.0 69.0 0.0", where("Steve"));
		assertTrue(steve.flying && steve.allowFlight && !steve.canPickupItems);
		assertEquals(Set.of(server.player("Alex")), steve.hiddenFrom);
		assertEquals(Set.of(PotionEffectType.INVISIBILITY, PotionEffectType.REGENERATION), steve.effects.keySet());
		run("tick 39");
		assertTrue(steve.flying);
		run("tick");
		assertFalse(steve.flying || steve.allowFlight || !steve.canPickupItems);
		assertEquals(Set.of(), steve.hiddenFrom);
		assertEquals(Set.of(), steve.effects.keySet());
	}

	@Test
	void ghostsCannotHitAndAreRefilledWhenHit() throws Exception {
		start(GHOST_MODE);
		// Steve is a ghost by the time he hits Alex, so the hit is cancelled and Alex keeps 20
		// health.
		run("op Steve", "join Steve", "join Alex", "join Bob", "die Steve", "tick", "hit Steve Alex 5");
		assertEquals(20, server.player("Alex").health);
		server.player("Steve").health = 10;
		// Hit by Alex, the ghost Steve is refilled from 10 to 20, while Bob, who is not a ghost,
		// drops from 20 to 15.
		run("hit Alex Steve 5", "hit Alex Bob 5");
		assertEquals(20, server.player("Steve").health);
		assertEquals(15, server.player("Bob").health);
	}

	@Test
	void worldChangeRunsTheLeftWorldsCommandsFirst() throws Exception {
		start("""
				worlds:
				  world:
				    commands:
				      onWorldChangeFrom: {enabled: true, commands: ['say %player% left']}
				  nether:
				    commands:
				      onWorldChangeTo: {enabled: true, commands: ['say %player% came']}
				""");
		// Leaving the main world runs its onWorldChangeFrom commands before the nether's
		// onWorldChangeTo commands.
		run("op Steve", "join Steve", "goto Steve nether");
		assertEquals(List.of("say Steve left", "say Steve came"), server.commands);
	}
}
