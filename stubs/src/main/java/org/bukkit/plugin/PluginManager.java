// Stand-in for the Bukkit API: the loaded plug-ins by name, and the event handlers of their
// listeners.
package org.bukkit.plugin;

import java.lang.reflect.Method;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;

public class PluginManager {
    private final Map<String, Plugin> plugins = new HashMap<>();
    private final Map<Method, Listener> handlers = new LinkedHashMap<>();

    public Plugin getPlugin(String name) {
        return plugins.get(name);
    }

    public void addPlugin(String name, Plugin plugin) {
        plugins.put(name, plugin);
    }

    public void registerEvents(Listener listener, Plugin plugin) {
        for (Method method : listener.getClass().getMethods()) {
            if (method.isAnnotationPresent(EventHandler.class) && method.getParameterCount() == 1) {
                // Handlers are keyed by method, so registering a second listener of the same class
                // replaces the first, while Bukkit calls every registered listener.
                handlers.put(method, listener);
            }
        }
    }

    /**
     * Calls each handler that takes this event, lowest priority first.
     */
    public void callEvent(Object event) {
        handlers.keySet().stream()
                .filter(method -> method.getParameterTypes()[0].isInstance(event))
                .sorted(Comparator.comparing(method -> method.getAnnotation(EventHandler.class).priority()))
                .forEach(method -> {
                    try {
                        method.invoke(handlers.get(method), event);
                    } catch (ReflectiveOperationException ex) {
                        ex.printStackTrace();
                    }
                });
    }
}
