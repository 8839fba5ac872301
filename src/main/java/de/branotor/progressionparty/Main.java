/*
 * Starts and stops the party plugin. On enable it builds the config, party manager, invite
 * manager, book GUI and API adapter, publishes the adapter through Bukkit's services manager, and
 * wires the pparty command and three event listeners. Commands and listeners receive this plugin
 * and reach the shared components through the accessors at the bottom. On disable only the service
 * registration is removed.
 */
package de.branotor.progressionparty;

import de.branotor.progressionapi.party.PartyApi;
import de.branotor.progressionparty.api.PartyApiImpl;
import de.branotor.progressionparty.command.PartyCommand;
import de.branotor.progressionparty.config.PartyConfig;
import de.branotor.progressionparty.gui.PartyBookGui;
import de.branotor.progressionparty.listener.PartyDissolveListener;
import de.branotor.progressionparty.listener.PartyNpcListener;
import de.branotor.progressionparty.listener.PartyXpListener;
import de.branotor.progressionparty.party.PartyInviteManager;
import de.branotor.progressionparty.party.PartyManager;

import org.bukkit.Bukkit;
import org.bukkit.command.PluginCommand;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.ServicePriority;
import org.bukkit.plugin.java.JavaPlugin;

public final class Main extends JavaPlugin {

    /**
     * Static handle to the running plugin, set at the start of onEnable and read through
     * getInstance.
     */
    private static Main instance;

    private PartyConfig config;
    private PartyManager partyManager;
    private PartyInviteManager inviteManager;
    private PartyBookGui bookGui;
    private PartyApiImpl partyApi;

    @Override
    public void onEnable() {
        // Assigned before any component is built, so code that calls getInstance while the
        // components below are being constructed already gets this plugin.
        instance = this;

        config = new PartyConfig(this);
        partyManager = new PartyManager(this);
        inviteManager = new PartyInviteManager(this);
        bookGui = new PartyBookGui(this);
        // The adapter takes the manager reference directly, so it has to be built after
        // partyManager exists.
        partyApi = new PartyApiImpl(partyManager);

        // Other plugins look the party API up through the services manager; this makes the adapter
        // the provider at Normal priority.
        Bukkit.getServicesManager().register(PartyApi.class, partyApi, this, ServicePriority.Normal);

        PluginCommand cmd = getCommand("pparty");
        // Bukkit's getCommand returns null when the command is not declared in the plugin
        // description. In that case the command is left unwired and no error is raised.
        if (cmd != null) {
            // A single handler instance serves both execution and tab completion.
            PartyCommand handler = new PartyCommand(this);
            cmd.setExecutor(handler);
            cmd.setTabCompleter(handler);
        }

        PluginManager pm = getServer().getPluginManager();
        pm.registerEvents(new PartyXpListener(this), this);
        pm.registerEvents(new PartyDissolveListener(this), this);
        pm.registerEvents(new PartyNpcListener(this), this);

        getLogger().info("ProgressionParty aktiviert.");
    }

    @Override
    public void onDisable() {
        // Withdraws the provider registered in onEnable so that service lookups stop returning
        // this adapter once the plugin is disabled.
        Bukkit.getServicesManager().unregister(PartyApi.class, partyApi);
        getLogger().info("ProgressionParty deaktiviert.");
    }

    public static Main getInstance() { return instance; }
    public PartyConfig config()                     { return config; }
    public PartyManager partyManager()              { return partyManager; }
    public PartyInviteManager inviteManager()       { return inviteManager; }
    public PartyBookGui bookGui()                   { return bookGui; }
}
