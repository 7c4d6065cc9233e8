/*
 * Opens one JDBC connection when constructed and keeps it for execute, getConnection and close;
 * each SQLException is printed rather than thrown to the caller.
 */
package net.dalritix.rpme.sql;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * One JDBC connection to the MySQL-type database that options.mysql names.
 */
public class SQLConnection {
    private Connection connection;

    /**
     * The domain may carry a port, e.g. localhost:3306.
     */
    public SQLConnection(String domain, String user, String password, String database) {
        try {
            connection = DriverManager.getConnection("jdbc:mysql://" + domain + "/" + database, user, password);
        } catch (SQLException ex) {
            ex.printStackTrace();
        }
    }

    public void execute(String sql) {
        // try-with-resources closes the Statement after every call, whether the SQL succeeds or
        // not.
        try (Statement statement = connection.createStatement()) {
            statement.execute(sql);
        } catch (SQLException ex) {
            ex.printStackTrace();
        }
    }

    public Connection getConnection() {
        return connection;
    }

    public void close() {
        try {
            connection.close();
        } catch (SQLException ex) {
            ex.printStackTrace();
        }
    }
}
