// Stand-in for the Progression API plugin: finds its skill service in the services manager.
package de.branotor.progressionapi.skill;

import java.util.Optional;

import org.bukkit.Bukkit;

public final class ProgressionSkillServices {

    private ProgressionSkillServices() {}

    /** Empty while no Progression plugin has registered the service. */
    public static Optional<ProgressionSkillApi> get() {
        return Optional.ofNullable(Bukkit.getServicesManager().load(ProgressionSkillApi.class));
    }
}
