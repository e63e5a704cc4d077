/*
 * Handles chat only while the plugin's split-chat flag is on, and otherwise leaves the event
 * untouched. Messages starting with "!" are cancelled: senders with shout permission have them
 * broadcast with a global tag, and other senders get a no-permission notice. Any other message
 * goes only to players in the sender's world.
 */
package me.m0dex.xenomy.listeners;

import me.m0dex.xenomy.Xenomy;
import me.m0dex.xenomy.utils.Lang;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;

public class PlayerChatListener implements Listener {
	
	/**
	 * Read once when the listener is built, so the plugin instance must already be set.
	 */
	private Xenomy plugin = Xenomy.getInstance();
	
	@EventHandler
	public void onPlayerChat(AsyncPlayerChatEvent e) {
		if (plugin.splitChat) {
			Player player = e.getPlayer();
			
			// START OF GLOBAL CHAT //
			// Message begins with "!"
			if (e.getMessage().charAt(0) == '!' && player.hasPermission("xenomy.admin.shout")) {
				// Drops the leading "!", so "!hi" is broadcast as "hi".
				String message = e.getMessage().substring(1, e.getMessage().length());
				e.setCancelled(true);
				Bukkit.broadcastMessage(ChatColor.GRAY + "[" + ChatColor.BLUE + "GLOBAL" + ChatColor.GRAY + "] " + ChatColor.RESET + player.getDisplayName() + ChatColor.DARK_GRAY + " >> " + ChatColor.RESET + message);
			}
			
			// Message begins with "!" but player doesn't have permission
			else if (e.getMessage().charAt(0) == '!' && !player.hasPermission("xenomy.admin.shout")) {
				e.setCancelled(true);
				player.sendMessage(Lang.PREFIX.getConfigValue() + " " + Lang.NO_PERMISSION.getConfigValue());
			}
			// START OF NORMAL CHAT //
			// Message doesn't begin with "!"
			else {
				// Recipients are rebuilt from scratch. Players with the all-chats permission are
				// never re-added; they get a world-tagged copy instead, so each sees the message
				// once, wherever they are.
				e.getRecipients().clear();
				
				for (Player receiver : Bukkit.getOnlinePlayers()) {
					if (receiver.hasPermission("xenomy.admin.allchats")) { 
						receiver.sendMessage(ChatColor.GRAY + "[" + ChatColor.BLUE + player.getWorld().getName() + ChatColor.GRAY + "] " + ChatColor.RESET + player.getDisplayName() + ChatColor.DARK_GRAY + " >> " + ChatColor.RESET + e.getMessage());
					} else {
						if (player.getWorld().equals(receiver.getWorld())) {
							e.getRecipients().add(receiver);
						}
					}
				}
			}
		}
	}
}
