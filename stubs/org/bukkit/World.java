// Stand-in for the Paper API: a world is known by its name, so two spots compare worlds by name.
package org.bukkit;

public record World(String name) {}
