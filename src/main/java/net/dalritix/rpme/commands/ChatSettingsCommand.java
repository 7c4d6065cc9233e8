/*
 * Handles /chatsettings for players holding the permission named in the localization file. With no
 * arguments or "help" it sends a clickable menu, and each button either runs or suggests a
 * /chatsettings subcommand, so clicks loop back into this same method. The style, prefix, mute and
 * notify subcommands read and write the sender's SPlayer record and echo the change. Console
 * senders and players without permission get a single message. Every path returns true, so Bukkit
 * never prints the usage line.
 */
package net.dalritix.rpme.commands;

import net.md_5.bungee.api.ChatColor;
import net.md_5.bungee.api.chat.BaseComponent;
import net.md_5.bungee.api.chat.ClickEvent;
import net.md_5.bungee.api.chat.HoverEvent;
import net.md_5.bungee.api.chat.TextComponent;
import net.dalritix.rpme.RPme;
import net.dalritix.rpme.util.ChatUtil;
import net.dalritix.rpme.util.Localization;
import net.dalritix.rpme.util.SPlayer;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class ChatSettingsCommand implements CommandExecutor {

    private final Localization localization;

    public ChatSettingsCommand(Localization localization) {
        this.localization = localization;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
        // Settings are kept per SPlayer, so only players are served; the outer else replies to
        // other senders.
        if (sender instanceof Player) {
            Player p = (Player) sender;
            // The permission node itself is read from the localization messages rather than
            // written into the code.
            if (sender.hasPermission(localization.getMessage("commands.chatsettings.permission"))) {
                // An empty argument list is caught here first, which keeps args[0] safe in every
                // check that follows.
                if (args.length < 1 || args[0].equalsIgnoreCase("help")) {
                    // The join/quit notification row is shown only while the
                    // JOIN_AND_QUIT_MESSAGES_DISABLE config flag is false.
                    if (!RPme.getInstance().getConfig().getBoolean("JOIN_AND_QUIT_MESSAGES_DISABLE")) {
                        BaseComponent joinMessageVisible = new TextComponent(localization.getMessage("NOTIFY_VISIBLE"));
                        BaseComponent[] showTextEnableJM = new BaseComponent[]{ChatUtil.getComponentFromList(localization.getList("ENABLE_NOTIFY_HOVER"))};
                        BaseComponent enableJM = new TextComponent(localization.getMessage("ENABLE") + " ");
                        enableJM.setHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT, showTextEnableJM));
                        // RUN_COMMAND executes as soon as the player clicks, landing in the notify
                        // branch below with args "notify", "true".
                        enableJM.setClickEvent(new ClickEvent(ClickEvent.Action.RUN_COMMAND, "/chatsettings notify true"));
                        BaseComponent[] showTextDisableJM = new BaseComponent[]{ChatUtil.getComponentFromList(localization.getList("DISABLE_NOTIFY_HOVER"))};
                        BaseComponent disableJM = new TextComponent(localization.getMessage("DISABLE"));
                        disableJM.setHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT, showTextDisableJM));
                        disableJM.setClickEvent(new ClickEvent(ClickEvent.Action.RUN_COMMAND, "/chatsettings notify false"));
                        joinMessageVisible.addExtra(enableJM);
                        joinMessageVisible.addExtra(disableJM);
                        p.sendMessage(joinMessageVisible);
                    }

                    BaseComponent globalChatVisible = new TextComponent(localization.getMessage("GLOBAL_CHAT_VISIBLE"));
                    BaseComponent[] showTextEnableGC = new BaseComponent[]{ChatUtil.getComponentFromList(localization.getList("ENABLE_GLOBAL_CHAT_HOVER"))};
                    BaseComponent enableGC = new TextComponent(localization.getMessage("ENABLE") + " ");
                    enableGC.setHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT, showTextEnableGC));
                    // The mute buttons pass true or false, which the mute branch stores as 1 or 0.
                    enableGC.setClickEvent(new ClickEvent(ClickEvent.Action.RUN_COMMAND, "/chatsettings mute true"));
                    BaseComponent[] showTextDisableGC = new BaseComponent[]{ChatUtil.getComponentFromList(localization.getList("DISABLE_GLOBAL_CHAT_HOVER"))};
                    BaseComponent disableGC = new TextComponent(localization.getMessage("DISABLE"));
                    disableGC.setHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT, showTextDisableGC));
                    disableGC.setClickEvent(new ClickEvent(ClickEvent.Action.RUN_COMMAND, "/chatsettings mute false"));
                    globalChatVisible.addExtra(enableGC);
                    globalChatVisible.addExtra(disableGC);
                    p.sendMessage(globalChatVisible);

                    // A blank line separates the visibility toggles from the prefix and style
                    // options.
                    p.sendMessage("");

                    BaseComponent changeChatPrefix = new TextComponent(localization.getMessage("CHANGE_CHAT_PREFIX"));
                    BaseComponent[] changeGlobalChatPrefix = new BaseComponent[]{ChatUtil.getComponentFromList(localization.getList("GLOBAL_CHAT_HOVER"))};
                    BaseComponent global = new TextComponent(localization.getMessage("GLOBAL_CHAT") + " ");
                    global.setHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT, changeGlobalChatPrefix));
                    // SUGGEST_COMMAND only fills the chat box. The § is swapped for & so the
                    // player can edit the current format, and the prefix branch converts & back
                    // with translateAlternateColorCodes.
                    global.setClickEvent(new ClickEvent(ClickEvent.Action.SUGGEST_COMMAND, "/chatsettings prefix global " + localization.getMessage("options.shout.format").replace("§", "&")));
                    BaseComponent[] changeLocalChatPrefix = new BaseComponent[]{ChatUtil.getComponentFromList(localization.getList("LOCAL_CHAT_HOVER"))};
                    BaseComponent local = new TextComponent(localization.getMessage("LOCAL_CHAT"));
                    local.setHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT, changeLocalChatPrefix));
                    local.setClickEvent(new ClickEvent(ClickEvent.Action.SUGGEST_COMMAND, "/chatsettings prefix local " + localization.getMessage("options.local.format").replace("§", "&")));
                    changeChatPrefix.addExtra(global);
                    changeChatPrefix.addExtra(local);
                    p.sendMessage(changeChatPrefix);

                    BaseComponent changeChatStyle = new TextComponent(localization.getMessage("CHANGE_CHAT_STYLE"));
                    BaseComponent[] showTextChange = new BaseComponent[]{ChatUtil.getComponentFromList(localization.getList("CHANGE_HOVER"))};
                    BaseComponent change = new TextComponent(localization.getMessage("CHANGE"));
                    change.setHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT, showTextChange));
                    // Pre-fills the default style format in & notation, ready for editing.
                    change.setClickEvent(new ClickEvent(ClickEvent.Action.SUGGEST_COMMAND, "/chatsettings style " + localization.getMessage("options.default-style-format").replace("§", "&")));
                    changeChatStyle.addExtra(change);
                    p.sendMessage(changeChatStyle);
                    // Returning here keeps the help menu from falling through to the subcommand
                    // checks.
                    return true;
                }

                // The remaining branches are separate ifs, but each tests a different args[0], so
                // at most one runs; an unknown keyword sends nothing.
                if (args[0].equalsIgnoreCase("style")) {
                    // The old style is captured before the update so the confirmation can show it
                    // next to the new one.
                    String prevStyle = ChatColor.translateAlternateColorCodes('&', SPlayer.getSPlayer(p).getStyle());
                    StringBuilder style = new StringBuilder();
                    if (args.length > 1) {
                        // Rejoins every argument after "style" with single spaces, e.g. "style",
                        // "&a", "bold" becomes "&a bold".
                        for (int i = 1; i < args.length; i++) {
                            style.append(args[i]);
                            if (i < args.length - 1) {
                                style.append(" ");
                            }
                        }
                    } else {
                        // With no style text given, the style resets to the configured default.
                        style = new StringBuilder(localization.getMessage("options.default-style-format"));
                    }
                    // The style is stored with its & codes untranslated; they are translated only
                    // for the confirmation message.
                    SPlayer.getSPlayer(p).setStyle(style.toString());
                    p.sendMessage(localization.getMessage("CHAT_STYLE_CHANGED", prevStyle, ChatColor.translateAlternateColorCodes('&', style.toString())));
                }

                // A second argument must name which prefix to change; "/chatsettings prefix" alone
                // does nothing.
                if (args.length > 1 && args[0].equalsIgnoreCase("prefix")) {
                    if (args[1].equalsIgnoreCase("global")) {
                        String prevPrefix = ChatColor.translateAlternateColorCodes('&', SPlayer.getSPlayer(p).getGlobalPrefix());
                        // The default prefix is the configured shout format plus a trailing space.
                        String prefix = localization.getMessage("options.shout.format") + " ";
                        if (args.length > 2) {
                            // Only args[2] is read and further words are ignored. For example,
                            // "&c[G]" becomes "§c[G] ", with the colour translated and a space
                            // appended.
                            prefix = ChatColor.translateAlternateColorCodes('&', args[2] + " ");
                        }
                        SPlayer.getSPlayer(p).setGlobalPrefix(prefix);
                        p.sendMessage(localization.getMessage("GLOBAL_CHAT_PREFIX_CHANGED", prevPrefix, prefix));
                    }
                    if (args[1].equalsIgnoreCase("local")) {
                        String prevPrefix = ChatColor.translateAlternateColorCodes('&', SPlayer.getSPlayer(p).getLocalPrefix());
                        // Same as the global case, but using the local format as the default.
                        String prefix = localization.getMessage("options.local.format") + " ";
                        if (args.length > 2) {
                            prefix = ChatColor.translateAlternateColorCodes('&', args[2] + " ");
                        }
                        SPlayer.getSPlayer(p).setLocalPrefix(prefix);
                        p.sendMessage(localization.getMessage("LOCAL_CHAT_PREFIX_CHANGED", prevPrefix, prefix));
                    }
                }

                if (args.length > 1 && args[0].equalsIgnoreCase("mute")) {
                    if (args[1].equalsIgnoreCase("true")) {
                        // Stored as an int flag: true maps to 1 and false to 0. Any other word
                        // leaves the setting unchanged and sends nothing.
                        SPlayer.getSPlayer(p).setChat(1);
                        p.sendMessage(localization.getMessage("GLOBAL_CHAT_VISIBLE_ON"));
                    } else if (args[1].equalsIgnoreCase("false")) {
                        SPlayer.getSPlayer(p).setChat(0);
                        p.sendMessage(localization.getMessage("GLOBAL_CHAT_VISIBLE_OFF"));
                    }
                }

                if (args.length > 1 && args[0].equalsIgnoreCase("notify")) {
                    if (args[1].equalsIgnoreCase("true")) {
                        // Notifications use the same 1/0 mapping and also ignore any other word.
                        SPlayer.getSPlayer(p).setNotify(1);
                        p.sendMessage(localization.getMessage("NOTIFY_VISIBLE_ON"));
                    } else if (args[1].equalsIgnoreCase("false")) {
                        SPlayer.getSPlayer(p).setNotify(0);
                        p.sendMessage(localization.getMessage("NOTIFY_VISIBLE_OFF"));
                    }
                }
            } else {
                sender.sendMessage(localization.getMessage("commands.chatsettings.lackPerms"));
            }
        } else {
            sender.sendMessage(localization.getMessage("options.nonPlayer"));
        }
        return true;
    }
}
