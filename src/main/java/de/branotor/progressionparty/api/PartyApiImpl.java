/*
 * Exposes the party manager through the external PartyApi interface. Each query resolves the
 * player's party with getPartyByPlayer and maps it to the requested value. A player without a
 * party gets an empty Optional or an empty immutable list rather than null. The adapter holds no
 * state apart from the manager reference.
 */
package de.branotor.progressionparty.api;

import de.branotor.progressionapi.party.PartyApi;
import de.branotor.progressionparty.party.PartyData;
import de.branotor.progressionparty.party.PartyManager;

import java.util.List;
import java.util.Optional;
import java.util.UUID;

import org.bukkit.entity.Player;

public class PartyApiImpl implements PartyApi {

    private final PartyManager manager;

    public PartyApiImpl(PartyManager manager) {
        this.manager = manager;
    }

    @Override
    public boolean isInParty(UUID playerUuid) {
        return manager.isInParty(playerUuid);
    }

    @Override
    public Optional<UUID> getPartyId(UUID playerUuid) {
        // Mapping the Optional means a partyless player yields Optional.empty() instead of an
        // exception.
        return manager.getPartyByPlayer(playerUuid).map(PartyData::getPartyId);
    }

    @Override
    public List<Player> getOnlinePartyMembers(UUID playerUuid) {
        // The empty fallback is List.of(), so callers must not try to modify it.
        return manager.getPartyByPlayer(playerUuid)
            .map(PartyData::getOnlineMembers)
            .orElse(List.of());
    }

    @Override
    public List<Player> getNearbyPartyMembers(Player player, double radius) {
        // The player argument is dereferenced right away to get its UUID, so it must not be null.
        return manager.getPartyByPlayer(player.getUniqueId())
            .map(p -> p.getNearbyOnlineMembers(player, radius))
            .orElse(List.of());
    }
}
