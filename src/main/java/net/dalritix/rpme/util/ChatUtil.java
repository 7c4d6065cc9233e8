package net.dalritix.rpme.util;

import java.util.List;

import net.md_5.bungee.api.chat.BaseComponent;
import net.md_5.bungee.api.chat.TextComponent;

import org.bukkit.ChatColor;

public class ChatUtil {
    /**
     * One component with the lines one under another, & colour codes translated as Localization
     * does for single messages. Used for hover texts.
     */
    public static BaseComponent getComponentFromList(List<String> lines) {
        return new TextComponent(TextComponent.fromLegacyText(ChatColor.translateAlternateColorCodes('&', String.join("\n", lines))));
    }
}
