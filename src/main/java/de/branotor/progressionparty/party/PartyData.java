package de.branotor.progressionparty.party;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

/**
 * One party: its members by UUID, so offline members stay members, and its leader.
 */
public class PartyData {

    /**
     * A fresh random id per party object, so a party re-formed by the same leader gets a new id.
     */
    private final UUID partyId = UUID.randomUUID();
    /**
     * Kept in join order, so the lead passes to the earliest-joined member left.
     */
    private final Set<UUID> members = new LinkedHashSet<>();
    private UUID leader;

    public PartyData(UUID leader) {
        this.leader = leader;
        members.add(leader);
    }

    public UUID getPartyId()               { return partyId; }
    public boolean isLeader(UUID uuid)     { return leader.equals(uuid); }
    public boolean isMember(UUID uuid)     { return members.contains(uuid); }
    /**
     * An unmodifiable copy in join order; later changes to the party don't show in it.
     */
    public List<UUID> getMembers()         { return List.copyOf(members); }
    public int getSize()                   { return members.size(); }
    public void addMember(UUID uuid)       { members.add(uuid); }
    public void setLeader(UUID uuid)       { leader = uuid; }

    /**
     * A party whose leader leaves keeps a leader as long as anyone is left.
     */
    public void removeMember(UUID uuid) {
        members.remove(uuid);
        // When the last member leaves, the set is empty and leader still names the removed UUID.
        if (leader.equals(uuid) && !members.isEmpty()) leader = members.iterator().next();
    }

    public List<Player> getOnlineMembers() {
        // Offline members map to null and are dropped.
        return members.stream().map(Bukkit::getPlayer).filter(Objects::nonNull).toList();
    }

    /**
     * Includes the player itself; members in another world are never near.
     */
    public List<Player> getNearbyOnlineMembers(Player player, double radius) {
        // The world filter has to come first, because measuring distance between worlds throws.
        return getOnlineMembers().stream()
            .filter(m -> m.getWorld().equals(player.getWorld()))
            .filter(m -> m.getLocation().distance(player.getLocation()) <= radius)
            .toList();
    }

    public boolean hasAnyOnlineMember() {
        return !getOnlineMembers().isEmpty();
    }
}
