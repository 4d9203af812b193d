/*
 * Gives speedrunners stronger permanent potion effects each time a hunter dies, and announces a
 * winner when a speedrunner or the Ender Dragon dies. It also runs the role commands through
 * ManhuntRoleManager. On each hunter death, every online speedrunner gets one random step up,
 * chosen from the effects whose stored level is still below its cap. Stored levels live in a
 * static per-UUID map that all handler instances share. The win titles are only broadcast; nothing
 * here resets roles or levels.
 */
package com.melrolix.manhunteffects;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.EnderDragon;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public class ManhuntEventHandler implements Listener, CommandExecutor {

    private static final Random RANDOM = new Random();
    /**
     * Amplifier last granted, keyed by player UUID and effect name; a missing entry means none yet
     * and is read as -1. Only giveNextEffect writes it and nothing removes entries, so levels
     * outlast role changes and clearrole.
     */
    private static final Map<UUID, Map<String, Integer>> playerEffectLevels = new HashMap<>();

    private static final Map<String, Integer> MAX_LEVELS = new LinkedHashMap<>();

    static {
        MAX_LEVELS.put("SPEED", 4);
        MAX_LEVELS.put("HASTE", 4);
        MAX_LEVELS.put("STRENGTH", 4);
        MAX_LEVELS.put("JUMP_BOOST", 0);
        MAX_LEVELS.put("REGENERATION", 4);
        MAX_LEVELS.put("RESISTANCE", 4);
        MAX_LEVELS.put("FIRE_RESISTANCE", 0);
        MAX_LEVELS.put("WATER_BREATHING", 0);
        MAX_LEVELS.put("NIGHT_VISION", 0);
        MAX_LEVELS.put("HEALTH_BOOST", 4);
        MAX_LEVELS.put("DOLPHINS_GRACE", 4);
        MAX_LEVELS.put("SATURATION", 4);
    }

    @EventHandler
    public void onEntityDeath(EntityDeathEvent event) {
        // The three checks are independent, but the role sets are exclusive and a player is never
        // an EnderDragon, so at most one branch fires per death.
        LivingEntity entity = event.getEntity();

        // Hunter died → give effect to speedrunners
        if (entity instanceof Player deadPlayer && ManhuntRoleManager.isHunter(deadPlayer)) {
            // Reached only when a player with the hunter role dies; getPlayer returns null for
            // speedrunners who are offline, so they get nothing for this death.
            for (UUID uuid : ManhuntRoleManager.getSpeedrunners()) {
                Player runner = Bukkit.getPlayer(uuid);
                if (runner != null) {
                    giveNextEffect(runner);
                }
            }
        }

        // Speedrunner died → Hunters win
        if (entity instanceof Player deadPlayer && ManhuntRoleManager.isSpeedrunner(deadPlayer)) {
            broadcastTitle(ChatColor.BLUE + "" + ChatColor.BOLD + "Hunters Win!");
        }

        // Ender Dragon died → Speedrunners win
        if (entity instanceof EnderDragon) {
            broadcastTitle(ChatColor.RED + "" + ChatColor.BOLD + "Speedrunners Win!");
        }
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // Returning false makes Bukkit show the command's usage; senders that are not players,
        // such as the console, cannot take a role.
        if (!(sender instanceof Player player)) return false;

        // Dispatch uses the registered command name, so aliases reach the same case; label and
        // args are ignored.
        switch (command.getName().toLowerCase()) {
            case "hunter":
                ManhuntRoleManager.setHunter(player);
                player.sendMessage(ChatColor.RED + "You are now a Hunter!");
                return true;
            case "speedrunner":
                ManhuntRoleManager.setSpeedrunner(player);
                player.sendMessage(ChatColor.GREEN + "You are now a Speedrunner!");
                return true;
            case "clearrole":
                ManhuntRoleManager.clearRole(player);
                player.sendMessage(ChatColor.GRAY + "Your role has been cleared.");
                return true;
        }
        return false;
    }

    private void giveNextEffect(Player player) {
        UUID uuid = player.getUniqueId();
        playerEffectLevels.putIfAbsent(uuid, new HashMap<>());
        Map<String, Integer> levels = playerEffectLevels.get(uuid);

        List<String> available = new ArrayList<>();
        for (Map.Entry<String, Integer> entry : MAX_LEVELS.entrySet()) {
            // A missing entry counts as -1, so an untouched cap-0 effect (-1 < 0) is still
            // offered, while SPEED already at 4 is not.
            int current = levels.getOrDefault(entry.getKey(), -1);
            if (current < entry.getValue()) {
                available.add(entry.getKey());
            }
        }

        if (available.isEmpty()) {
            player.sendMessage(ChatColor.GOLD + "All effects are maxed out!");
            return;
        }

        // Each unfinished effect is equally likely, whatever its current level.
        String chosen = available.get(RANDOM.nextInt(available.size()));
        int nextLevel = levels.getOrDefault(chosen, -1) + 1;
        // The level is stored before the name is resolved, so a name that fails to resolve still
        // moves toward its cap.
        levels.put(chosen, nextLevel);

        PotionEffectType type = PotionEffectType.getByName(chosen);
        if (type != null) {
            // Amplifier nextLevel for Integer.MAX_VALUE ticks, with ambient and particles off and
            // the icon shown.
            player.addPotionEffect(new PotionEffect(type, Integer.MAX_VALUE, nextLevel, false, false, true));
            player.sendMessage(ChatColor.GREEN + "You got " + ChatColor.YELLOW + formatEffect(chosen, nextLevel)
                    + ChatColor.GREEN + " from a hunter dying!");
        } else {
            player.getServer().getLogger().warning("Unknown PotionEffectType: " + chosen);
        }
    }

    private String formatEffect(String effect, int amplifier) {
        // Example: ("JUMP_BOOST", 1) gives "Jump Boost II"; empty pieces from doubled underscores
        // are skipped.
        String[] words = effect.toLowerCase().split("_");
        StringBuilder name = new StringBuilder();
        for (String word : words) {
            if (!word.isEmpty()) {
                name.append(Character.toUpperCase(word.charAt(0)))
                        .append(word.substring(1)).append(' ');
            }
        }

        String[] romanNumerals = {"I", "II", "III", "IV", "V"};
        // The amplifier indexes the numeral table directly, which covers 0 to 4, the range
        // MAX_LEVELS allows.
        return name.toString().trim() + " " + romanNumerals[amplifier];
    }

    private void broadcastTitle(String msg) {
        for (Player p : Bukkit.getOnlinePlayers()) {
            // Title with an empty subtitle: 10 ticks fade-in, 70 ticks shown, 20 ticks fade-out.
            p.sendTitle(msg, "", 10, 70, 20);
        }
    }
}
