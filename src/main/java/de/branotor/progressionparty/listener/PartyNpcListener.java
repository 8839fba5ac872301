package de.branotor.progressionparty.listener;

import de.branotor.progressionparty.Main;

import org.bukkit.NamespacedKey;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerInteractEntityEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.persistence.PersistentDataType;

/**
 * Öffnet das Party-Menü beim Rechtsklick auf den Party-NPC.
 * Erkennung ausschliesslich über PersistentDataContainer (PDC Key aus config.yml).
 */
public class PartyNpcListener implements Listener {

    private final Main plugin;
    private final NamespacedKey npcKey;

    public PartyNpcListener(Main plugin) {
        this.plugin = plugin;
        // The config value must have the form "namespace:key"; a value without a colon makes
        // parts[1] throw and the listener cannot be built.
        String[] parts = plugin.config().getNpcPdcKey().split(":");
        this.npcKey = new NamespacedKey(parts[0], parts[1]);
    }

    @EventHandler
    public void onInteract(PlayerInteractEntityEvent e) {
        // Doppeltes Event vermeiden (Haupt/Nebenhand)
        if (e.getHand() != EquipmentSlot.HAND) return;

        // 1. Hat die Entity den NPC-PDC-Key?
        // Only a BYTE-typed value under the key counts; the stored byte value itself is not
        // checked.
        if (!e.getRightClicked().getPersistentDataContainer().has(npcKey, PersistentDataType.BYTE)) return; // Nicht unser NPC

        // 2. Interaktion abbrechen
        e.setCancelled(true);

        // 3. Party-Menü öffnen
        plugin.bookGui().open(e.getPlayer());
    }
}
