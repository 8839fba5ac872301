// Stand-in for the Progression API plugin: its skill service.
package de.branotor.progressionapi.skill;

import org.bukkit.entity.Player;

public interface ProgressionSkillApi {
    boolean hasSkill(Player player, String skillName);
    void addXpPartyShare(Player player, double amount, String skillName);
}
