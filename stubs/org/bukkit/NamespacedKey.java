// Stand-in for the Paper API: a "namespace:key" pair, equal by both parts.
package org.bukkit;

/**
 * There is no character check here, unlike Bukkit's constructor, which rejects invalid namespaces
 * and keys.
 */
public record NamespacedKey(String namespace, String key) {}
