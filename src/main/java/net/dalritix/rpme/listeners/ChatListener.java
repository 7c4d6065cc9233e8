/*
 * Routes player chat through per-recipient formats and sends join and quit notices, using the
 * cached settings from SPlayer. A message starting with the configured shout marker goes to every
 * online player with chat enabled; any other message goes only to players in the sender's world
 * within the configured radius. In both cases the recipient set is emptied and each line is sent
 * directly, rendered with the receiving player's style and prefix. On quit the player's settings
 * are written back and only then dropped from the cache.
 */
package net.dalritix.rpme.listeners;

import java.util.regex.Pattern;

import net.dalritix.rpme.RPme;
import net.dalritix.rpme.util.Localization;
import net.dalritix.rpme.util.SPlayer;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;

public class ChatListener implements Listener {
    private final Localization localization;

    public ChatListener(Localization localization) {
        this.localization = localization;
    }

    @EventHandler
    public void onChat(AsyncPlayerChatEvent e) {
        Player player = e.getPlayer();
        String message = e.getMessage();

        boolean global = message.startsWith(this.localization.getMessage("options.shout.startsWith"));

        if (!global) {
            // Emptying the recipients stops the server's own broadcast, so delivery happens only
            // through sendMessage below, including to the sender, who passes the radius check at
            // distance zero.
            e.getRecipients().clear();

            for (Player all : Bukkit.getOnlinePlayers()) {
                if (all.getWorld() == player.getWorld()) {
                    // The configured radius is compared with the squared distance, so a value of
                    // 100 admits players up to 10 blocks away, the boundary included; a missing
                    // key yields the not-found text, which parseDouble rejects with a
                    // NumberFormatException.
                    if (!(all.getLocation().distanceSquared(player.getLocation()) > Double.parseDouble(localization.getMessage("options.local.radius")))) {
                        SPlayer sPlayer = SPlayer.getSPlayer(all);
                        String format = sPlayer.getStyle();

                        // %PLAYER% is replaced before %MESSAGE%, so a literal %PLAYER% typed in
                        // the message stays as typed.
                        format = format.replace("%PLAYER%", player.getDisplayName());
                        format = format.replace("%MESSAGE%", message);

                        all.sendMessage(ChatColor.translateAlternateColorCodes('&', sPlayer.getLocalPrefix() + format));
                        // The event format is printf-style, so each % is doubled to print
                        // literally; it is reassigned per recipient, so the one left is the last
                        // in-range player's.
                        e.setFormat(ChatColor.translateAlternateColorCodes('&', sPlayer.getLocalPrefix() + format).replace("%", "%%"));
                    }
                }
            }
        } else {
            e.getRecipients().clear();

            // A sender with chat turned off cannot shout, and cancelling stops any further
            // delivery.
            if(!SPlayer.getSPlayer(player).getChat()) {
                player.sendMessage(localization.getMessage("GLOBAL_CHAT_DISABLED"));
                e.setCancelled(true);
                return;
            }

            // Strip the shout prefix once, not once per recipient
            message = message.replaceFirst(Pattern.quote(this.localization.getMessage("options.shout.startsWith")), "");

            for (Player all : Bukkit.getOnlinePlayers()) {
                SPlayer sPlayer = SPlayer.getSPlayer(all);

                String format = sPlayer.getStyle();

                format = format.replace("%PLAYER%", player.getDisplayName());
                format = format.replace("%MESSAGE%", message);

                e.setMessage(message);

                // Recipients with chat off are skipped but still get loaded into the cache.
                if(sPlayer.getChat()) {
                    all.sendMessage(ChatColor.translateAlternateColorCodes('&', sPlayer.getGlobalPrefix() + format));
                    e.setFormat(ChatColor.translateAlternateColorCodes('&', sPlayer.getGlobalPrefix() + format).replace("%", "%%"));
                }
            }
        }
    }

    /**
     * LOWEST runs first, so handlers at higher priorities see the quit message already nulled.
     */
    @EventHandler(priority = EventPriority.LOWEST)
    public void onPlayerQuit(PlayerQuitEvent e) {
        Player player = e.getPlayer();

        e.setQuitMessage(null);

        if (!RPme.getInstance().getConfig().getBoolean("JOIN_AND_QUIT_MESSAGES_DISABLE")) {
            for (Player all : Bukkit.getOnlinePlayers()) {
                SPlayer sPlayer = SPlayer.getSPlayer(all);
                if (sPlayer.getNotify()) {
                    all.sendMessage(this.localization.getMessage("PLAYER_QUIT", player.getDisplayName()));
                }
            }
        }

        // Settings must be saved before the cache entry is removed. saveSettings looks the player up
        // through getSPlayer, so removing first would reload the row from the database and lose
        // in-memory changes.
        RPme.getInstance().getSettingsLoader().saveSettings(player);
        SPlayer.removeSPlayer(player);
    }

    @EventHandler(priority = EventPriority.LOWEST)
    public void onPlayerJoin(PlayerJoinEvent e) {
        Player player = e.getPlayer();

        e.setJoinMessage(null);

        if (!RPme.getInstance().getConfig().getBoolean("JOIN_AND_QUIT_MESSAGES_DISABLE")) {
            for (Player all : Bukkit.getOnlinePlayers()) {
                SPlayer sPlayer = SPlayer.getSPlayer(all);
                if (sPlayer.getNotify()) {
                    all.sendMessage(this.localization.getMessage("PLAYER_JOIN", player.getDisplayName()));
                }
            }
        }
    }
}
