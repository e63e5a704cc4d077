package me.m0dex.xenomy;

import me.m0dex.xenomy.cmds.XenomyCommand;
import me.m0dex.xenomy.utils.ConfigManager;
import me.m0dex.xenomy.utils.Lang;
import me.m0dex.xenomy.utils.Zipping;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.World;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;

public class Xenomy extends JavaPlugin {

	private static Xenomy plugin;

	private ConfigManager messagesCfg = new ConfigManager(this, "", "messages.yml");
	public boolean autoSave;
	public boolean autoBackup;
	public int asInterval;
	public int abInterval;

	@Override
	public void onEnable() {
		// Set first: XenomyCommand and Zipping read getInstance() in their field initializers, so
		// it must hold this plugin before either is created.
		plugin = this;

		// Order matters: loadTasks reads the enabled flags and intervals that loadConfig sets, and
		// every message needs the file that loadLang hands to Lang.
		loadConfig("Loading config...");
		loadLang("Loading language file...");
		loadTasks(asInterval, abInterval, "Loading tasks...");
		registerCommands("Registering commands...");
	}

	@Override
	public void onDisable() {
	}

	private void loadConfig(String message) {
		getLogger().info(message);
		saveDefaultConfig();
		autoSave = getConfig().getBoolean("autosave.enabled", false);
		autoBackup = getConfig().getBoolean("autobackup.enabled", false);
		asInterval = getConfig().getInt("autosave.interval", 30);
		abInterval = getConfig().getInt("autobackup.interval", 360);
	}

	private void registerCommands(String message) {
		getLogger().info(message);
		getCommand("xenomy").setExecutor(new XenomyCommand());
	}

	private void loadLang(String message) {
		messagesCfg.createNewFile(message, "");
		Lang.setFile(messagesCfg.getConfig());
		for (Lang value : Lang.values()) {
			messagesCfg.getConfig().addDefault(value.getPath(), value.getDefault());
		}
		// Writes keys missing from messages.yml with their built-in text and keeps values already
		// set there.
		messagesCfg.getConfig().options().copyDefaults(true);
		messagesCfg.saveConfig();
	}

	private void loadTasks(int autoSaveMin, final int autoBackUpMin, String message) {
		getLogger().info(message);

		// Intervals are given in minutes; the scheduler works in ticks (20 per second)
		if (this.autoSave) {
			BukkitScheduler schedulerAS = getServer().getScheduler();
			// The default of 30 minutes gives 36000 ticks for both the delay and the period, so
			// the first save comes one interval after enabling, not at once.
			schedulerAS.scheduleSyncRepeatingTask(this, new Runnable() {
				@Override
				public void run() {
					saveWorlds();
				}
			}, (long) (autoSaveMin * 60 * 20), (long) (autoSaveMin * 60 * 20));
		}

		if (this.autoBackup) {
			BukkitScheduler schedulerAB = getServer().getScheduler();
			schedulerAB.scheduleSyncRepeatingTask(this, new Runnable() {
				@Override
				public void run() {
					backupWorlds();
				}
			}, (long) (autoBackUpMin * 60 * 20), (long) (autoBackUpMin * 60 * 20));
		}
	}

	public void backupWorlds() {
		// Saves first so the archive holds the worlds' current state.
		saveWorlds();
		Zipping zip = new Zipping();
		Bukkit.broadcastMessage(Lang.PREFIX.getConfigValue() + " " + Lang.BACKUP_SAVE.getConfigValue());
		if (zip.build(this.getServer().getWorlds())) {
			Bukkit.broadcastMessage(Lang.PREFIX.getConfigValue() + " " + Lang.BACKUP_SAVED.getConfigValue());
		} else {
			Bukkit.broadcastMessage(Lang.PREFIX.getConfigValue() + " " + Lang.BACKUP_FAILED.getConfigValue());
		}
	}

	public void saveWorlds() {
		// Stays true only if every world saved without an exception; with no worlds loaded,
		// success is still reported.
		boolean success = true;
		Bukkit.broadcastMessage(Lang.PREFIX.getConfigValue() + " " + Lang.SAVE.getConfigValue());
		for (World w : this.getServer().getWorlds()) {
			try {
				w.save();
				Bukkit.broadcastMessage(ChatColor.translateAlternateColorCodes('&', "&9" + w.getName() + "&r - &aSaved"));
			} catch (Exception ex) {
				Bukkit.broadcastMessage(ChatColor.translateAlternateColorCodes('&', "&9" + w.getName() + "&r - &cFailed"));
				success = false;
			}
		}
		if (success) {
			Bukkit.broadcastMessage(Lang.PREFIX.getConfigValue() + " " + Lang.SAVED.getConfigValue());
		} else {
			Bukkit.broadcastMessage(Lang.PREFIX.getConfigValue() + " " + Lang.SAVE_FAILED.getConfigValue());
		}
	}

	public void reloadPlugin() {
		getLogger().info("Reloading Xenomy...");
		// Config is reloaded before the tasks are rescheduled so new intervals and flags apply.
		loadConfig("Loading config...");
		loadLang("Loading language file...");
		// Cancels all of this plugin's tasks; without this, each reload would add another
		// repeating save or backup task.
		getServer().getScheduler().cancelTasks(this);
		loadTasks(asInterval, abInterval, "Loading tasks...");
		getLogger().info("Xenomy reloaded!");
	}

	public static Xenomy getInstance() {
		return plugin;
	}
}
