// Stand-in for a Bukkit server: loads the plug-in through plugin.yml, keeps the online players, runs commands.
package org.bukkit;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Scanner;
import java.util.UUID;
import java.util.logging.Logger;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.EnderDragon;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class Server {

    final Map<UUID, Player> players = new LinkedHashMap<>();
    private final Map<String, Command> commands = new LinkedHashMap<>();
    private final PluginManager pluginManager = new PluginManager();
    private final Logger logger = Logger.getLogger("Server");

    /**
     * Each new Server replaces the one Bukkit.getServer returns, while Bukkit's own setServer
     * refuses a second server.
     */
    public Server() {
        Bukkit.server = this;
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public Logger getLogger() {
        return logger;
    }

    public Command getCommand(String name) {
        return commands.get(name);
    }

    /**
     * Reads only main and the command names from plugin.yml, and calls onEnable directly, skipping
     * Bukkit's onLoad step.
     */
    public void load(ClassLoader loader) throws Exception {
        Map<String, Object> description = new Yaml().load(loader.getResourceAsStream("plugin.yml"));
        for (Object name : ((Map<?, ?>) description.get("commands")).keySet()) {
            commands.put((String) name, new Command((String) name));
        }
        Class<?> main = loader.loadClass((String) description.get("main"));
        ((JavaPlugin) main.getDeclaredConstructor().newInstance()).onEnable();
    }

    public Player join(String name) {
        Player player = new Player(name, uuidOf(name));
        players.put(player.getUniqueId(), player);
        return player;
    }

    // As an offline-mode server does, so that a name keeps its UUID.
    private static UUID uuidOf(String name) {
        return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes());
    }

    public void leave(Player player) {
        players.remove(player.getUniqueId());
    }

    /**
     * Unknown commands also get the "/name" reply here, where Bukkit answers with an
     * unknown-command message.
     */
    public boolean dispatch(CommandSender sender, String line) {
        String[] words = line.split(" ");
        Command command = commands.get(words[0]);
        boolean done = command != null && command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
        if (!done) {
            sender.sendMessage("/" + words[0]);
        }
        return done;
    }

    public static void main(String[] args) throws Exception {
        Server server = new Server();
        server.load(new URLClassLoader(new URL[] {new File(args[0]).toURI().toURL()}, Server.class.getClassLoader()));
        Scanner in = new Scanner(System.in);
        while (in.hasNextLine()) {
            String line = in.nextLine().trim();
            String name = line.split(" ")[0];
            String what = line.substring(name.length()).trim();
            Player player = server.players.get(uuidOf(name));
            if (line.equals("dragon dies")) {
                server.pluginManager.callEvent(new EntityDeathEvent(new EnderDragon() {}));
            } else if (line.startsWith("console /")) {
                server.dispatch(message -> System.out.println("[console] " + message), line.substring(9));
            } else if (what.equals("joins")) {
                server.join(name);
            } else if (player != null && what.equals("leaves")) {
                server.leave(player);
            } else if (player != null && what.equals("dies")) {
                server.pluginManager.callEvent(new EntityDeathEvent(player));
            } else if (player != null && what.startsWith("/")) {
                server.dispatch(player, what.substring(1));
            } else {
                System.out.println("Lines: NAME joins, NAME leaves, NAME /COMMAND, NAME dies, console /COMMAND, dragon dies");
            }
        }
    }
}
