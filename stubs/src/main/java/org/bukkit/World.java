// Stand-in for the Bukkit server API: a world is its folder under the server's working directory.
package org.bukkit;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class World {
	private final String name;

	public World(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	/**
	 * Writes <name>/level.dat; throws when it cannot, e.g. where a plain file stands for the folder.
	 */
	public void save() {
		File folder = new File(name);
		folder.mkdirs();
		try {
			Files.write(new File(folder, "level.dat").toPath(), ("saved " + System.currentTimeMillis()).getBytes(StandardCharsets.UTF_8));
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}
}
