// Stand-in for the Bukkit API: an online player, who prints what they receive as "[NAME] text".
package org.bukkit.entity;

import net.md_5.bungee.api.chat.BaseComponent;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.command.CommandSender;

public class Player implements CommandSender {
    private final String name;
    private final Location location;
    /**
     * An op has every permission.
     */
    public boolean op;

    public Player(String name, Location location) {
        this.name = name;
        this.location = location;
    }

    public String getName() {
        return name;
    }

    public String getDisplayName() {
        return name;
    }

    public World getWorld() {
        return location.getWorld();
    }

    public Location getLocation() {
        return location;
    }

    @Override
    public void sendMessage(String message) {
        System.out.println("[" + name + "] " + message);
    }

    /**
     * Each part that carries a hover or a click is shown after the text, its hover lines joined by
     * a literal \n.
     */
    public void sendMessage(BaseComponent... components) {
        StringBuilder line = new StringBuilder(BaseComponent.toLegacyText(components));
        appendEvents(line, components);
        sendMessage(line.toString());
    }

    private static void appendEvents(StringBuilder line, BaseComponent... parts) {
        for (BaseComponent part : parts) {
            if (part.getHoverEvent() != null || part.getClickEvent() != null) {
                line.append(" {").append(part.toLegacyText());
                if (part.getHoverEvent() != null) {
                    line.append(" | hover: ").append(BaseComponent.toLegacyText(part.getHoverEvent().getValue()).replace("\n", "\\n"));
                }
                if (part.getClickEvent() != null) {
                    line.append(" | click: ").append(part.getClickEvent().getAction()).append(' ').append(part.getClickEvent().getValue());
                }
                line.append('}');
            }
            if (part.getExtra() != null) {
                appendEvents(line, part.getExtra().toArray(new BaseComponent[0]));
            }
        }
    }

    @Override
    public boolean hasPermission(String permission) {
        return op;
    }
}
