/*
 * Looks up configured text by path, translating & colour codes in single messages and filling
 * String.format arguments where given. A missing single message comes back as red not-found text
 * ending in its path; a missing list becomes a one-line list of that text without the path.
 */
package net.dalritix.rpme.util;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.configuration.file.FileConfiguration;

public class Localization {
    private final FileConfiguration config;
    private final String ERROR = "§cNot found for key: ";

    public Localization(FileConfiguration config) {
        this.config = config;
    }

    public String getMessage(String path) {
        String message = config.getString(path);

        if (message != null) {
            return ChatColor.translateAlternateColorCodes('&', message);
        }
        return ERROR + path;
    }

    public String getMessage(String path, Object... objects) {
        String message = config.getString(path);

        if (message != null) {
            return ChatColor.translateAlternateColorCodes('&', String.format(message, objects));
        }

        return ERROR + path;
    }

    public List<String> getList(String path) {
        if (this.config.getList(path) != null) {
            return this.config.getStringList(path);
        }

        return Collections.singletonList(ERROR);
    }

    public List<String> getList(String path, Object... objects) {
        if (this.config.getList(path) != null) {
            return format(this.config.getStringList(path), objects);
        }

        return format(Collections.singletonList(ERROR), objects);
    }

    private List<String> format(List<String> list, Object... objects) {
        // Lines are joined with ± so one String.format call fills arguments across all lines in
        // order, then split back; a ± inside a line or argument yields extra lines.
        String string = String.join("±", list);
        string = String.format(string, objects);
        return Arrays.asList(string.split("±"));
    }
}
