/*
 * Loads config.yml through the plugin and messages.yml from the data folder, then serves typed
 * party settings with built-in defaults and chat messages with color codes converted. The
 * constructor calls reload, so the getters work as soon as the object exists, and a later reload
 * swaps in fresh file contents.
 */
package de.branotor.progressionparty.config;

import de.branotor.progressionparty.Main;

import java.io.File;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

public class PartyConfig {

    private final Main plugin;
    private FileConfiguration cfg;
    private FileConfiguration messages;

    public PartyConfig(Main plugin) {
        this.plugin = plugin;
        reload();
    }

    public void reload() {
        plugin.saveDefaultConfig();
        plugin.reloadConfig();
        cfg = plugin.getConfig();

        File msgFile = new File(plugin.getDataFolder(), "messages.yml");
        // Copies the bundled messages.yml only when no file exists on disk, so a server owner's
        // edits are kept.
        if (!msgFile.exists()) plugin.saveResource("messages.yml", false);
        messages = YamlConfiguration.loadConfiguration(msgFile);
    }

    public int getMaxSize()              { return cfg.getInt("party.max-size", 5); }
    public double getShareFactor()       { return cfg.getDouble("party.xp.share-factor", 0.75); }
    public double getLastHitBonus()      { return cfg.getDouble("party.xp.last-hit-bonus", 0.15); }
    public double getShareRadius()       { return cfg.getDouble("party.xp.share-radius", 32.0); }
    public int getInviteTimeoutSeconds() { return cfg.getInt("party.invite-timeout-seconds", 30); }
    public String getNpcPdcKey()         { return cfg.getString("npc.pdc-key", "progressionparty:party_npc"); }

    public String getMsg(String key) {
        String raw = messages.getString(key, "§c[Party] Nachricht nicht gefunden: " + key);
        // Every ampersand becomes the section sign, including literal ones in the text. A missing
        // key yields the fallback text with the key appended.
        return raw.replace("&", "§");
    }
}
