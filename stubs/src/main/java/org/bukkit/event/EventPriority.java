// Stand-in for the Bukkit API: handler order, lowest first.
package org.bukkit.event;

public enum EventPriority {
    LOWEST,
    NORMAL
}
