// Stand-in for the Bukkit server API: only what the plug-in calls.
package org.bukkit.plugin;

public interface Plugin {
}
