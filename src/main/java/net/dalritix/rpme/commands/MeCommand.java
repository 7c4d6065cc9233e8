/*
 * Handles /me by joining all arguments into one action text. The formatted line goes to every
 * online player in the sender's world within the configured range, the sender included, with a
 * hover text and a click that suggests "/me ". Non-player senders only get the nonPlayer message.
 */
package net.dalritix.rpme.commands;

import net.md_5.bungee.api.chat.BaseComponent;
import net.md_5.bungee.api.chat.ClickEvent;
import net.md_5.bungee.api.chat.ComponentBuilder;
import net.md_5.bungee.api.chat.HoverEvent;
import net.md_5.bungee.api.chat.TextComponent;
import net.dalritix.rpme.util.ChatUtil;
import net.dalritix.rpme.util.Localization;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * Broadcasts an action message to nearby players in the same world
 */
public class MeCommand implements CommandExecutor {

    private final Localization localization;

    public MeCommand(Localization localization) {
        this.localization = localization;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
        if (sender instanceof Player) {
            Player p = (Player) sender;
            // With no arguments the action text is empty, and the line is still sent.
            String message = String.join(" ", args);
            for (Player all : Bukkit.getOnlinePlayers()) {
                if (all.getWorld() == p.getWorld()) {
                    // The radius config value is compared with the squared distance, so a value of
                    // 100 reaches players up to 10 blocks away. The value is re-read and parsed
                    // for each player.
                    if (!(all.getLocation().distanceSquared(p.getLocation()) > Double.parseDouble(localization.getMessage("commands.me.radius")))) {
                        all.sendMessage(new ComponentBuilder(localization.getMessage("commands.me.format", p.getDisplayName(), message))
                                .event(new HoverEvent(HoverEvent.Action.SHOW_TEXT, new BaseComponent[]{new TextComponent(ChatUtil.getComponentFromList(localization.getList("commands.me.hover")))}))
                                .event(new ClickEvent(ClickEvent.Action.SUGGEST_COMMAND, "/me ")).create());
                    }
                }
            }
        } else {
            sender.sendMessage(localization.getMessage("options.nonPlayer"));
        }
        return true;
    }

}
