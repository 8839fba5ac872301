// Stand-in for the Progression plugin's skill service: keeps each player's XP per skill. Every award, earned or
// a party share, fires ProgressionXpEvent first and is added unless the event was cancelled, printed as
// "[Progression] <name> +<amount> <skill> XP".
package de.branotor.progressionapi.skill;

import de.branotor.progressionapi.event.ProgressionXpEvent;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

public class SkillService implements ProgressionSkillApi {

    private final Map<UUID, Map<String, Double>> xp = new HashMap<>();

    /** A player has a skill once they have XP in it. */
    @Override
    public boolean hasSkill(Player player, String skillName) {
        return xp.getOrDefault(player.getUniqueId(), Map.of()).containsKey(skillName);
    }

    public double getXp(Player player, String skillName) {
        return xp.getOrDefault(player.getUniqueId(), Map.of()).getOrDefault(skillName, 0.0);
    }

    public void addXp(Player player, double amount, String skillName) {
        award(new ProgressionXpEvent(player, skillName, amount, false));
    }

    @Override
    public void addXpPartyShare(Player player, double amount, String skillName) {
        award(new ProgressionXpEvent(player, skillName, amount, true));
    }

    private void award(ProgressionXpEvent e) {
        Bukkit.getServer().getPluginManager().callEvent(e);
        if (e.isCancelled()) return;
        xp.computeIfAbsent(e.getPlayer().getUniqueId(), k -> new HashMap<>()).merge(e.getSkillName(), e.getAmount(), Double::sum);
        System.out.println("[Progression] " + e.getPlayer().getName() + " +" + e.getAmount() + " " + e.getSkillName()
                + " XP" + (e.isPartyShare() ? " (party share)" : ""));
    }
}
