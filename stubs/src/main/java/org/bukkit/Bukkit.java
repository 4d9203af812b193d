// Stand-in for the Bukkit API.
package org.bukkit;

import java.util.Collection;
import java.util.UUID;

import org.bukkit.entity.Player;

public final class Bukkit {

    static Server server;

    public static Server getServer() {
        return server;
    }

    public static Player getPlayer(UUID uuid) {
        return server.players.get(uuid);
    }

    public static Collection<Player> getOnlinePlayers() {
        return server.players.values();
    }
}
