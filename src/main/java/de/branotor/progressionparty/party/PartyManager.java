/*
 * Holds all parties in memory in two maps: party id to party data, and player to party id. Every
 * membership change updates both. Checking the player map before create and add keeps each player
 * in at most one party. A party ends by explicit disband, by dropping to one member, or when the
 * quit check finds nobody online; only the first two notify members.
 */
package de.branotor.progressionparty.party;

import de.branotor.progressionparty.Main;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import org.bukkit.entity.Player;

public class PartyManager {

    private final Main plugin;
    private final Map<UUID, PartyData> parties = new HashMap<>();
    private final Map<UUID, UUID> playerParty = new HashMap<>();

    public PartyManager(Main plugin) {
        this.plugin = plugin;
    }

    public PartyData createParty(Player leader) {
        // Returns null instead of a party when the leader already belongs to one.
        if (playerParty.containsKey(leader.getUniqueId())) return null;
        PartyData party = new PartyData(leader.getUniqueId());
        parties.put(party.getPartyId(), party);
        playerParty.put(leader.getUniqueId(), party.getPartyId());
        plugin.getLogger().info("[Party] Erstellt von " + leader.getName() + " | ID: " + party.getPartyId());
        return party;
    }

    public void disbandParty(UUID partyId) {
        PartyData party = parties.remove(partyId);
        if (party == null) return;
        // Member mappings are cleared before messaging, so from here on, lookups by player return
        // empty.
        party.getMembers().forEach(playerParty::remove);
        party.getOnlineMembers().forEach(p ->
                p.sendMessage(plugin.config().getMsg("party-disbanded")));
    }

    public boolean addPlayer(UUID partyId, Player player) {
        PartyData party = parties.get(partyId);
        if (party == null) return false;
        if (playerParty.containsKey(player.getUniqueId())) return false;
        // The full check uses the current size: with max-size 5, a party of 5 rejects and a party
        // of 4 accepts.
        if (party.getSize() >= plugin.config().getMaxSize()) return false;
        party.addMember(player.getUniqueId());
        playerParty.put(player.getUniqueId(), partyId);
        String msg = plugin.config().getMsg("party-joined").replace("%player%", player.getName());
        party.getOnlineMembers().forEach(p -> p.sendMessage(msg));
        return true;
    }

    public void removePlayer(Player player) {
        // A player with no mapping returns here with no other effect.
        UUID partyId = playerParty.remove(player.getUniqueId());
        if (partyId == null) return;
        PartyData party = parties.get(partyId);
        if (party == null) return;
        party.removeMember(player.getUniqueId());
        String msg = plugin.config().getMsg("party-left").replace("%player%", player.getName());
        // After the notice, a party left with one member is disbanded. In a pair, one leaving
        // triggers disband, and the remaining player, if online, also gets the disband message.
        party.getOnlineMembers().forEach(p -> p.sendMessage(msg));
        // Mindestgröße: mind. 2 Mitglieder nötig
        if (party.getSize() <= 1) disbandParty(partyId);
    }

    public void checkAndDissolveIfEmpty(UUID partyId) {
        PartyData party = parties.get(partyId);
        if (party == null) return;
        // Unlike disbandParty, this sends no messages, since no member is online to receive them.
        if (!party.hasAnyOnlineMember()) {
            parties.remove(partyId);
            party.getMembers().forEach(playerParty::remove);
            plugin.getLogger().info("[Party] Auto-aufgelöst (alle offline): " + partyId);
        }
    }

    public void transferLeader(UUID partyId, UUID newLeader) {
        PartyData party = parties.get(partyId);
        if (party == null) return;
        party.setLeader(newLeader);
    }

    public Optional<PartyData> getParty(UUID partyId) {
        return Optional.ofNullable(parties.get(partyId));
    }

    public Optional<PartyData> getPartyByPlayer(UUID playerUuid) {
        UUID partyId = playerParty.get(playerUuid);
        if (partyId == null) return Optional.empty();
        return Optional.ofNullable(parties.get(partyId));
    }

    public boolean isInParty(UUID playerUuid) {
        return playerParty.containsKey(playerUuid);
    }
}
