// Stand-in for the Paper API: what an executor is handed; the server knows each command by its plugin.yml name.
package org.bukkit.command;

public abstract class Command {}
