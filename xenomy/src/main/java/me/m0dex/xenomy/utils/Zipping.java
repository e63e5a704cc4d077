/*
 * Writes the given worlds into a single zip in the backups folder under the plugin's data folder,
 * named after the current time. For each world, populateFilesList fills the shared filesListInDir
 * with the absolute paths of every file under the top-level server-directory folder named like the
 * world. build then streams each of those files into a zip entry. Any IOException logs the error
 * and makes build return false.
 */
package me.m0dex.xenomy.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import me.m0dex.xenomy.Xenomy;

import org.bukkit.World;

public class Zipping {

	private Xenomy plugin = Xenomy.getInstance();

	List<String> filesListInDir;
	/**
	 * The pattern is day, short month, year, then hour-minute-second. Two backups in the same
	 * second share a name, and the later one truncates the earlier.
	 */
	SimpleDateFormat df = new SimpleDateFormat("dd-MMM-yyyy--HH-mm-ss");
	Calendar c;

	public boolean build(List<World> worlds) {
		c = Calendar.getInstance();
		plugin.getLogger().info("Building zip...");
		try {
			if (!new File(plugin.getDataFolder(), "backups").exists()) {
				new File(plugin.getDataFolder(), "backups").mkdirs();
			}
			try (FileOutputStream fos = new FileOutputStream(new File(new File(plugin.getDataFolder(), "backups"), df.format(c.getTime()) + ".zip"));
					ZipOutputStream zos = new ZipOutputStream(fos)) {
				for (World w : worlds) {
					// The absolute path keeps the trailing "."; with /srv/. a file at
					// /srv/./world/level.dat becomes the entry world/level.dat.
					File dir = new File(new File(".").getAbsolutePath());
					// Reset for each world so that one world's files are not zipped again under
					// the next.
					filesListInDir = new ArrayList<String>();
					populateFilesList(dir, w);
					for (String filePath : filesListInDir) {
						// Entry names are relative to the server directory
						ZipEntry ze = new ZipEntry(filePath.substring(dir.getAbsolutePath().length() + 1, filePath.length()));
						zos.putNextEntry(ze);
						try (FileInputStream fis = new FileInputStream(filePath)) {
							byte[] buffer = new byte[1024];
							int len;
							// Copies in 1024-byte chunks until read reports the end of the file.
							while ((len = fis.read(buffer)) > 0) {
								zos.write(buffer, 0, len);
							}
							zos.closeEntry();
						}
					}
					plugin.getLogger().info(w.getName() + " - Zipped");
				}
			}
			return true;
		} catch (IOException e) {
			plugin.getLogger().severe("Backup failed: " + e.getClass().getSimpleName());
			e.printStackTrace();
			return false;
		}
	}

	public void populateFilesList(File dir, World w) {
		File[] files = dir.listFiles();
		for (File f : files) {
			if (f.getName().equals(w.getName())) {
				populateFilesList(f);
			}
		}
	}

	/**
	 * Descends into every subdirectory and adds only regular files.
	 */
	public void populateFilesList(File dir) {
		File[] files = dir.listFiles();
		for (File f : files) {
			if (f.isFile()) {
				filesListInDir.add(f.getAbsolutePath());
			} else {
				populateFilesList(f);
			}
		}
	}
}
