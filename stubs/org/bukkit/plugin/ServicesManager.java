// Stand-in for the Paper API: one provider per service interface, for plugins to look each other up.
package org.bukkit.plugin;

import java.util.HashMap;
import java.util.Map;

public class ServicesManager {

    private final Map<Class<?>, Object> providers = new HashMap<>();

    public <T> void register(Class<T> service, T provider, Plugin plugin, ServicePriority priority) {
        // Replaces any earlier provider and ignores priority, while Paper keeps every provider and
        // loads the highest-priority one.
        providers.put(service, provider);
    }

    /** Removes the service only while that provider is the one registered. */
    public void unregister(Class<?> service, Object provider) {
        providers.remove(service, provider);
    }

    public <T> T load(Class<T> service) {
        return service.cast(providers.get(service));
    }
}
