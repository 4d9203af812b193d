/*
 * Static role registry for the whole process, keyed by player UUID. Setting one role removes the
 * other, so a player is in at most one set, and clearRole removes both.
 */
package com.melrolix.manhunteffects;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import org.bukkit.entity.Player;

public class ManhuntRoleManager {

    private static final Set<UUID> hunters = new HashSet<>();
    private static final Set<UUID> speedrunners = new HashSet<>();

    public static void setHunter(Player player) {
        hunters.add(player.getUniqueId());
        speedrunners.remove(player.getUniqueId());
    }

    public static void setSpeedrunner(Player player) {
        speedrunners.add(player.getUniqueId());
        hunters.remove(player.getUniqueId());
    }

    public static void clearRole(Player player) {
        hunters.remove(player.getUniqueId());
        speedrunners.remove(player.getUniqueId());
    }

    public static boolean isHunter(Player player) {
        return hunters.contains(player.getUniqueId());
    }

    public static boolean isSpeedrunner(Player player) {
        return speedrunners.contains(player.getUniqueId());
    }

    public static Set<UUID> getSpeedrunners() {
        // Read-only view of the live set: callers see later role changes but cannot add or remove
        // entries through it.
        return Collections.unmodifiableSet(speedrunners);
    }
}
