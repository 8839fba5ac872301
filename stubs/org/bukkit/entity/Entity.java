// Stand-in for the Paper API: an entity that carries plugin data.
package org.bukkit.entity;

import org.bukkit.persistence.PersistentDataContainer;

public class Entity {

    private final PersistentDataContainer data = new PersistentDataContainer();

    public PersistentDataContainer getPersistentDataContainer() { return data; }
}
