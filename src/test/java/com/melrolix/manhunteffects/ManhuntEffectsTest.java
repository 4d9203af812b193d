/*
 * Runs the manhunt plug-in end to end on the stub server. The plug-in is loaded once from
 * plugin.yml. Each test then joins players, dispatches role commands and fires death events, and
 * checks the messages and potion effects recorded on the stub players. All tests share the one
 * static server, and load must run first because commands exist only after it.
 */
package com.melrolix.manhunteffects;

import static org.bukkit.ChatColor.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import java.util.Map;

import org.bukkit.Server;
import org.bukkit.entity.EnderDragon;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.potion.PotionEffect;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

// Roles and levels are static, so each test has its own players.
class ManhuntEffectsTest {

    private static final Server server = new Server();

    @BeforeAll
    static void load() throws Exception {
        // The test class loader must find plugin.yml and the plug-in's main class on the test
        // classpath.
        server.load(ManhuntEffectsTest.class.getClassLoader());
    }

    /**
     * The role name doubles as the command, so role is "hunter" or "speedrunner".
     */
    private static Player join(String name, String role) {
        Player player = server.join(name);
        server.dispatch(player, role);
        return player;
    }

    /**
     * Listeners run synchronously inside callEvent, so effects and messages are already recorded
     * when this returns.
     */
    private static void die(LivingEntity entity) throws Exception {
        server.getPluginManager().callEvent(new EntityDeathEvent(entity));
    }

    @Test
    void roleCommandsLeaveOneRoleAndRefuseTheConsole() {
        Player player = server.join("Rolf");
        // Each step must leave only the latest role, and after "clearrole" neither check holds.
        for (String command : List.of("hunter", "speedrunner", "hunter", "clearrole")) {
            assertTrue(server.dispatch(player, command));
            assertEquals(command.equals("hunter"), ManhuntRoleManager.isHunter(player));
            assertEquals(command.equals("speedrunner"), ManhuntRoleManager.isSpeedrunner(player));
        }
        assertEquals(List.of(RED + "You are now a Hunter!", GREEN + "You are now a Speedrunner!",
                RED + "You are now a Hunter!", GRAY + "Your role has been cleared."), player.shown);
        // A sender that is not a Player must make the command return false.
        assertFalse(server.dispatch(message -> {}, "hunter"));
    }

    @Test
    void hunterDeathGivesEachOnlineSpeedrunnerOneLevel() throws Exception {
        Player hunter = join("Hana", "hunter");
        Player runner = join("Rudi", "speedrunner");
        Player gone = join("Gert", "speedrunner");
        // Gert leaves before the death, so he must get nothing, and his only message stays the
        // role one.
        server.leave(gone);
        die(hunter);
        // Exactly one effect, at amplifier 0, which is level I.
        assertEquals(List.of(0), runner.effects.values().stream().map(PotionEffect::getAmplifier).toList());
        // Index 1, because index 0 holds the role message.
        assertTrue(runner.shown.get(1).matches(GREEN + "You got " + YELLOW + "[A-Za-z ]+ I" + GREEN + " from a hunter dying!"));
        assertTrue(hunter.effects.isEmpty() && gone.effects.isEmpty() && gone.shown.size() == 1);
    }

    @Test
    void effectsStopAtTheirCaps() throws Exception {
        Player hunter = join("Kurt", "hunter");
        Player runner = join("Lena", "speedrunner");
        // 44 deaths fill every cap if each death gives one level: 8 effects capped at amplifier 4
        // take 5 levels each (40), and 4 capped at 0 take 1 each (4).
        for (int death = 0; death < 44; death++) {
            die(hunter);
        }
        assertEquals(12, runner.effects.size());
        runner.effects.forEach((type, effect) -> assertEquals(
                type.name().matches("JUMP_BOOST|FIRE_RESISTANCE|WATER_BREATHING|NIGHT_VISION") ? 0 : 4,
                effect.getAmplifier(), type.name()));
        assertTrue(runner.shown.stream().anyMatch(message -> message.contains(" V" + GREEN)));
        // The snapshot shows that a 45th death changes no effect.
        Map<?, ?> effects = Map.copyOf(runner.effects);
        die(hunter);
        assertEquals(effects, runner.effects);
        assertEquals(GOLD + "All effects are maxed out!", runner.shown.get(runner.shown.size() - 1));
    }

    @Test
    void speedrunnerOrDragonDeathShowsTheWinnersToEveryone() throws Exception {
        Player bystander = server.join("Nora");
        // A death with no role must show nothing, because bystander.shown ends up holding only the
        // two titles.
        die(bystander);
        Player runner = join("Sven", "speedrunner");
        die(runner);
        die(new EnderDragon() {});
        List<String> titles = List.of("title: " + BLUE + BOLD + "Hunters Win!", "title: " + RED + BOLD + "Speedrunners Win!");
        assertEquals(titles, bystander.shown);
        // Index 0 is Sven's role message, so the two titles are at 1 and 2.
        assertEquals(titles, runner.shown.subList(1, 3));
    }
}
