package net.dalritix.rpme.commands;

import java.util.Arrays;

import net.md_5.bungee.api.chat.BaseComponent;
import net.md_5.bungee.api.chat.ClickEvent;
import net.md_5.bungee.api.chat.ComponentBuilder;
import net.md_5.bungee.api.chat.HoverEvent;
import net.dalritix.rpme.util.ChatUtil;
import net.dalritix.rpme.util.Localization;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * Sends a private message to one online player; the sender sees it too
 */
public class TellCommand implements CommandExecutor {

    private final Localization localization;

    public TellCommand(Localization localization) {
        this.localization = localization;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
        if (sender instanceof Player) {
            Player p = (Player) sender;
            // Without a player and a message, false makes the server show the usage.
            if (args.length < 2) {
                return false;
            }
            Player target = Bukkit.getPlayerExact(args[0]);
            if (target == null) {
                p.sendMessage(localization.getMessage("commands.tell.notFound", args[0]));
                return true;
            }
            String message = String.join(" ", Arrays.copyOfRange(args, 1, args.length));
            for (Player all : new Player[]{target, p}) {
                // Clicking the message puts "/tell <sender> " in the chat box, so the receiver can
                // answer.
                all.sendMessage(new ComponentBuilder(localization.getMessage("commands.tell.format", p.getDisplayName(), target.getDisplayName(), message))
                        .event(new HoverEvent(HoverEvent.Action.SHOW_TEXT, new BaseComponent[]{ChatUtil.getComponentFromList(localization.getList("commands.tell.hover"))}))
                        .event(new ClickEvent(ClickEvent.Action.SUGGEST_COMMAND, "/tell " + p.getName() + " ")).create());
            }
        } else {
            sender.sendMessage(localization.getMessage("options.nonPlayer"));
        }
        return true;
    }

}
