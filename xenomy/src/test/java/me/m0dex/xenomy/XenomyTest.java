/*
 * Each test starts from an emptied working folder, builds a server with three worlds, loads the
 * plug-in from the build's classes folder and joins an admin holding xenomy.admin. Tests then act
 * as players and the console would, through chat lines, dispatched commands and manual ticks. They
 * check the color-stripped messages each player received and the files left on disk. reloadWith
 * edits a file under plugins/Xenomy and runs /xenomy reload so the plug-in reads it again.
 */
package me.m0dex.xenomy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Comparator;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import me.m0dex.xenomy.utils.Lang;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.Server;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.junit.Before;
import org.junit.Test;

/**
 * Runs the plug-in from target/classes on the stand-in server, whose folder is the working
 * directory, target/server.
 */
public class XenomyTest {
	private static final String DENIED = "[Xenomy] You don't have permission to do that!";
	private Server server;
	private Player admin;

	@Before
	public void start() throws Exception {
		// Deletes deepest paths first, because reverse order puts children before their parents,
		// so each folder is empty when its turn comes; the working folder itself is kept, and
		// every test gets fresh config, messages, worlds and backups.
		try (Stream<Path> files = Files.walk(Paths.get("."))) {
			files.sorted(Comparator.reverseOrder()).filter(path -> !path.equals(Paths.get("."))).forEach(path -> path.toFile().delete());
		}
		server = new Server("world", "world_nether", "world_the_end");
		// Enabling happens inside load, so config.yml and messages.yml exist once this returns.
		server.load(new File("../classes"));
		admin = server.join("admin", "world", "xenomy.admin");
	}

	private static String text(Player player) {
		// Color codes are stripped so assertions compare plain text, one received message per
		// line.
		return ChatColor.stripColor(String.join("\n", player.messages));
	}

	private static int count(Player player, String message) {
		// The limit -1 keeps trailing empty pieces, so pieces minus one counts every occurrence:
		// "a X b X" split on X gives three pieces, count 2; quote makes [ and . literal.
		return text(player).split(Pattern.quote(message), -1).length - 1;
	}

	private static YamlConfiguration load(String file) {
		return YamlConfiguration.loadConfiguration(new File("plugins/Xenomy", file));
	}

	private void reloadWith(String file, String yaml) throws Exception {
		Files.write(Paths.get("plugins/Xenomy", file), yaml.getBytes(StandardCharsets.UTF_8));
		server.chat(admin, "/xenomy reload");
	}

	@Test
	public void startWritesConfigAndMessages() {
		assertEquals(360, load("config.yml").getInt("autobackup.interval", 0));
		YamlConfiguration messages = load("messages.yml");
		for (Lang lang : Lang.values()) {
			assertEquals(lang.getDefault(), messages.getString(lang.getPath(), null));
		}
	}

	@Test
	public void saveBroadcastsEachWorld() throws Exception {
		Player steve = server.join("steve", "world_nether");
		server.chat(admin, "/xenomy save");
		assertEquals("[Xenomy] Saving worlds...\nworld - Saved\nworld_nether - Saved\nworld_the_end - Saved\n[Xenomy] Worlds successfully saved!", text(steve));
		assertTrue(new File("world_the_end/level.dat").exists());
	}

	@Test
	public void backupZipsEachWorld() throws Exception {
		// The console sender has every permission; admin still receives the broadcasts.
		server.dispatchCommand(server.getConsoleSender(), "xenomy backup");
		assertTrue(text(admin).endsWith("saved!\n[Xenomy] Creating backup...\n[Xenomy] Backup created!"));
		File zip = new File("plugins/Xenomy/backups").listFiles()[0];
		// Two digits, a dash-free part, four digits, a double dash, then three two-digit groups.
		assertTrue(zip.getName().matches("\\d\\d-[^-]+-\\d{4}--\\d\\d-\\d\\d-\\d\\d\\.zip"));
		try (ZipFile entries = new ZipFile(zip)) {
			assertEquals(Arrays.asList("world/level.dat", "world_nether/level.dat", "world_the_end/level.dat"),
					entries.stream().map(ZipEntry::getName).sorted().collect(Collectors.toList()));
		}
	}

	@Test
	public void wrongUseIsAnswered() throws Exception {
		Player steve = server.join("steve", "world");
		server.chat(admin, "/xenomy");
		server.chat(admin, "/xenomy foo");
		assertEquals("[Xenomy] Not enough arguments!\n[Xenomy] Invalid arguments!", text(admin));
		for (String sub : new String[] { "save", "backup", "reload" }) {
			server.chat(steve, "/xenomy " + sub);
		}
		assertEquals(DENIED + "\n" + DENIED + "\n" + DENIED, text(steve));
	}

	@Test
	public void reloadTakesEditedConfigAndTimedTasksRunOnceAnInterval() throws Exception {
		reloadWith("config.yml", "autosave:\n  enabled: true\n  interval: 1\nautobackup:\n  enabled: true\n  interval: 2\n");
		// A second reload: if the old tasks were kept, two autosave tasks would both run at tick
		// 1200 and the count there would be 2.
		server.chat(admin, "/xenomy reload");
		assertEquals(2, count(admin, "Successfully reloaded Xenomy!"));
		// Intervals of 1 and 2 minutes give 1200 and 2400 ticks, so autosave runs at ticks 1200
		// and 2400 and the backup at 2400.
		for (int tick = 1; tick <= 2400; tick++) {
			server.tick();
			if (tick == 1199) {
				assertEquals(0, count(admin, "Saving worlds..."));
			} else if (tick == 1200) {
				assertEquals(1, count(admin, "Saving worlds..."));
				assertEquals(0, count(admin, "Creating backup..."));
			}
		}
		// The autosave and the backup's own save.
		assertEquals(3, count(admin, "Saving worlds..."));
		assertEquals(1, count(admin, "Backup created!"));
	}

	@Test
	public void editedMessagesAreUsedAndDeletedOnesWrittenBack() throws Exception {
		reloadWith("messages.yml", "save: '&bStoring worlds...'\n");
		server.chat(admin, "/xenomy save");
		// Checks the unstripped message, so the & codes of the prefix and of the edited text were
		// translated.
		assertTrue(admin.messages.contains("\u00a77[\u00a72Xenomy\u00a77] \u00a7bStoring worlds..."));
		// The edited entry survives the reload's save, while the reload key, missing from the
		// written file, comes back with its default.
		assertEquals("&bStoring worlds...", load("messages.yml").getString("save", null));
		assertEquals(Lang.RELOAD.getDefault(), load("messages.yml").getString("reload", null));
	}

	@Test
	public void splitChatKeepsPlainChatInItsWorld() throws Exception {
		reloadWith("config.yml", "splitchat: true\n");
		Player steve = server.join("steve", "world");
		Player alex = server.join("alex", "world_nether", "xenomy.admin.shout");
		Player watcher = server.join("watcher", "world_the_end", "xenomy.admin.allchats");
		server.chat(steve, "hello");
		server.chat(alex, "!hi");
		server.chat(steve, "!hi");
		// steve gets his own plain chat; alex's ! line goes to every world as GLOBAL; steve lacks
		// xenomy.admin.shout and is refused.
		assertEquals("<steve> hello\n[GLOBAL] alex >> hi\n" + DENIED, text(steve));
		assertEquals("[GLOBAL] alex >> hi", text(alex));
		assertEquals("[world] steve >> hello\n[GLOBAL] alex >> hi", text(watcher));
	}

	@Test
	public void chatIsLeftAloneWithoutSplitChat() throws Exception {
		Player alex = server.join("alex", "world_nether");
		server.chat(admin, "!hi");
		// Without splitchat, the leading ! is kept and the line goes out as ordinary chat.
		assertEquals("<admin> !hi", text(alex));
	}

	@Test
	public void failedSaveAndBackupAreReported() throws Exception {
		// A plain file named world_nether keeps World.save from making that folder, so writing
		// level.dat there throws for that world alone.
		Files.write(Paths.get("world_nether"), new byte[0]);
		server.chat(admin, "/xenomy save");
		assertEquals("[Xenomy] Saving worlds...\nworld - Saved\nworld_nether - Failed\nworld_the_end - Saved\n[Xenomy] Save failed!", text(admin));
		assertTrue(new File("world_the_end/level.dat").exists());
		Files.delete(Paths.get("world_nether"));
		// Likewise, a file at the backups path makes the backup fail.
		Files.write(Paths.get("plugins/Xenomy/backups"), new byte[0]);
		server.chat(admin, "/xenomy backup");
		assertTrue(text(admin).endsWith("[Xenomy] Creating backup...\n[Xenomy] Backup failed!"));
	}
}
