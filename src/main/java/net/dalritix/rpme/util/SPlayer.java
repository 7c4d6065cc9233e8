/*
 * Caches each player's chat settings in a static map keyed by name, loading them through
 * SettingsLoader the first time getSPlayer sees that name. The constructor registers the new
 * object itself, so later lookups return the same instance until removeSPlayer drops it. Notify
 * and chat are kept as 0/1 ints matching the database columns, and the prefix and style getters
 * fill null fields with configured defaults.
 */
package net.dalritix.rpme.util;

import java.util.HashMap;

import net.dalritix.rpme.RPme;

import org.bukkit.entity.Player;

public class SPlayer {
    static final HashMap<String, SPlayer> sPlayers = new HashMap<>();
    private final Player player;
    private int notify;
    private int chat;
    private String globalPrefix;
    private String localPrefix;
    private String style;

    public static void removeSPlayer(Player player) {
        sPlayers.remove(player.getName());
    }

    public static SPlayer getSPlayer(Player player) {
        // A cache miss builds a new object, whose constructor runs four queries and then puts
        // itself into the map.
        if (sPlayers.get(player.getName()) == null) {
            return new SPlayer(player);
        }

        return sPlayers.get(player.getName());
    }

    private SPlayer(Player player) {
        this.player = player;

        if (player == null) {
            return;
        }

        String playerName = player.getName();
        int[] data = RPme.getInstance().getSettingsLoader().getStats(playerName);

        this.notify = data[0];
        this.chat = data[1];
        this.globalPrefix = RPme.getInstance().getSettingsLoader().getGlobalPrefix(playerName);
        this.localPrefix = RPme.getInstance().getSettingsLoader().getLocalPrefix(playerName);
        this.style = RPme.getInstance().getSettingsLoader().getStyle(playerName);

        sPlayers.put(player.getName(), this);
    }

    public Player getPlayer() {
        return player;
    }

    /**
     * Values other than 0 and 1 are ignored, so setNotify(5) leaves the setting unchanged; setChat
     * works the same way.
     */
    public void setNotify(int notify) {
        if (notify == 0) {
            this.notify = 0;
        } else if (notify == 1) {
            this.notify = 1;
        }
    }

    /**
     * True only for 1, so a stored 2, for example, reads as off.
     */
    public boolean getNotify() {
        if (this.notify == 0) return false;
        return this.notify == 1;
    }

    public void setChat(int chat) {
        if (chat == 0) {
            this.chat = 0;
        } else if (chat == 1) {
            this.chat = 1;
        }
    }

    public boolean getChat() {
        if (this.chat == 0) return false;
        return this.chat == 1;
    }

    public void setGlobalPrefix(String prefix) {
        this.globalPrefix = prefix;
    }

    public String getGlobalPrefix() {
        // The config default plus a trailing space is kept in the field. saveSettings then writes
        // it to the database on quit.
        if (this.globalPrefix == null) {
            this.globalPrefix = RPme.getInstance().getLocalization().getMessage("options.shout.format") + " ";
        }

        return this.globalPrefix;
    }

    public void setLocalPrefix(String localPrefix) {
        this.localPrefix = localPrefix;
    }

    /**
     * As with the global prefix, the default gains a trailing space to separate it from the
     * formatted text after it.
     */
    public String getLocalPrefix() {
        if (this.localPrefix == null) {
            this.localPrefix = RPme.getInstance().getLocalization().getMessage("options.local.format") + " ";
        }

        return this.localPrefix;
    }

    public void setStyle(String style) {
        this.style = style;
    }

    /**
     * The style default gets no trailing space, being the template ChatListener fills via %PLAYER%
     * and %MESSAGE%.
     */
    public String getStyle() {
        if (this.style == null) {
            this.style = RPme.getInstance().getLocalization().getMessage("options.default-style-format");
        }

        return this.style;
    }
}
