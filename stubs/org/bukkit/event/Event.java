// Stand-in for the Paper API: anything the plugin manager hands to listeners.
package org.bukkit.event;

public abstract class Event {}
