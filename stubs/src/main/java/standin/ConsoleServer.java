// Stand-in for a Minecraft server, not part of the plug-in: loads one plug-in through its
// plugin.yml and plays the host's part for the console lines read from standard input:
//   join NAME WORLD X Y Z | quit NAME | op NAME | NAME /COMMAND ARGS | console /COMMAND ARGS |
//   NAME TEXT | stop
package standin;

import java.io.BufferedReader;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class ConsoleServer {
    public final PluginManager pluginManager = new PluginManager();
    /**
     * Online players by lower-case name, in the order they joined.
     */
    public final Map<String, Player> players = new LinkedHashMap<>();
    public final CommandSender console = new CommandSender() {
        @Override
        public void sendMessage(String message) {
            System.out.println("[console] " + message);
        }

        @Override
        public boolean hasPermission(String permission) {
            return true;
        }
    };
    private final Map<String, World> worlds = new HashMap<>();
    private JavaPlugin plugin;

    public static void main(String[] args) throws Exception {
        System.setOut(new PrintStream(new FileOutputStream(FileDescriptor.out), true, StandardCharsets.UTF_8));
        ConsoleServer server = new ConsoleServer();
        Bukkit.server = server;
        server.load(Path.of(args[0]));
        BufferedReader input = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = input.readLine(); line != null && !line.trim().equals("stop"); line = input.readLine()) {
            try {
                server.run(line.trim());
            } catch (RuntimeException ex) {
                ex.printStackTrace();
            }
        }
        server.plugin.onDisable();
    }

    /**
     * Loads the plug-in jar (or folder) through its plugin.yml, registers it under its name and
     * enables it.
     */
    private void load(Path path) throws Exception {
        ClassLoader loader = new URLClassLoader(new URL[]{path.toUri().toURL()}, getClass().getClassLoader());
        Map<String, Object> description = new Yaml().load(loader.getResourceAsStream("plugin.yml"));
        plugin = (JavaPlugin) loader.loadClass((String) description.get("main")).getDeclaredConstructor().newInstance();
        pluginManager.addPlugin(plugin.getName(), plugin);
        plugin.onEnable();
    }

    private void run(String line) {
        String[] words = line.split(" ");
        if (words[0].isEmpty()) {
            return;
        }
        switch (words[0]) {
            case "join":
                World world = worlds.computeIfAbsent(words[2], name -> new World());
                join(new Player(words[1], new Location(world, Double.parseDouble(words[3]), Double.parseDouble(words[4]), Double.parseDouble(words[5]))));
                return;
            case "quit":
                quit(player(words[1]));
                return;
            case "op":
                player(words[1]).op = true;
                return;
            default:
                CommandSender sender = words[0].equals("console") ? console : player(words[0]);
                String text = line.substring(words[0].length()).trim();
                if (text.startsWith("/")) {
                    dispatch(sender, text.substring(1));
                } else {
                    chat((Player) sender, text);
                }
        }
    }

    private Player player(String name) {
        Player player = Bukkit.getPlayerExact(name);
        if (player == null) {
            throw new IllegalArgumentException(name + " is not online");
        }
        return player;
    }

    private void dispatch(CommandSender sender, String commandLine) {
        String[] words = commandLine.split(" ");
        // Only commands declared in this plug-in's plugin.yml are found, by the lower-cased label,
        // while a real server also resolves aliases, plugin-prefixed labels and its own built-in
        // commands.
        PluginCommand command = plugin.getCommand(words[0].toLowerCase());
        if (command == null) {
            sender.sendMessage("Unknown command. Type \"/help\" for help.");
        } else {
            command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
        }
    }

    private void chat(Player player, String message) {
        AsyncPlayerChatEvent event = new AsyncPlayerChatEvent(player, message, new LinkedHashSet<>(players.values()));
        // The event is fired synchronously on the thread that reads standard input, while a real
        // server fires this chat event off the main thread.
        pluginManager.callEvent(event);
        if (!event.isCancelled()) {
            String line = String.format(event.getFormat(), player.getDisplayName(), event.getMessage());
            // Only the recipients get the formatted line, while a real server also writes chat to
            // its console log.
            event.getRecipients().forEach(recipient -> recipient.sendMessage(line));
        }
    }

    private void join(Player player) {
        players.put(player.getName().toLowerCase(), player);
        PlayerJoinEvent event = new PlayerJoinEvent(player, "§e" + player.getName() + " joined the game");
        pluginManager.callEvent(event);
        broadcast(event.getJoinMessage());
    }

    private void quit(Player player) {
        PlayerQuitEvent event = new PlayerQuitEvent(player, "§e" + player.getName() + " left the game");
        pluginManager.callEvent(event);
        players.remove(player.getName().toLowerCase());
        broadcast(event.getQuitMessage());
    }

    private void broadcast(String message) {
        if (message != null) {
            players.values().forEach(player -> player.sendMessage(message));
        }
    }
}
