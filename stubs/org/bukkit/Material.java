// Stand-in for the Paper API: the one material the plugin uses.
package org.bukkit;

public enum Material { WRITTEN_BOOK }
