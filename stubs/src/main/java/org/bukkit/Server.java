// Stand-in for a Bukkit server: its folder is the working directory. It loads plug-ins, runs
// command lines, lets players chat and ticks the scheduler; main is its console.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;

public class Server {
	private final List<World> worlds = new ArrayList<World>();
	private final List<Player> players = new ArrayList<Player>();
	private final List<JavaPlugin> plugins = new ArrayList<JavaPlugin>();
	private final PluginManager pluginManager = new PluginManager();
	private final BukkitScheduler scheduler = new BukkitScheduler();
	private final CommandSender console = new CommandSender() {
		public boolean hasPermission(String name) {
			return true;
		}

		public void sendMessage(String message) {
			System.out.println(message);
		}
	};

	public Server(String... worldNames) {
		for (String name : worldNames) {
			worlds.add(new World(name));
		}
		Bukkit.setServer(this);
	}

	public List<World> getWorlds() {
		return worlds;
	}

	public BukkitScheduler getScheduler() {
		return scheduler;
	}

	public PluginManager getPluginManager() {
		return pluginManager;
	}

	public List<Player> getOnlinePlayers() {
		// Hands out the live, modifiable list; real Bukkit returns an unmodifiable view.
		return players;
	}

	public CommandSender getConsoleSender() {
		return console;
	}

	public int broadcastMessage(String message) {
		for (Player player : players) {
			player.sendMessage(message);
		}
		console.sendMessage(message);
		return players.size();
	}

	public void load(File source) throws Exception {
		plugins.add(JavaPlugin.load(this, source));
	}

	public World getWorld(String name) {
		for (World world : worlds) {
			if (world.getName().equals(name)) {
				return world;
			}
		}
		return null;
	}

	public Player join(String name, String world, String... permissions) {
		Player player = new Player(name, getWorld(world), permissions);
		players.add(player);
		return player;
	}

	public boolean dispatchCommand(CommandSender sender, String commandLine) {
		String[] words = commandLine.trim().split(" +");
		for (JavaPlugin plugin : plugins) {
			// Only the exact, case-sensitive name from plugin.yml matches; real Bukkit lowercases
			// the label and also accepts aliases and plugin:name.
			Command command = plugin.getCommand(words[0]);
			if (command != null) {
				return command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
			}
		}
		sender.sendMessage("Unknown command: " + words[0]);
		return false;
	}

	/**
	 * A message starting with / is the player's command; else each recipient left by the listeners
	 * gets "<name> message" unless one cancelled it.
	 */
	public void chat(Player player, String message) throws ReflectiveOperationException {
		if (message.startsWith("/")) {
			dispatchCommand(player, message.substring(1));
			return;
		}
		AsyncPlayerChatEvent event = new AsyncPlayerChatEvent(player, message, new HashSet<Player>(players));
		// Fired on the calling thread, while real Bukkit fires player chat asynchronously.
		pluginManager.callEvent(event);
		if (!event.isCancelled()) {
			for (Player recipient : event.getRecipients()) {
				// Always the original message in the default <name> format; real Bukkit uses the
				// event's format and message, which listeners may change.
				recipient.sendMessage("<" + player.getDisplayName() + "> " + message);
			}
		}
	}

	public void tick() {
		scheduler.tick();
	}

	/**
	 * One console line: join <player> <world> [permission ...], chat <player> <message>, or a
	 * console command.
	 */
	public void command(String line) throws ReflectiveOperationException {
		String[] words = line.trim().split(" +", 3);
		if (words[0].equals("join") && words.length > 2) {
			String[] rest = words[2].split(" +");
			join(words[1], rest[0], Arrays.copyOfRange(rest, 1, rest.length));
		} else if (words[0].equals("chat") && words.length > 2) {
			for (Player player : new ArrayList<Player>(players)) {
				if (player.getDisplayName().equals(words[1])) {
					chat(player, words[2]);
				}
			}
		} else if (!line.trim().isEmpty()) {
			dispatchCommand(console, line);
		}
	}

	public void stop() {
		for (JavaPlugin plugin : plugins) {
			plugin.onDisable();
		}
	}

	public static void main(String[] args) throws Exception {
		final Server server = new Server("world", "world_nether", "world_the_end");
		File[] jars = new File("plugins").listFiles((folder, name) -> name.endsWith(".jar"));
		for (File jar : jars == null ? new File[0] : jars) {
			server.load(jar);
		}
		new Timer(true).scheduleAtFixedRate(new TimerTask() {
			public void run() {
				synchronized (server) {
					server.tick();
				}
			}
		}, 50, 50);
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		String line;
		while ((line = in.readLine()) != null && !line.trim().equals("stop")) {
			synchronized (server) {
				try {
					server.command(line);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		synchronized (server) {
			server.stop();
		}
	}
}
