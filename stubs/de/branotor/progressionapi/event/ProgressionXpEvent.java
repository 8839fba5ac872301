// Stand-in for the Progression API plugin: fired before a player is given skill XP; cancelling it withholds the XP.
package de.branotor.progressionapi.event;

import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;

public class ProgressionXpEvent extends Event implements Cancellable {

    private final Player player;
    private final String skillName;
    private final double amount;
    private final boolean partyShare;
    private boolean cancelled;

    public ProgressionXpEvent(Player player, String skillName, double amount, boolean partyShare) {
        this.player = player;
        this.skillName = skillName;
        this.amount = amount;
        this.partyShare = partyShare;
    }

    public Player getPlayer()      { return player; }
    public String getSkillName()   { return skillName; }
    public double getAmount()      { return amount; }
    public boolean isPartyShare()  { return partyShare; }
    @Override public boolean isCancelled()        { return cancelled; }
    @Override public void setCancelled(boolean c) { cancelled = c; }
}
