// Stand-in for the Paper server (a host program, not rebuilt here): holds the online players, loads plugins from
// plugin.yml on the classpath, and plays the host's part: players join, quit, type commands, ask for tab
// completion and right-click entities, and time passes tick by tick.
package org.bukkit;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerInteractEntityEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.ServicesManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.yaml.snakeyaml.Yaml;

public class Server {

    private final File folder;
    private final PluginManager pluginManager = new PluginManager();
    private final ServicesManager servicesManager = new ServicesManager();
    private final BukkitScheduler scheduler = new BukkitScheduler();
    private final List<JavaPlugin> plugins = new ArrayList<>();
    /** Every player who ever joined, by lower-case name; a player who joins again is the same player. */
    private final Map<String, Player> players = new LinkedHashMap<>();

    public final CommandSender console = new CommandSender() {
        @Override
        public void sendMessage(String message) { System.out.println("[console] " + message.replaceAll("§.", "")); }
        @Override
        public boolean hasPermission(String permission) { return true; }
    };

    public Server(File folder) {
        this.folder = folder;
        Bukkit.setServer(this);
    }

    public PluginManager getPluginManager()     { return pluginManager; }
    public ServicesManager getServicesManager() { return servicesManager; }
    public BukkitScheduler getScheduler()       { return scheduler; }

    /** Online players only, by name in any case. */
    public Player getPlayer(String name) {
        // Exact names only; Bukkit's getPlayer also matches a name prefix.
        Player p = players.get(name.toLowerCase());
        return p != null && p.online ? p : null;
    }

    public Player getPlayer(UUID id) {
        return getOnlinePlayers().stream().filter(p -> p.getUniqueId().equals(id)).findFirst().orElse(null);
    }

    public Collection<Player> getOnlinePlayers() {
        return players.values().stream().filter(p -> p.online).toList();
    }

    /** Loads the plugin that plugin.yml names, with its data folder at plugins/<name>/, and enables it. */
    public JavaPlugin loadPlugin() throws Exception {
        Map<String, Object> desc;
        try (InputStream in = getClass().getClassLoader().getResourceAsStream("plugin.yml")) {
            desc = new Yaml().load(in);
        }
        String name = (String) desc.get("name");
        JavaPlugin plugin = (JavaPlugin) Class.forName((String) desc.get("main")).getDeclaredConstructor().newInstance();
        Map<?, ?> commands = (Map<?, ?>) desc.getOrDefault("commands", Map.of());
        plugin.init(this, name, new File(folder, "plugins/" + name), commands.keySet().stream().map(String::valueOf).toList());
        plugins.add(plugin);
        plugin.onEnable();
        return plugin;
    }

    public void disablePlugins() {
        // This only calls onDisable; Bukkit also unregisters the plugin's services, listeners and
        // tasks.
        plugins.forEach(JavaPlugin::onDisable);
        plugins.clear();
    }

    public Player join(String name, Location location) {
        // A rejoining player gets the same object back; Paper makes a new Player on each login.
        Player p = players.computeIfAbsent(name.toLowerCase(), k -> new Player(name));
        p.location = location;
        p.online = true;
        return p;
    }

    public void quit(Player player) {
        pluginManager.callEvent(new PlayerQuitEvent(player));
        player.online = false;
    }

    /** Runs a typed line such as "/pparty invite Bob" for the sender. */
    public void dispatch(CommandSender sender, String line) {
        String[] words = line.replaceFirst("^/", "").split(" ");
        PluginCommand cmd = command(words[0]);
        if (cmd == null) sender.sendMessage("Unknown command. Type \"/help\" for help.");
        else cmd.execute(sender, words[0], List.of(words).subList(1, words.length).toArray(new String[0]));
    }

    /** The completions for a partly typed line; a trailing space starts a new, empty argument. */
    public List<String> tabComplete(CommandSender sender, String line) {
        String[] words = line.replaceFirst("^/", "").split(" ", -1);
        PluginCommand cmd = command(words[0]);
        if (cmd == null || words.length < 2) return List.of();
        return cmd.tabComplete(sender, words[0], List.of(words).subList(1, words.length).toArray(new String[0]));
    }

    public void interact(Player player, Entity entity, EquipmentSlot hand) {
        pluginManager.callEvent(new PlayerInteractEntityEvent(player, entity, hand));
    }

    private PluginCommand command(String label) {
        return plugins.stream().map(p -> p.getCommand(label.toLowerCase())).filter(c -> c != null).findFirst().orElse(null);
    }
}
