// Stand-in for the Paper API (the server is a host program, not rebuilt here): static access to the running server.
package org.bukkit;

import java.util.Collection;
import java.util.UUID;

import org.bukkit.entity.Player;
import org.bukkit.plugin.ServicesManager;
import org.bukkit.scheduler.BukkitScheduler;

public final class Bukkit {

    private static Server server;

    private Bukkit() {}

    public static Server getServer()                   { return server; }
    /**
     * This overwrites an earlier server, whereas Bukkit refuses a second one.
     */
    public static void setServer(Server s)             { server = s; }
    public static ServicesManager getServicesManager() { return server.getServicesManager(); }
    public static BukkitScheduler getScheduler()       { return server.getScheduler(); }
    public static Player getPlayer(String name)        { return server.getPlayer(name); }
    public static Player getPlayer(UUID id)            { return server.getPlayer(id); }
    public static Collection<Player> getOnlinePlayers() { return server.getOnlinePlayers(); }
}
