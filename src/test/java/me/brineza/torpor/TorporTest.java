/*
 * Plays the torpor plugin through a StandInServer: each test types joins, ticks, held items, hits
 * or /torpor commands, then checks what the server printed. Every test first deletes the config
 * file and starts a fresh server with Alice and Bob as ops and Carl without, so the plugin writes
 * its defaults again. run clears the shared buffer before its lines, torpor reads a value back
 * from /torpor debug, and level asks the plugin object directly.
 */
package me.brineza.torpor;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.bukkit.Bukkit;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import standin.StandInServer;

class TorporTest {
	private static final File CONFIG = new File("plugins/Torpor/config.yml");
	private final ByteArrayOutputStream out = new ByteArrayOutputStream();
	private StandInServer server;

	@BeforeEach
	void start() throws Exception {
		CONFIG.delete();
		restart();
	}

	private void restart() throws Exception {
		this.server = new StandInServer(new PrintStream(this.out, true));
		run("join Alice op", "join Bob op", "join Carl");
	}

	private String run(String... lines) {
		// Cleared first, so the result holds only these lines' output.
		this.out.reset();
		for (String line : lines) this.server.run(line);
		return this.out.toString();
	}

	private TorporLevel level(String name) {
		return ((torpor) this.server.plugin).getTorpor(Bukkit.getPlayer(name));
	}

	// as /torpor debug shows it; 0 where it shows none
	private double torpor(String name) {
		// An optional minus, then digits and dots: "Benommenheit: 12.5" gives 12.5.
		Matcher m = Pattern.compile("Benommenheit: (-?[\\d.]+)").matcher(run(name + " /torpor debug"));
		return m.find() ? Double.parseDouble(m.group(1)) : 0;
	}

	private static int count(String text, String part) {
		// The -1 limit keeps trailing empty pieces, so "a|b|" splits into 3 and counts 2.
		return text.split(Pattern.quote(part), -1).length - 1;
	}

	@Test
	void startWritesDefaultsAndAnswersInGerman() throws Exception {
		assertTrue(Files.readString(CONFIG.toPath()).contains("club-torpor: 7.0"));
		assertTrue(run("Alice /torpor").contains("Du bist hellwach."));
	}

	@Test
	void ticksLowerTorporAndLevelsBringEffects() {
		run("/torpor set Alice 50", "tick 200");
		// A drop of 4 in 200 ticks, the same 0.02 a tick the club test shows.
		assertEquals(46, torpor("Alice"), 1e-9);
		run("/torpor set Alice 0.1", "tick 20");
		assertEquals(0, torpor("Alice"));
		run("/torpor set Bob 20", "/torpor set Carl 50", "/torpor set Alice 80", "Alice glide", "tick 10");
		// Bob at 20 gets SLOW 0, Carl at 50 blindness and weakness, Alice at 80 SLOW 10, JUMP -5
		// and no glide.
		assertTrue(run("Bob look", "Carl look", "Alice look").matches("Bob: effects SLOW 0 \\(100 ticks\\), .*\nCarl: .*BLINDNESS 0 .*WEAKNESS 0 .*\nAlice: .*SLOW 10 .*JUMP -5 .*gliding false.*\n"));
		String[] values = { "10", "10.1", "40", "40.1", "70", "70.1" };
		for (int i = 0; i < 6; i++) {
			run("/torpor set Bob " + values[i]);
			// (i + 1) / 2 puts 10 in level 0, 10.1 and 40 in 1, 40.1 and 70 in 2, and 70.1 in 3,
			// so each bound belongs to the lower level.
			assertEquals(TorporLevel.values()[(i + 1) / 2], level("Bob"));
		}
	}

	@Test
	void statusShowsARedMarkForEachFullFivePointsOf20() {
		String[] values = { "23", "25", "100", "150" };
		int[] red = { 4, 5, 20, 20 };
		for (int i = 0; i < 4; i++) {
			String bar = run("/torpor set Alice " + values[i], "Alice /torpor");
			assertEquals(20, count(bar, "|"));
			// "91m|" is a red mark, as StandInServer.print turns code c into ANSI 91; 23 gives 4
			// and 150 is capped at 20.
			assertEquals(red[i], count(bar, "91m|"));
		}
		// out still holds the last batch, the one at 150.
		assertTrue(this.out.toString().contains("Du bist bewusstlos!"));
	}

	@Test
	void debugShowsLanguageItemsAndTorpor() {
		assertTrue(run("/torpor set Alice 12.5", "Alice /torpor debug").matches("(?s).*german.*Keule: STICK.*Narkosemittel: SLIME_BALL.*Benommenheit: 12.5.*"));
	}

	@Test
	void reloadTakesChangedSettings() throws Exception {
		Files.writeString(CONFIG.toPath(), Files.readString(CONFIG.toPath()).replace("7.0", "12.0").replace("language: german", "language: english"));
		assertTrue(run("Alice /torpor reload", "Alice hold STICK", "Alice hit Bob").contains("settings were reloaded"));
		// One hit now adds the reloaded 12, not 7.
		assertEquals(12, torpor("Bob"));
	}

	@Test
	void saveMakesTheHeldItemSpecialAcrossRestarts() throws Exception {
		run("Alice hold BREAD", "Alice /torpor save club", "Alice hold EGG", "Alice /torpor save arrow", "Alice hold ARROW", "Alice /torpor save stimulant");
		// The second pass follows a restart, so BREAD and EGG come back from the saved config;
		// eating the ARROW stimulant takes 20 to 5.
		for (int i = 0; i < 2; i++) {
			assertTrue(run("/torpor set Alice 20", "Alice hold ARROW", "Alice eat", "Alice /torpor debug").matches("(?s).*Keule: BREAD.*Narkosemittel: EGG.*Benommenheit: 5.0.*"));
			restart();
		}
	}

	@Test
	void setStoresTorporOfSelfOrNamedPlayer() {
		run("Alice /torpor set 30", "Alice /torpor set Bob 45");
		assertEquals(30, torpor("Alice"));
		assertEquals(45, torpor("Bob"));
	}

	@Test
	void getPutsTheItemInTheInventory() {
		assertTrue(run("Alice /torpor get arrow", "Alice /torpor get club", "Alice /torpor get stimulant", "Alice look").contains("inventory SLIME_BALL x1 STICK x1 MILK_BUCKET x1"));
	}

	@Test
	void preparedArrowHitsForArrowTorporAndOutlastsABlackoutShot() {
		// The click is cancelled and the SLIME_BALL used up, leaving an empty inventory.
		assertTrue(run("Alice hold SLIME_BALL", "Alice click", "Alice look").matches("(?s).*Betaeubungspfeil.*: cancelled.*inventory\\n"));
		run("/torpor set Alice 80", "Alice shoot Bob", "/torpor set Alice 0");
		assertTrue(run("Alice shoot Bob").contains("damage 0.0"));
		// 25 is a single arrow hit, so the shot at 80 added nothing and left the arrow prepared.
		assertEquals(25, torpor("Bob"));
	}

	@Test
	void clubHitAddsClubTorporWithoutDamageUpTo100() {
		assertTrue(run("Alice hold STICK", "Alice hit Bob").contains("damage 0.0"));
		assertEquals(7, torpor("Bob"));
		// 100 wears down to 69.8 in 151 runs, 106 would not
		run("/torpor set Bob 99", "Alice hit Bob", "tick 1510");
		// 99 plus 7 is capped at 100, and 30.2 wears off to 69.8, in the band up to 70.
		assertEquals(TorporLevel.STRONG, level("Bob"));
	}

	@Test
	void stimulantLowersTorporDownTo0() {
		run("/torpor set Alice 40", "Alice hold MILK_BUCKET", "Alice eat");
		// A stimulant takes 15; below that it stops at 0.
		assertEquals(25, torpor("Alice"));
		run("/torpor set Alice 5", "Alice hold MILK_BUCKET", "Alice eat");
		assertEquals(0, torpor("Alice"));
	}

	@Test
	void respawnResetsTorpor() {
		run("/torpor set Bob 50", "Bob respawn");
		assertEquals(0, torpor("Bob"));
	}

	@Test
	void blackoutCancelsAllButStatusAndSoftensFalls() {
		run("Bob hold EGG", "Bob throw", "/torpor set Bob 80", "Bob hold STICK");
		String shown = run("tick 1", "Bob place", "Bob break", "Bob bed", "Bob fish", "Bob fill", "Bob empty", "Bob click", "Bob eat",
				"Bob shoot Alice", "Bob throw", "Bob hit Alice", "Bob say hi", "Bob /torpor get club", "Bob /torpor", "Bob fall 7", "Bob look");
		// Thirteen events are cancelled, and the fall of 7 shows damage 2.0.
		assertEquals(13, count(shown, ": cancelled"));
		// The egg thrown while awake is removed at tick 1, once Bob is out, and an EGG sits beside
		// the held STICK.
		assertTrue(shown.matches("(?s).*egg is removed.*Preprocess.*: not cancelled.*damage 2.0.*STICK x1 EGG x1.*"));
	}

	@Test
	void loggerReachesTheConsole() {
		new Logger().log("hello");
		assertTrue(this.out.toString().matches("(?s).*CONSOLE: .*DEBUG .*hello.*"));
	}

	@Test
	void withoutPermissionOrWithBadArgumentsNothingChanges() {
		String shown = run("Carl /torpor set 50", "Carl /torpor debug", "Carl /torpor reload", "Carl /torpor save club", "Carl /torpor get club", "Carl look");
		// Carl joined without op, so set, debug, reload, save and get each refuse him.
		assertEquals(5, count(shown, "Berechtigung"));
		assertTrue(shown.endsWith("inventory\n") && level("Carl") == TorporLevel.NONE);
		// Each malformed call prints the usage line.
		assertEquals(5, count(run("Alice /torpor set", "Alice /torpor set x", "Alice /torpor set Nobody 5", "Alice /torpor get sword", "Alice /torpor save"), "/torpor [debug"));
	}

	@Test
	void settingsTurnItemsOffPickTheLanguageAndLetBlackedOutPlayersTalk() throws Exception {
		Files.writeString(CONFIG.toPath(), Files.readString(CONFIG.toPath()).replace("language: german", "language: english").replace(": true", ": false"));
		restart();
		String shown = run("Alice /torpor", "/torpor set Bob 80", "Bob say hi", "Alice hold STICK", "Alice hit Bob", "Bob /torpor debug", "/torpor set Alice 30",
				"Alice hold MILK_BUCKET", "Alice eat", "Alice hold SLIME_BALL", "Alice click", "Alice /torpor debug", "Alice look");
		// With every true setting false, blacked-out Bob chats, club and stimulant leave 80 and
		// 30, and the SLIME_BALL stays.
		assertTrue(shown.matches("(?s).*wide awake.*<Bob> hi.*Benommenheit: 80.0.*Benommenheit: 30.0.*SLIME_BALL x1.*"));
	}
}
