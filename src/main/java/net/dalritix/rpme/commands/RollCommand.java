/*
 * Handles /roll by drawing one random number and announcing it. The result goes to every online
 * player in the sender's world within the configured range, with a hover text and a click that
 * suggests "/roll". Senders that are not players get no reply.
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

public class RollCommand implements CommandExecutor {

    private final Localization localization;

    public RollCommand(Localization localization) {
        this.localization = localization;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
        if (sender instanceof Player) {
            Player p = (Player) sender;
            // Math.random() is in [0, 1), so rnd falls between 0 and 99; e.g. 0.734 × 100 = 73.4
            // truncates to 73. It is drawn once, so every listener sees the same number.
            int rnd = (int) (100 * Math.random());

            for (Player all : Bukkit.getOnlinePlayers()) {
                if (all.getWorld() == p.getWorld()) {
                    // The configured radius is compared with the squared distance, as in /me.
                    if (!(all.getLocation().distanceSquared(p.getLocation()) > Double.parseDouble(localization.getMessage("commands.roll.radius")))) {
                        all.sendMessage(new ComponentBuilder(localization.getMessage("commands.roll.format", p.getDisplayName(), rnd))
                                .event(new HoverEvent(HoverEvent.Action.SHOW_TEXT, new BaseComponent[]{new TextComponent(ChatUtil.getComponentFromList(localization.getList("commands.roll.hover")))}))
                                .event(new ClickEvent(ClickEvent.Action.SUGGEST_COMMAND, "/roll")).create());
                    }
                }
            }
        }
        return true;
    }

}
