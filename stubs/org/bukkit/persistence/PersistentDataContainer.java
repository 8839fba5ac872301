// Stand-in for the Paper API: an entity's plugin data, by key.
package org.bukkit.persistence;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.NamespacedKey;

public class PersistentDataContainer {

    private final Map<NamespacedKey, Object> values = new HashMap<>();

    /** True only when a value of that type is stored under the key. */
    public boolean has(NamespacedKey key, PersistentDataType<?> type) {
        return type.type().isInstance(values.get(key));
    }

    public <T> void set(NamespacedKey key, PersistentDataType<T> type, T value) {
        // Stores the value as given, null included, while Paper rejects a null value.
        values.put(key, value);
    }
}
