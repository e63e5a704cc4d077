/*
 * Handles the xenomy command. With no arguments it sends a not-enough-arguments message; otherwise
 * the first argument picks save, backup or reload, and each of these needs the xenomy.admin
 * permission. Any other first argument gets an invalid-arguments reply. Every reply is a Lang
 * prefix and a message joined by a space.
 */
package me.m0dex.xenomy.cmds;

import me.m0dex.xenomy.Xenomy;
import me.m0dex.xenomy.utils.Lang;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;

public class XenomyCommand implements CommandExecutor {

	/**
	 * Taken from the singleton when this executor is created, so it can go stale after a reload.
	 */
	private Xenomy plugin = Xenomy.getInstance();

	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
		if (cmd.getName().equalsIgnoreCase("xenomy")) {
			if (args.length > 0) {
				if (args[0].equalsIgnoreCase("save")) {
					if (sender.hasPermission("xenomy.admin")) {
						plugin.saveWorlds();
					} else {
						sender.sendMessage(Lang.PREFIX.getConfigValue() + " " + Lang.NO_PERMISSION.getConfigValue());
					}
				} else if (args[0].equalsIgnoreCase("backup")) {
					if (sender.hasPermission("xenomy.admin")) {
						plugin.backupWorlds();
					} else {
						sender.sendMessage(Lang.PREFIX.getConfigValue() + " " + Lang.NO_PERMISSION.getConfigValue());
					}
				} else if (args[0].equalsIgnoreCase("reload")) {
					if (sender.hasPermission("xenomy.admin")) {
						plugin.reloadPlugin();
						// Re-reads the singleton so later commands use whatever instance
						// getInstance returns after the reload.
						plugin = Xenomy.getInstance();
						sender.sendMessage(Lang.PREFIX.getConfigValue() + " " + Lang.RELOAD.getConfigValue());
					} else {
						sender.sendMessage(Lang.PREFIX.getConfigValue() + " " + Lang.NO_PERMISSION.getConfigValue());
					}
				} else {
					sender.sendMessage(Lang.PREFIX.getConfigValue() + " " + Lang.INVALID_ARGUMENTS.getConfigValue());
				}
			} else {
				showHelp(sender);
			}
		}
		// Returning true on every path, even for another command name, stops Bukkit from printing
		// the command's usage text.
		return true;
	}

	public void showHelp(CommandSender sender) {
		sender.sendMessage(Lang.PREFIX.getConfigValue() + " " + Lang.NOT_ENOUGH_ARGUMENTS.getConfigValue());
	}
}
