/*
 * Opens one database connection for all tests of a class from the project's config.yml and gives
 * every test its own empty temporary folder. run starts a new server process in that folder for
 * each call, so a config written by writeConfig or the plug-in lasts only for that test. received
 * then sorts the printed lines by who got them.
 */
package net.dalritix.rpme;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import net.dalritix.rpme.sql.SQLConnection;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;
import org.yaml.snakeyaml.Yaml;

/**
 * Runs the stand-in server from stubs/ on the built plug-in, in a folder of its own, as a person at
 * its console would, on the MariaDB that config.yml names. Rows of the players used here are
 * cleared before and after each test.
 */
abstract class ServerTest {
    /**
     * The delete below has exactly one placeholder per name here, so both must change together.
     */
    static final String[] PLAYERS = {"Alex", "Bob", "Cal", "Dan", "Eve", "Fay"};
    static SQLConnection database;

    @TempDir
    Path folder;

    @BeforeAll
    static void connect() throws IOException {
        // The YAML is read as options.mysql.<key>; toString lets a value such as a numeric
        // password still be used.
        Map<String, Map<String, Map<String, Object>>> config = new Yaml().load(Files.readString(Path.of("src/main/resources/config.yml")));
        Map<String, Object> mysql = config.get("options").get("mysql");
        database = new SQLConnection(mysql.get("domain").toString(), mysql.get("user").toString(),
                mysql.get("password").toString(), mysql.get("database").toString());
    }

    @AfterAll
    static void disconnect() {
        database.close();
    }

    @BeforeEach
    @AfterEach
    void forgetPlayers() throws SQLException {
        // The table may not exist yet, or may have just been dropped by the enable test.
        if (tableExists()) {
            try (PreparedStatement delete = database.getConnection().prepareStatement("DELETE FROM `player_settings` WHERE `name` IN (?, ?, ?, ?, ?, ?)")) {
                for (int i = 0; i < PLAYERS.length; i++) {
                    delete.setString(i + 1, PLAYERS[i]);
                }
                delete.executeUpdate();
            }
        }
    }

    static boolean tableExists() throws SQLException {
        try (ResultSet tables = database.getConnection().getMetaData().getTables(null, null, "player_settings", null)) {
            return tables.next();
        }
    }

    /**
     * Types the lines and then stop; gives back every line printed, colour codes left out.
     */
    List<String> run(String... lines) throws Exception {
        // The server runs on the same Java as the tests, with the plug-in classes path as its
        // argument; its stderr goes to the test log.
        Process server = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(), "-jar",
                Path.of("stubs/target/bukkit-stand-in.jar").toAbsolutePath().toString(), Path.of("target/classes").toAbsolutePath().toString())
                .directory(folder.toFile()).redirectError(ProcessBuilder.Redirect.INHERIT).start();
        // Closing the writer ends the server's input after stop, so the server can't wait for more
        // lines.
        try (Writer console = new OutputStreamWriter(server.getOutputStream(), StandardCharsets.UTF_8)) {
            console.write(String.join("\n", lines) + "\nstop\n");
        }
        // Reading all output before waitFor keeps a full pipe from blocking the server.
        String output = new String(server.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        server.waitFor();
        // §. removes each section sign together with the colour code character after it.
        return output.lines().map(line -> line.replaceAll("§.", "")).collect(Collectors.toList());
    }

    /**
     * What one player (or "console") received, without the "[NAME] " mark.
     */
    static List<String> received(List<String> output, String name) {
        // The three added characters are the brackets and the space: for "[Bob] hi" the cut starts
        // at 3 + 3 = 6, leaving "hi".
        return output.stream().filter(line -> line.startsWith("[" + name + "] "))
                .map(line -> line.substring(name.length() + 3)).collect(Collectors.toList());
    }

    void writeConfig(String yaml) throws IOException {
        // Must come before run, because the plug-in reads its config when it is enabled.
        Files.createDirectories(folder.resolve("plugins/RPme"));
        Files.writeString(folder.resolve("plugins/RPme/config.yml"), yaml);
    }
}
