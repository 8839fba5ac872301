/*
 * Keeps at most one open invite per invited player, mapping the invited player to the inviter,
 * along with one scheduled timeout task per invite. invite fills both maps. accept, deny,
 * cleanupPlayer and the timeout itself remove the entry and its task, which keeps the two maps in
 * step. The timeout is a runTaskLater task and works on the same plain HashMaps.
 */
package de.branotor.progressionparty.party;

import de.branotor.progressionparty.Main;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitTask;

/**
 * Verwaltet ausstehende Party-Einladungen mit Timeout.
 */
public class PartyInviteManager {

    private final Map<UUID, UUID> pending = new HashMap<>();        // invited → inviter
    private final Map<UUID, BukkitTask> timeoutTasks = new HashMap<>();
    private final Main plugin;

    public PartyInviteManager(Main plugin) {
        this.plugin = plugin;
    }

    public boolean invite(Player inviter, Player target) {
        // A second invite to the same player fails while the first is open, even when it comes
        // from a different inviter.
        if (pending.containsKey(target.getUniqueId())) return false;

        pending.put(target.getUniqueId(), inviter.getUniqueId());
        int timeoutSec = plugin.config().getInviteTimeoutSeconds();

        // The delay is in ticks at 20 per second, so the default 30 s becomes 600 ticks. Messages
        // go out only if the invite was still pending when the task fired.
        BukkitTask task = Bukkit.getScheduler().runTaskLater(plugin, () -> {
            if (pending.remove(target.getUniqueId()) != null) {
                timeoutTasks.remove(target.getUniqueId());
                Player onlineTarget = Bukkit.getPlayer(target.getUniqueId());
                Player onlineInviter = Bukkit.getPlayer(inviter.getUniqueId());
                if (onlineTarget != null) onlineTarget.sendMessage(plugin.config().getMsg("invite-expired"));
                if (onlineInviter != null) onlineInviter.sendMessage(plugin.config().getMsg("invite-expired-inviter")
                        .replace("%player%", target.getName()));
            }
        }, timeoutSec * 20L);

        timeoutTasks.put(target.getUniqueId(), task);
        return true;
    }

    public boolean hasPendingInvite(UUID playerUuid) {
        return pending.containsKey(playerUuid);
    }

    /** Gibt den Inviter zurück und löscht die Einladung. */
    public UUID accept(UUID playerUuid) {
        // Returns null when no invite was pending.
        UUID inviter = pending.remove(playerUuid);
        cancelTimeout(playerUuid);
        return inviter;
    }

    public void deny(UUID playerUuid) {
        pending.remove(playerUuid);
        cancelTimeout(playerUuid);
    }

    public void cleanupPlayer(UUID playerUuid) {
        pending.remove(playerUuid);
        cancelTimeout(playerUuid);
        // Also drops invites this player sent, cancelling each one's timeout so no expiry message
        // fires later.
        pending.entrySet().removeIf(e -> {
            if (!e.getValue().equals(playerUuid)) return false;
            cancelTimeout(e.getKey());
            return true;
        });
    }

    private void cancelTimeout(UUID playerUuid) {
        BukkitTask task = timeoutTasks.remove(playerUuid);
        if (task != null) task.cancel();
    }
}
