/*
 * Bukkit event listener that greets operators on join, answers one exact chat message, and screens
 * commands. When the config flag ProtectPlugins is true, it cancels plugin-revealing commands from
 * players who lack playerinfo.viewplugins and sends them a configured message. The config comes
 * from the Main instance passed to the constructor.
 */
package com.cynera.playerinfo;

import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerJoinEvent;

class PlayerListener implements Listener {

    private final Main plugin;

    /**
     * Holds the text of the most recent preprocessed command and is overwritten on every command
     * event.
     */
    String command;

    public PlayerListener(Main instance)
    {
        plugin = instance;
    }

    @EventHandler
    public void onPlayerJoin(PlayerJoinEvent event)
    {
        Player p = event.getPlayer();
        if (p.isOp())
        {
            p.sendMessage(ChatColor.GRAY + "[" + ChatColor.GREEN + "PlayerInfo" + ChatColor.GRAY + "] " + ChatColor.YELLOW + "Thank you for download our plugin!");
        }
    }

    @EventHandler
    public void onPlayerChat(AsyncPlayerChatEvent event)
    {
        Player p = event.getPlayer();
        // Matches only the whole message, ignoring case, so "PluginDev" triggers the reply but "hi
        // plugindev" does not.
        if (event.getMessage().equalsIgnoreCase("plugindev"))
        {
            p.sendMessage("Si! plugindev ha creado este plugin ^^");
        }
    }

        @EventHandler
        public void onPCommand(PlayerCommandPreprocessEvent event)
        {
            Player p = event.getPlayer();
            command = event.getMessage();

            // The flag is read from the config on every command rather than being cached here.
            if (plugin.getConfig().getBoolean("ProtectPlugins"))
            {
                if (!p.hasPermission("playerinfo.viewplugins"))
                {
                    // These are substring checks anywhere in the message, so "/plugins" and
                    // "/play" both contain "/pl" and are blocked.
                    if (command.contains("/help") || command.contains("/pl") || command.contains("/bukkit") || command.contains("/bukkit:help") || command.contains("/bukkit:dev") || command.contains("/?"))
                    {
                        // Cancelling keeps the command from running, and the sender instead sees
                        // Messages.NoLookMyPlugins in red after the prefix.
                        event.setCancelled(true);
                        p.sendMessage(ChatColor.GRAY + "[" + ChatColor.GREEN + "PlayerInfo" + ChatColor.GRAY + "] " + ChatColor.RED + plugin.getConfig().getString("Messages.NoLookMyPlugins"));
                    }
                }
            }
        }
}
