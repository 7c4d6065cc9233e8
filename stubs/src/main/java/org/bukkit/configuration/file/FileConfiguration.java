// Stand-in for the Bukkit API: a YAML configuration read through dotted paths, falling back to its
// defaults.
package org.bukkit.configuration.file;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FileConfiguration {
    private final Object root;
    private final FileConfiguration defaults;

    /**
     * root is what snakeyaml loaded (null for an empty file); defaults may be null.
     */
    public FileConfiguration(Object root, FileConfiguration defaults) {
        this.root = root;
        this.defaults = defaults;
    }

    private Object get(String path) {
        Object value = root;
        for (String key : path.split("\\.")) {
            value = value instanceof Map ? ((Map<?, ?>) value).get(key) : null;
        }
        return value == null && defaults != null ? defaults.get(path) : value;
    }

    /**
     * Gives the text of a number too; null when the path is missing.
     */
    public String getString(String path) {
        Object value = get(path);
        return value == null ? null : value.toString();
    }

    public boolean getBoolean(String path) {
        return Boolean.TRUE.equals(get(path));
    }

    public List<?> getList(String path) {
        Object value = get(path);
        return value instanceof List ? (List<?>) value : null;
    }

    public List<String> getStringList(String path) {
        List<String> strings = new ArrayList<>();
        List<?> values = getList(path);
        if (values != null) {
            values.forEach(value -> strings.add(String.valueOf(value)));
        }
        return strings;
    }
}
