// Stand-in for the Paper API: a command declared in plugin.yml; the server hands typed lines to its executor.
package org.bukkit.command;

import java.util.List;

public class PluginCommand extends Command {

    private CommandExecutor executor;
    private TabCompleter completer;

    public void setExecutor(CommandExecutor executor)    { this.executor = executor; }
    public void setTabCompleter(TabCompleter completer) { this.completer = completer; }

    /** Without an executor the command does nothing, as a declared but unhandled command on Paper. */
    public boolean execute(CommandSender sender, String label, String[] args) {
        return executor == null || executor.onCommand(sender, this, label, args);
    }

    public List<String> tabComplete(CommandSender sender, String label, String[] args) {
        // With no completer this gives nothing; Bukkit falls back to player names.
        return completer == null ? List.of() : completer.onTabComplete(sender, this, label, args);
    }
}
