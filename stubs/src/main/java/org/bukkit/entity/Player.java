// Stand-in for the Bukkit server API: a player keeps the messages it got and prints them.
package org.bukkit.entity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.bukkit.World;
import org.bukkit.command.CommandSender;

public class Player implements CommandSender {
	public final List<String> messages = new ArrayList<String>();
	private final String name;
	private final World world;
	private final List<String> permissions;

	public Player(String name, World world, String... permissions) {
		this.name = name;
		this.world = world;
		this.permissions = Arrays.asList(permissions);
	}

	public String getDisplayName() {
		return name;
	}

	public World getWorld() {
		return world;
	}

	@Override
	public boolean hasPermission(String name) {
		// Only names given at join count; real Bukkit also grants by operator status, permission
		// defaults and child permissions.
		return permissions.contains(name);
	}

	@Override
	public void sendMessage(String message) {
		messages.add(message);
		System.out.println("[" + name + "] " + message);
	}
}
