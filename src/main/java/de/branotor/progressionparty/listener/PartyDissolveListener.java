/*
 * When a player quits, drops every invite sent to or from them. If they were in a party, it
 * schedules a check that dissolves that party once no member is online.
 */
package de.branotor.progressionparty.listener;

import de.branotor.progressionparty.Main;
import de.branotor.progressionparty.party.PartyData;

import java.util.Optional;
import java.util.UUID;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerQuitEvent;

public class PartyDissolveListener implements Listener {

    private final Main plugin;

    public PartyDissolveListener(Main plugin) {
        this.plugin = plugin;
    }

    @EventHandler
    public void onQuit(PlayerQuitEvent e) {
        UUID uuid = e.getPlayer().getUniqueId();
        plugin.inviteManager().cleanupPlayer(uuid);

        Optional<PartyData> partyOpt = plugin.partyManager().getPartyByPlayer(uuid);
        if (partyOpt.isEmpty()) return;

        // Only the id is captured, so if the party is disbanded before the task runs, the check
        // finds nothing and returns.
        UUID partyId = partyOpt.get().getPartyId();

        // 5 Ticks warten, damit der Player "offline" ist bevor wir prüfen
        plugin.getServer().getScheduler().runTaskLater(plugin, () ->
                plugin.partyManager().checkAndDissolveIfEmpty(partyId), 5L);
    }
}
