// Stand-in for a Bukkit player: prints what it is shown and keeps it, and its effects, for tests.
package org.bukkit.entity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.command.CommandSender;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public class Player implements LivingEntity, CommandSender {

    public final List<String> shown = new ArrayList<>();
    public final Map<PotionEffectType, PotionEffect> effects = new HashMap<>();
    private final String name;
    private final UUID uniqueId;

    public Player(String name, UUID uniqueId) {
        this.name = name;
        this.uniqueId = uniqueId;
    }

    public UUID getUniqueId() {
        return uniqueId;
    }

    public Server getServer() {
        return Bukkit.getServer();
    }

    @Override
    public void sendMessage(String message) {
        shown.add(message);
        System.out.println("[" + name + "] " + message);
    }

    /**
     * Ignores subtitle and timings and only records the title as a message, where Bukkit shows it
     * on screen.
     */
    public void sendTitle(String title, String subtitle, int fadeIn, int stay, int fadeOut) {
        sendMessage("title: " + title);
    }

    public void addPotionEffect(PotionEffect effect) {
        effects.put(effect.getType(), effect);
        System.out.println("[" + name + "] effect: " + effect.getType() + " " + effect.getAmplifier());
    }
}
