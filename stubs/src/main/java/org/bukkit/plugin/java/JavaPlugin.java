// Stand-in for the Bukkit API: the base of a plug-in's main class. It reads plugin.yml and
// config.yml from the plug-in's own class loader, so getConfig works from the constructor.
package org.bukkit.plugin.java;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.plugin.Plugin;
import org.yaml.snakeyaml.Yaml;

public abstract class JavaPlugin implements Plugin {
    private final Map<String, Object> description = new Yaml().load(resource("plugin.yml"));
    private final Path configFile = Path.of("plugins", getName(), "config.yml");
    private final Map<String, PluginCommand> commands = new HashMap<>();
    private FileConfiguration config;

    protected JavaPlugin() {
        Map<String, Map<String, Object>> declared = (Map<String, Map<String, Object>>) description.get("commands");
        if (declared != null) {
            // Only each command's usage is kept, while Bukkit also reads a declared command's
            // description, aliases and permission.
            declared.forEach((name, command) -> commands.put(name, new PluginCommand((String) command.get("usage"))));
        }
    }

    private InputStream resource(String name) {
        return getClass().getClassLoader().getResourceAsStream(name);
    }

    public String getName() {
        return (String) description.get("name");
    }

    /**
     * plugins/NAME/config.yml, with the jar's config.yml as defaults.
     */
    public FileConfiguration getConfig() {
        if (config == null) {
            try (InputStream defaults = resource("config.yml")) {
                Object saved = Files.exists(configFile) ? new Yaml().load(Files.readString(configFile)) : null;
                config = new FileConfiguration(saved, new FileConfiguration(new Yaml().load(defaults), null));
            } catch (IOException ex) {
                throw new UncheckedIOException(ex);
            }
        }
        return config;
    }

    public void saveDefaultConfig() {
        try (InputStream defaults = resource("config.yml")) {
            if (!Files.exists(configFile)) {
                Files.createDirectories(configFile.getParent());
                Files.copy(defaults, configFile);
            }
        } catch (IOException ex) {
            throw new UncheckedIOException(ex);
        }
    }

    /**
     * Null for a command that plugin.yml does not declare.
     */
    public PluginCommand getCommand(String name) {
        // The lookup is by exact name, while Bukkit's getCommand lower-cases the name first.
        return commands.get(name);
    }

    public void onEnable() {
    }

    public void onDisable() {
    }
}
