/*
 * Holds each plugin chat message with a built-in default, looked up in a language config by a key
 * derived from the constant's name. setFile must run before any getConfigValue call, because LANG
 * starts null.
 */
package me.m0dex.xenomy.utils;

import org.bukkit.ChatColor;
import org.bukkit.configuration.file.FileConfiguration;

public enum Lang {
	
	PREFIX("&7[&2Xenomy&7]"),
	INVALID_ARGUMENTS("&cInvalid arguments!"),
	NOT_ENOUGH_ARGUMENTS("&cNot enough arguments!"),
	SAVE("&aSaving worlds..."),
	SAVED("&aWorlds successfully saved!"),
	SAVE_FAILED("&cSave failed!"),
	BACKUP_SAVE("&aCreating backup..."),
	BACKUP_SAVED("&aBackup created!"),
	BACKUP_FAILED("&cBackup failed!"),
	RELOAD("&aSuccessfully reloaded Xenomy!"),
	NO_PERMISSION("&cYou don't have permission to do that!"),
	PLAYER_NOT_ONLINE("&cPlayer is not online!"),
	NO_CONSOLE_COMMAND("&cYou cannot do this in console!");
	
	private String path;
	private String def;
	private static FileConfiguration LANG;
	
	Lang(String start) {
		// Builds the key from the name: NO_PERMISSION becomes "no-permission".
		this.path = this.name().toLowerCase().replace("_", "-");
		this.def = start;
	}
	
	public static void setFile(FileConfiguration config) {
		LANG = config;
	}
	
	public String getDefault() {
		return this.def;
	}
	
	public String getPath() {
		return this.path;
	}
	
	public String getConfigValue() {
		// Uses the default when the key is absent, then turns &-colour codes into chat colours.
		return ChatColor.translateAlternateColorCodes('&', LANG.getString(path, def));
	}
}
