/*
 * Plugin entry point: on enable, one shared handler object both listens for entity deaths and runs
 * the hunter, speedrunner and clearrole commands, so role changes and rewards pass through the
 * same instance.
 */
package com.melrolix.manhunteffects;

import org.bukkit.plugin.java.JavaPlugin;

public final class ManhuntEffectsSpigot extends JavaPlugin {

    @Override
    public void onEnable() {
        ManhuntEventHandler handler = new ManhuntEventHandler();
        getServer().getPluginManager().registerEvents(handler, this);

        getCommand("hunter").setExecutor(handler);
        getCommand("speedrunner").setExecutor(handler);
        getCommand("clearrole").setExecutor(handler);

        getLogger().info("Manhunt Effects Spigot plugin enabled!");
    }
}
