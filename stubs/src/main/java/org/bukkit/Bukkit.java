// Stand-in for the Bukkit API: the static calls the plug-in makes, answered by the console server.
package org.bukkit;

import java.util.Collection;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;

import standin.ConsoleServer;

public final class Bukkit {
    /**
     * Set by the console server before it loads the plug-in.
     */
    public static ConsoleServer server;

    public static PluginManager getPluginManager() {
        return server.pluginManager;
    }

    public static CommandSender getConsoleSender() {
        return server.console;
    }

    public static Collection<? extends Player> getOnlinePlayers() {
        return server.players.values();
    }

    public static Player getPlayerExact(String name) {
        return server.players.get(name.toLowerCase());
    }
}
