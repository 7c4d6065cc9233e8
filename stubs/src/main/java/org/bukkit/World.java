// Stand-in for the Bukkit API: a world, one instance per name, compared by identity.
package org.bukkit;

public class World {
}
