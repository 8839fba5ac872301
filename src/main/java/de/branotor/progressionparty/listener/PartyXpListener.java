package de.branotor.progressionparty.listener;

import de.branotor.progressionapi.event.ProgressionXpEvent;
import de.branotor.progressionapi.skill.ProgressionSkillApi;
import de.branotor.progressionapi.skill.ProgressionSkillServices;
import de.branotor.progressionparty.Main;
import de.branotor.progressionparty.party.PartyData;

import java.util.List;
import java.util.Optional;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;

public class PartyXpListener implements Listener {

    private final Main plugin;

    public PartyXpListener(Main plugin) {
        this.plugin = plugin;
    }

    /**
     * Hört auf jedes Progression-XP-Event.
     * isPartyShare() verhindert Endlosschleifen.
     * Nur Mitglieder im Share-Radius erhalten geteiltes XP.
     */
    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    public void onProgressionXp(ProgressionXpEvent e) {
        // Endlosschleifen-Schutz
        if (e.isPartyShare()) return;

        Player xpEarner = e.getPlayer();
        if (!plugin.partyManager().isInParty(xpEarner.getUniqueId())) return;

        Optional<PartyData> partyOpt = plugin.partyManager().getPartyByPlayer(xpEarner.getUniqueId());
        if (partyOpt.isEmpty()) return;

        PartyData party = partyOpt.get();
        double radius = plugin.config().getShareRadius();

        // Nur Mitglieder in Reichweite bekommen geteiltes XP
        List<Player> inRange = party.getNearbyOnlineMembers(xpEarner, radius);

        // Every eligible member gets the same amount, not a split; e.g. 100 XP at factor 0.75
        // gives each 75 while the earner keeps the full 100.
        double shared = e.getAmount() * plugin.config().getShareFactor();
        String skillName = e.getSkillName();

        Optional<ProgressionSkillApi> apiOpt = ProgressionSkillServices.get();
        // Without the skill service registered no XP is shared at all.
        if (apiOpt.isEmpty()) return;
        ProgressionSkillApi api = apiOpt.get();

        for (Player member : inRange) {
            // Kein XP an den Earner selbst und kein XP an Spieler ohne diesen Skill
            if (member.equals(xpEarner)) continue;
            if (!api.hasSkill(member, skillName)) continue;

            // addXpPartyShare() hat isPartyShare=true → kein Rekursionseffekt
            api.addXpPartyShare(member, shared, skillName);
        }
    }
}
