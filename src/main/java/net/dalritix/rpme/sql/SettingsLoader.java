/*
 * Stores each player's chat settings in a MySQL table keyed by player name. The connection is
 * opened from ConnectionConstants when the loader is built, and the table is created then if
 * absent. A row is inserted only by getStats when none exists, with notify and chat set to 1 and
 * the text columns null; saveSettings only updates, so it changes nothing for a name without a
 * row. Each read runs its own query, and any SQLException is printed and the default returned.
 */
package net.dalritix.rpme.sql;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import net.dalritix.rpme.util.ConnectionConstants;
import net.dalritix.rpme.util.SPlayer;

import org.bukkit.entity.Player;

public class SettingsLoader {
    /**
     * Built once per loader from the enum values, so the localization config must already be
     * loaded when the loader is created.
     */
    private final SQLConnection connection = new SQLConnection(ConnectionConstants.DOMAIN.getValue(),
            ConnectionConstants.USER.getValue(), ConnectionConstants.PASSWORD.getValue(),
            ConnectionConstants.DATABASE.getValue());

    public SettingsLoader() {
        createTable();
    }

    private void createTable() {
        connection.execute("CREATE TABLE IF NOT EXISTS `player_settings` (`name` VARCHAR(16) PRIMARY KEY, `notify` INT, `chat` INT, `globalPrefix` TEXT, `localPrefix` TEXT, `style` TEXT) ENGINE=InnoDB CHARACTER SET utf8 COLLATE utf8_general_ci;");
    }

    public void saveSettings(Player player) {
        SPlayer sPlayer = SPlayer.getSPlayer(player);
        // Booleans go into INT columns, where true is stored as 1 and false as 0, the same
        // encoding SPlayer reads back.
        try (PreparedStatement statement = connection.getConnection().prepareStatement("UPDATE `player_settings` SET `notify`=?,`chat`=?,`globalPrefix`=?,`localPrefix`=?,`style`=? WHERE `name`=?;")) {
            statement.setBoolean(1, sPlayer.getNotify());
            statement.setBoolean(2, sPlayer.getChat());
            statement.setString(3, sPlayer.getGlobalPrefix());
            statement.setString(4, sPlayer.getLocalPrefix());
            statement.setString(5, sPlayer.getStyle());
            statement.setString(6, player.getName());
            statement.executeUpdate();
        } catch (SQLException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Returns {notify, chat}; both stay 1 when the row is missing or the query fails. SPlayer
     * calls it first, so for a new name the row exists before the prefix and style lookups, which
     * then read null columns.
     */
    public int[] getStats(String playerName) {
        int[] result = {1, 1};

        try (PreparedStatement statement = connection.getConnection().prepareStatement("SELECT * FROM `player_settings` WHERE `name`=?")) {
            statement.setString(1, playerName);
            ResultSet rs = statement.executeQuery();
            if (rs.next()) {
                result[0] = rs.getInt("notify");
                result[1] = rs.getInt("chat");
            } else {
                try (PreparedStatement insert = connection.getConnection().prepareStatement("INSERT INTO `player_settings` (`name`, `notify`, `chat`) VALUES (?, 1, 1);")) {
                    insert.setString(1, playerName);
                    insert.executeUpdate();
                }
            }
            // Skipped if the insert throws; closing the statement at the end of the try still
            // closes this result set.
            rs.close();
        } catch (SQLException ex) {
            ex.printStackTrace();
        }

        return result;
    }

    /**
     * Null when there is no row, the column is null or the query fails, and SPlayer then
     * substitutes the configured default; the two getters below work the same way.
     */
    public String getGlobalPrefix(String playerName) {
        String prefix = null;

        try (PreparedStatement statement = connection.getConnection().prepareStatement("SELECT * FROM `player_settings` WHERE `name`=?")) {
            statement.setString(1, playerName);
            ResultSet rs = statement.executeQuery();
            if (rs.next()) {
                prefix = rs.getString("globalPrefix");
            }
        } catch (SQLException ex) {
            ex.printStackTrace();
        }

        return prefix;
    }

    public String getLocalPrefix(String playerName) {
        String prefix = null;

        try (PreparedStatement statement = connection.getConnection().prepareStatement("SELECT * FROM `player_settings` WHERE `name`=?")) {
            statement.setString(1, playerName);
            ResultSet rs = statement.executeQuery();
            if (rs.next()) {
                prefix = rs.getString("localPrefix");
            }
        } catch (SQLException ex) {
            ex.printStackTrace();
        }

        return prefix;
    }

    public String getStyle(String playerName) {
        String style = null;

        try (PreparedStatement statement = connection.getConnection().prepareStatement("SELECT * FROM `player_settings` WHERE `name`=?")) {
            statement.setString(1, playerName);
            ResultSet rs = statement.executeQuery();
            if (rs.next()) {
                style = rs.getString("style");
            }
        } catch (SQLException ex) {
            ex.printStackTrace();
        }

        return style;
    }

    /**
     * Errors on closing are printed and swallowed, so shutdown continues.
     */
    public void close() {
        try {
            this.connection.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
