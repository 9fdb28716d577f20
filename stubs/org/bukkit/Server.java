// Stand-in for the Bukkit server (not served by any registry we reach): loads the plug-in plugin.yml names
// and takes its players' actions as console lines (see the README).
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class Server implements CommandSender {
    private final PluginManager pluginManager = new PluginManager();
    /** Everyone ever named, so that op and perm last across quit and join. */
    private final Map<String, Player> players = new HashMap<>();
    private final Map<String, Player> online = new LinkedHashMap<>();
    private final File pluginsFolder;
    private final PrintStream out;
    private Map<String, Object> description;
    private JavaPlugin plugin;

    public Server(File pluginsFolder, PrintStream out) {
        this.pluginsFolder = pluginsFolder;
        this.out = out;
        Bukkit.server = this;
    }

    public static void main(String[] args) throws Exception {
        Server server = new Server(new File("plugins"), System.out);
        server.enable();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line = in.readLine(); line != null && !line.trim().equals("stop"); line = in.readLine()) {
            server.console(line.trim());
        }
        server.disable();
    }

    public void enable() throws Exception {
        try (InputStream in = Server.class.getResourceAsStream("/plugin.yml")) {
            description = new Yaml().load(in);
        }
        plugin = (JavaPlugin) Class.forName((String) description.get("main")).getDeclaredConstructor().newInstance();
        plugin.init((String) description.get("name"), new File(pluginsFolder, (String) description.get("name")));
        plugin.onEnable();
    }

    public void disable() {
        plugin.onDisable();
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public Player getPlayer(String name) {
        // Only an exact name is found in this stub; Bukkit's getPlayer also falls back to an
        // online player whose name starts with the given text.
        return online.get(name);
    }

    public void console(String line) {
        String[] words = line.split(" ", 3);
        Player player = words.length > 1 ? online.get(words[0].replaceFirst(":$", "")) : null;
        String text = line.substring(words[0].length()).trim();
        if (player != null && words[0].endsWith(":") && text.startsWith("/")) {
            command(player, text);
        } else if (player != null && words[0].endsWith(":")) {
            pluginManager.callEvent(new AsyncPlayerChatEvent(player, text));
            // Everyone online is shown the chat whatever the handlers did, whereas in Bukkit a
            // handler can change or cancel the message.
            online.values().forEach(other -> other.sendMessage("<" + player.getName() + "> " + text));
        } else if (line.equals("join " + text) && !online.containsKey(text)) {
            online.put(text, player(text));
            pluginManager.callEvent(new PlayerJoinEvent(online.get(text)));
        } else if (line.equals("quit " + text) && online.containsKey(text)) {
            pluginManager.callEvent(new PlayerQuitEvent(online.get(text)));
            online.remove(text);
        } else if (line.equals("op " + text)) {
            player(text).setOp(true);
        } else if (words.length == 3 && words[0].equals("perm")) {
            player(words[1]).addPermission(words[2]);
        } else if (line.startsWith("/")) {
            command(this, line);
        } else {
            out.println("Not understood, or not online: " + line);
        }
    }

    private Player player(String name) {
        return players.computeIfAbsent(name, key -> new Player(key, out));
    }

    private void command(CommandSender sender, String text) {
        if (sender instanceof Player) {
            PlayerCommandPreprocessEvent event = new PlayerCommandPreprocessEvent((Player) sender, text);
            pluginManager.callEvent(event);
            if (event.isCancelled()) {
                return;
            }
        }
        String[] words = text.substring(1).split(" +");
        String name = words[0].toLowerCase();
        if (!((Map<?, ?>) description.get("commands")).containsKey(name)) {
            sender.sendMessage("Unknown command");
            return;
        }
        try {
            // The boolean onCommand returns is ignored here; Bukkit sends the usage text
            // plugin.yml gives for the command when it returns false.
            plugin.onCommand(sender, new Command(name), words[0], Arrays.copyOfRange(words, 1, words.length));
        } catch (RuntimeException e) {
            sender.sendMessage("An internal error occurred: " + e);
        }
    }

    /** The console, which has every permission. */
    public void sendMessage(String message) {
        out.println("[CONSOLE] " + message);
    }

    public boolean hasPermission(String node) {
        return true;
    }
}
