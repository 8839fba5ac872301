// Stand-in for the Paper API.
package org.bukkit.plugin;

public enum ServicePriority { Normal }
