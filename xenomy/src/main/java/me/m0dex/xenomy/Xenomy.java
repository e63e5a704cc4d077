package me.m0dex.xenomy;

import java.util.Iterator;

import me.m0dex.xenomy.cmds.XenomyCommand;
import me.m0dex.xenomy.listeners.PlayerChatListener;
import me.m0dex.xenomy.utils.ConfigManager;
import me.m0dex.xenomy.utils.Lang;
import me.m0dex.xenomy.utils.Zipping;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.World;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;

public class Xenomy extends JavaPlugin {
	private static Xenomy plugin;
	private ConfigManager messagesCfg = new ConfigManager(this, "", "messages.yml");

	public boolean autoSave, autoBackup, splitChat;
	
	public int asInterval, abInterval;
	
	@Override
	public void onEnable() {
		// Must be set before registerListeners, because PlayerChatListener reads getInstance()
		// when it is constructed.
		// Set first: XenomyCommand and Zipping read getInstance() in their field initializers, so
		// it must hold this plugin before either is created.
		plugin = this;
		
		loadConfig("Loading config...");
		loadLang("Loading language file...");
		// Runs after loadConfig, which sets the flags and intervals passed here, and after
		// loadLang, because the tasks broadcast Lang messages.
		loadTasks(asInterval, abInterval, "Loading tasks...");
		registerCommands("Registering commands...");
		registerListeners("Registering listeners...");
	}

	@Override
	public void onDisable() {
		
	}

	private void loadConfig(String message) {
		getLogger().info(message);
		
		this.saveDefaultConfig();
		// getConfig() keeps what it first loaded, so the file is read again here for reloads.
		this.reloadConfig();
		
		autoSave = getConfig().getBoolean("autosave.enabled", false);
		autoBackup = getConfig().getBoolean("autobackup.enabled", false);
		asInterval = getConfig().getInt("autosave.interval", 30);
		abInterval = getConfig().getInt("autobackup.interval", 360);
		splitChat = getConfig().getBoolean("splitchat", false);
	}
	
	private void loadLang(String message) {
		messagesCfg.createNewFile(message, "");
		Lang.setFile(messagesCfg.getConfig());
		
		// Together with copyDefaults, this adds only the keys missing from messages.yml and leaves
		// edited entries as they are.
		for (Lang value : Lang.values()) {
			messagesCfg.getConfig().addDefault(value.getPath(), value.getDefault());
		}
		
		messagesCfg.getConfig().options().copyDefaults(true);
		messagesCfg.saveConfig();
	}
	
	private void loadTasks(int autoSaveMin, int autoBackUpMin, String message) {
		getLogger().info(message);
		
		// Intervals are given in minutes; the scheduler works in ticks (20 per second)
		if (autoSave) {		
			BukkitScheduler schedulerAS = getServer().getScheduler();
			// The default of 30 minutes gives 36000 ticks for both the delay and the period, so
			// the first save comes one interval after enabling, not at once.
			schedulerAS.scheduleSyncRepeatingTask(this, new Runnable() {
				public void run() {
					saveWorlds();
				}
			}, autoSaveMin * 60 * 20, autoSaveMin * 60 * 20);
		}
		
		if (autoBackup) {
			BukkitScheduler schedulerAB = getServer().getScheduler();
			
			schedulerAB.scheduleSyncRepeatingTask(this, new Runnable() {
				public void run() {
					backupWorlds();
				}
			}, autoBackUpMin * 60 * 20, autoBackUpMin * 60 * 20);
		}
	}
	
	private void registerCommands(String message) {
		getLogger().info(message);
		getCommand("xenomy").setExecutor(new XenomyCommand());
	}
	
	private void registerListeners(String message) {
		getLogger().info(message);
		
		PluginManager pm = Bukkit.getPluginManager();
		pm.registerEvents(new PlayerChatListener(), this);
	}
	
	public void backupWorlds() {
		// Saves first so the archive holds the current world state.
		this.saveWorlds();
		Zipping zip = new Zipping();
		Bukkit.broadcastMessage(Lang.PREFIX.getConfigValue() + " " + Lang.BACKUP_SAVE.getConfigValue());
		if (zip.build(getServer().getWorlds())) {
			Bukkit.broadcastMessage(Lang.PREFIX.getConfigValue() + " " + Lang.BACKUP_SAVED.getConfigValue());
		} else {
			Bukkit.broadcastMessage(Lang.PREFIX.getConfigValue() + " " + Lang.BACKUP_FAILED.getConfigValue());
		}
	}
	
	public void saveWorlds() {
		// One failed world marks the whole run failed, but the loop still tries every remaining
		// world.
		// Stays true only if every world saved without an exception; with no worlds loaded,
		// success is still reported.
		boolean success = true;
		
		Bukkit.broadcastMessage(Lang.PREFIX.getConfigValue() + " " + Lang.SAVE.getConfigValue());
		for (World w : getServer().getWorlds()) {		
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
	
	/**
	 * Returns null until onEnable has run.
	 */
	public static Xenomy getInstance() {
		return plugin;
	}

}
