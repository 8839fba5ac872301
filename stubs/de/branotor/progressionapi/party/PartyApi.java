// Stand-in for the Progression API plugin (its maker's, not to be had here): the party service it declares.
package de.branotor.progressionapi.party;

import java.util.List;
import java.util.Optional;
import java.util.UUID;

import org.bukkit.entity.Player;

public interface PartyApi {
    boolean isInParty(UUID playerUuid);
    Optional<UUID> getPartyId(UUID playerUuid);
    List<Player> getOnlinePartyMembers(UUID playerUuid);
    List<Player> getNearbyPartyMembers(Player player, double radius);
}
