package com.cynera.playerinfo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Each test loads the plug-in from plugin.yml on the stand-in server and feeds it console lines. */
class PlayerInfoTest {
    /**
     * JUnit gives each test a fresh empty folder, so the first enable in each test starts with no
     * config.yml and writes the defaults.
     */
    @TempDir
    File plugins;
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();

    private Path config() throws Exception {
        // The Server constructor makes this server the one Bukkit.getServer() returns, so run()
        // after a restart reaches it and not the earlier one.
        new Server(plugins, new PrintStream(out, true, "UTF-8")).enable();
        return plugins.toPath().resolve("PlayerInfo/config.yml");
    }

    private String run(String... lines) throws Exception {
        // Clearing first leaves only what these lines printed, not enable output or the output of
        // earlier commands.
        out.reset();
        for (String line : lines) {
            Bukkit.getServer().console(line);
        }
        return out.toString("UTF-8");
    }

    @Test
    void firstEnableWritesTheDefaultsAndAnEditedConfigIsKept() throws Exception {
        Path config = config();
        assertTrue(new String(Files.readAllBytes(config)).contains("  HealHim: You have been healed.\n"));
        // The whole file is replaced and the plug-in enabled again: the file must stay byte for
        // byte the same, and an op's bare /getinfo must send the edited text instead of the usage
        // line.
        Files.write(config, "Messages:\n  CorrectCommand: Edited\n".getBytes());
        config();
        assertEquals("Messages:\n  CorrectCommand: Edited\n", new String(Files.readAllBytes(config)));
        assertEquals("[Steve] §aEdited\n", run("join Steve", "op Steve", "Steve: /getinfo"));
    }

    @Test
    void joinThenQuitAddsTheSessionToThePlayTime() throws Exception {
        Path config = config();
        run("join Alex");
        String entry = "\n  " + Bukkit.getServer().getPlayer("Alex").getUniqueId() + ":\n    joined: \\d+\n    time: ";
        Thread.sleep(50);
        run("quit Alex");
        // After a 50 ms sleep the group accepts 50 to 99 or any number of three or more digits, so
        // the session must add at least 50 milliseconds.
        assertTrue(new String(Files.readAllBytes(config)).matches("(?s).*" + entry + "([5-9]\\d|\\d{3,})\n.*"));
    }

    @Test
    void getinfoReportsTheTargetToSendersWithThePermission() throws Exception {
        config();
        // Steve holds only the base node, so the report leaves out the IP line; Alex is first told
        // that he is being checked.
        String report = run("join Alex", "join Steve", "perm Steve playerinfo.getinfo", "Steve: /getinfo Alex");
        assertTrue(report.startsWith("[Alex] §7[§aPlayerInfo§7] §eYour information is being checked"), report);
        assertTrue(report.contains("[Steve]           §cNICK: §aAlex                 §cHEALTH: §a20.0"), report);
        assertFalse(report.contains("IP: "), report);
        assertTrue(run("perm Steve playerinfo.getinfo.ip", "Steve: /getinfo Alex").contains("[Steve] §cIP: §a"));
        assertEquals("[Steve] §aUsage: /getinfo <player>\n", run("Steve: /getinfo"));
        assertEquals("[Steve] §cBob is not online.\n", run("Steve: /getinfo Bob"));
        assertEquals("[Alex] §cYou dont have permissions to do this!\n", run("Alex: /getinfo Steve"));
        assertTrue(run("/getinfo Alex").contains("[CONSOLE] §cUUID: "));
    }

    @Test
    void playerinfoNamesTheMaker() throws Exception {
        config();
        assertTrue(run("join Steve", "op Steve", "Steve: /playerinfo").startsWith("[Steve] §7[§cPlayerInfo§7] §ePlugin PlayerInfo made by"));
    }

    @Test
    void healhimHealsTheTarget() throws Exception {
        config();
        assertEquals("[Alex] §7[§cPlayerInfo§7] §eYou have been healed.\n", run("join Alex", "perm Steve playerinfo.healhim", "join Steve", "Steve: /healhim Alex"));
        assertEquals("[Alex] §cNo permissions\n", run("Alex: /healhim Steve"));
        assertTrue(run("/healhim Alex").startsWith("[Alex] "));
    }

    @Test
    void healhimopRaisesHealthToFortyAndUnhealhimopLowersItToTwenty() throws Exception {
        config();
        run("join Alex", "op Steve", "join Steve");
        assertEquals("[Alex] §7[§cPlayerInfo§7] §eYou have been given 40 health.\n", run("/healhimop Alex"));
        assertTrue(run("Steve: /getinfo Alex").contains("HEALTH: §a40.0"));
        assertEquals("[Alex] §7[§cPlayerInfo§7] §eYour health is back to normal.\n", run("Steve: /unhealhimop Alex"));
        assertTrue(run("Steve: /getinfo Alex").contains("HEALTH: §a20.0"));
        assertEquals("[CONSOLE] §7[§cPlayerInfo§7] §ePlease name the player to heal.\n", run("/unhealhimop"));
    }

    @Test
    void operatorsAreGreetedAndPlugindevIsAnswered() throws Exception {
        config();
        // Steve is made op before he joins, so the join handler already sees him as one and greets
        // him; a non-op joining gets nothing.
        assertTrue(run("op Steve", "join Steve").startsWith("[Steve] §7[§aPlayerInfo§7] §eThank you for download our plugin!\n"));
        assertEquals("", run("join Alex"));
        assertTrue(run("Alex: PluginDev").startsWith("[Alex] Si! plugindev ha creado este plugin ^^\n"));
    }

    @Test
    void pluginCommandsAreStoppedWithoutTheViewPermissionOrWhenProtectionIsOff() throws Exception {
        Path config = config();
        // Without playerinfo.viewplugins the plug-in cancels /plugins with its own message; with
        // it, the command reaches the server, which does not know it.
        assertEquals("[Alex] §7[§aPlayerInfo§7] §cYou are not allowed to see the plugins of this server.\n", run("join Alex", "Alex: /plugins"));
        assertEquals("[Alex] Unknown command\n", run("perm Alex playerinfo.viewplugins", "Alex: /plugins"));
        Files.write(config, "ProtectPlugins: false\n".getBytes());
        config();
        assertEquals("[Bob] Unknown command\n", run("join Bob", "Bob: /help"));
    }

    @Test
    void getinfoShowsTheTargetsPlayTimeInHoursMinutesAndSeconds() throws Exception {
        Path config = config();
        run("join Alex", "quit Alex");
        // 3725000 ms is 3725 s, that is 1 h (3600 s), 2 min (120 s) and 5 s, which the report
        // prints as hours, minutes and seconds; the rewrite only takes effect after the restart.
        Files.write(config, new String(Files.readAllBytes(config)).replaceAll("time: \\d+", "time: 3725000").getBytes());
        config();
        assertTrue(run("op Steve", "join Steve", "join Alex", "Steve: /getinfo Alex").contains("Hours: 1Minutes: 2Seconds: 5"));
    }
}
