/*
 * Handles /try by picking a success or failure outcome once. It then sends the sender's name, the
 * joined argument text and that outcome to every online player in the sender's world within the
 * configured range, with a hover text and a click suggesting "/try ". Non-player senders get the
 * nonPlayer message.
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

public class TryCommand implements CommandExecutor {

    private final Localization localization;

    public TryCommand(Localization localization) {
        this.localization = localization;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
        if (sender instanceof Player) {
            Player p = (Player) sender;
            String message = String.join(" ", args);
            // The outcome is chosen before the loop so all listeners see one result. A draw of
            // 0.49 or below means failure, giving roughly a 49% failure and 51% success chance.
            String outcome = (Math.random() <= 0.49) ? localization.getMessage("commands.try.unSuccessfully") : localization.getMessage("commands.try.successfully");

            for (Player all : Bukkit.getOnlinePlayers()) {
                if (all.getWorld() == p.getWorld()) {
                    // The configured radius is compared with the squared distance, so a value of
                    // 64 covers 8 blocks.
                    if (!(all.getLocation().distanceSquared(p.getLocation()) > Double.parseDouble(localization.getMessage("commands.try.radius")))) {
                        all.sendMessage(new ComponentBuilder(localization.getMessage("commands.try.format", p.getDisplayName(), message, outcome))
                                .event(new HoverEvent(HoverEvent.Action.SHOW_TEXT, new BaseComponent[]{new TextComponent(ChatUtil.getComponentFromList(localization.getList("commands.try.hover")))}))
                                .event(new ClickEvent(ClickEvent.Action.SUGGEST_COMMAND, "/try ")).create());
                    }
                }
            }
        } else {
            sender.sendMessage(localization.getMessage("options.nonPlayer"));
        }
        return true;
    }

}
