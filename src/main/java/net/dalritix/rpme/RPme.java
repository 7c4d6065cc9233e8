/*
 * Plugin entry point: on enable it announces loading, writes the default config, and sets up the
 * chat listener and the chatsettings command unless options.disable-chat is true. It then opens a
 * SettingsLoader and binds the me, roll, tell and try commands. One Localization instance is
 * handed to every executor it creates, and the SettingsLoader lives from onEnable until onDisable
 * closes it.
 */
package net.dalritix.rpme;

import net.dalritix.rpme.commands.ChatSettingsCommand;
import net.dalritix.rpme.commands.MeCommand;
import net.dalritix.rpme.commands.RollCommand;
import net.dalritix.rpme.commands.TellCommand;
import net.dalritix.rpme.commands.TryCommand;
import net.dalritix.rpme.listeners.ChatListener;
import net.dalritix.rpme.sql.SettingsLoader;
import net.dalritix.rpme.util.Localization;

import org.bukkit.Bukkit;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Main class of the plugin
 */
@SuppressWarnings("all")
public class RPme extends JavaPlugin {

    /**
     * A single Localization, built from the plugin config, shared by every command and the chat
     * listener.
     */
    private final Localization localization = new Localization(getConfig());

    private SettingsLoader settingsLoader;

    /**
     * Static access point for other classes. It resolves the plugin by its registered name "RPme"
     * and casts the result.
     */
    public static RPme getInstance() {
        return (RPme) Bukkit.getPluginManager().getPlugin("RPme");
    }

    @Override
    public void onEnable() {
        Bukkit.getConsoleSender().sendMessage(localization.getMessage("options.onLoad"));
        saveDefaultConfig();
        if (!getConfig().getBoolean("options.disable-chat")) {
            Bukkit.getPluginManager().registerEvents(new ChatListener(localization), this);
            getCommand("chatsettings").setExecutor(new ChatSettingsCommand(localization));
        }
        settingsLoader = new SettingsLoader();
        registerCommands();
    }

    @Override
    public final void onDisable() {
        settingsLoader.close();
    }

    private void registerCommands() {
        getCommand("me").setExecutor(new MeCommand(localization));
        getCommand("roll").setExecutor(new RollCommand(localization));
        getCommand("tell").setExecutor(new TellCommand(localization));
        getCommand("try").setExecutor(new TryCommand(localization));
    }

    public Localization getLocalization() {
        return localization;
    }

    public SettingsLoader getSettingsLoader() {
        return settingsLoader;
    }
}
