package me.m0dex.xenomy.utils;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.java.JavaPlugin;

public class ConfigManager {

	private JavaPlugin plugin;
	private String folder, fileName;
	private File file;
	private FileConfiguration config;
	
	/**
	 * Keeps only the names: Xenomy builds this in a field initializer, before the plugin has a
	 * data folder, so the file is found in createNewFile.
	 */
	public ConfigManager(JavaPlugin plugin, String folder, String fileName) {
		this.plugin = plugin;
		this.folder = folder;
		this.fileName = fileName;
	}
	
	/**
	 * Creates <data folder>/<folder>/<fileName>, holding the header, when it is missing, then
	 * loads it.
	 */
	public void createNewFile(String message, String header) {
		plugin.getLogger().info(message);
		file = new File(new File(plugin.getDataFolder(), folder), fileName);
		
		if (!file.exists()) {
			try {
				file.getParentFile().mkdirs();
				Files.write(file.toPath(), header.getBytes(StandardCharsets.UTF_8));
			} catch (IOException e) {
				plugin.getLogger().severe("Could not create " + fileName + ": " + e.getMessage());
			}
		}
		config = YamlConfiguration.loadConfiguration(file);
	}
	
	public FileConfiguration getConfig() {
		return config;
	}
	
	public void saveConfig() {
		try {
			config.save(file);
		} catch (IOException e) {
			plugin.getLogger().severe("Could not save " + fileName + ": " + e.getMessage());
		}
	}
}
