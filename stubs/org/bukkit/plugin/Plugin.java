// Stand-in for the Paper API: what owns listeners, services and tasks.
package org.bukkit.plugin;

public interface Plugin {}
