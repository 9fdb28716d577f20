/*
 * A Bukkit plugin that keeps each player's total play time in the plugin config and provides chat
 * commands to inspect and heal online players. Join and quit events share the config as their only
 * state, under keys of the form player-time.<uuid>. A join records a start timestamp, and the
 * matching quit adds the elapsed milliseconds to a running total. The getinfo command later reads
 * that total, and every write is followed by saveConfig so the file on disk stays current.
 */
package com.cynera.playerinfo;

import java.io.File;
import java.util.concurrent.TimeUnit;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.java.JavaPlugin;

public class Main extends JavaPlugin implements Listener {

    /**
     * Registering this object as a listener is what makes onLogin and onLogout fire. Defaults from
     * the bundled config are copied and saved only when config.yml is absent, so a server's edited
     * messages are never overwritten on startup.
     */
    public void onEnable() {
        getLogger().info("PlayerInfo v2.5 loaded correctly");
        Bukkit.getServer().getPluginManager().registerEvents(this, this);
        Bukkit.getServer().getPluginManager().registerEvents(new PlayerListener(this), this);
        File config = new File(this.getDataFolder() + File.separator + "config.yml");
        if (!config.exists()) {
            this.getConfig().options().copyDefaults(true);
            this.saveConfig();
        }
    }

	public void onDisable() {
		getLogger().info("PlayerInfo v2.5 unloaded correctly");
	}

    @EventHandler
    public void onLogin(PlayerJoinEvent e) {
        // Each join overwrites the previous start time in epoch milliseconds, so only the latest
        // session start is ever kept.
        this.getConfig().set("player-time." + e.getPlayer().getUniqueId() + ".joined", System.currentTimeMillis());
        this.saveConfig();
    }

    // Adds the length of this session to the player's accumulated play time
    @EventHandler
    public void onLogout(PlayerQuitEvent event) {
        // Example: a stored total of 60000 with joined = 1000000 and a quit at 1030000 gives 60000
        // + 1030000 - 1000000 = 90000. getLong returns 0 for a missing key, so a player's first
        // session starts from a total of 0.
        this.getConfig().set("player-time." + event.getPlayer().getUniqueId() + ".time", this.getConfig().getLong("player-time." + event.getPlayer().getUniqueId() + ".time") + System.currentTimeMillis() - this.getConfig().getLong("player-time." + event.getPlayer().getUniqueId() + ".joined"));
        this.saveConfig();
    }

	/**
	 * The command name is compared against each handled name in turn, and the blocks are
	 * independent ifs, so at most one of them matches a given command.
	 */
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
		if (cmd.getName().equalsIgnoreCase("getinfo")) {
			if (args.length == 0) {
				sender.sendMessage(ChatColor.GREEN + this.getConfig().getString("Messages.CorrectCommand"));
			} else
			{
				// getPlayer matches only players who are currently online and returns null when no
				// one matches.
				Player target = Bukkit.getServer().getPlayer(args[0]);
				if (target == null)
				{
					sender.sendMessage(ChatColor.RED + args[0] + " " + this.getConfig().getString("Messages.PlayerNotFound"));
				} else
				{
					Location loc = target.getLocation();
					// The target's total, split so that 3725000 ms gives hour 1, minute 2 and second 5.
					long timeplayed = this.getConfig().getLong("player-time." + target.getUniqueId() + ".time");
					long second = TimeUnit.MILLISECONDS.toSeconds(timeplayed) % 60;
					long minute = TimeUnit.MILLISECONDS.toMinutes(timeplayed) % 60;
					long hour = TimeUnit.MILLISECONDS.toHours(timeplayed);
					// The permission is checked only after the target lookup succeeds, so a
					// not-found reply reaches senders who lack the permission.
					if (sender.hasPermission("playerinfo.getinfo")) {
						// The inspected player is told about the lookup before the report is sent
						// to the sender.
						target.sendMessage(ChatColor.GRAY + "[" + ChatColor.GREEN + "PlayerInfo" + ChatColor.GRAY + "] " + ChatColor.YELLOW + this.getConfig().getString("Messages.BeingRevised"));
						sender.sendMessage(ChatColor.GOLD + "+----------------PlayerInfo-----------------+");
						sender.sendMessage("          "+ ChatColor.RED + "NICK: " + ChatColor.GREEN + target.getName() + "                 " + ChatColor.RED + "HEALTH: " + ChatColor.GREEN + target.getHealth());
						sender.sendMessage(ChatColor.RED + "          " + "XP: " + ChatColor.GREEN + target.getExp() + ChatColor.RED + "                       " + "COORDS: " + ChatColor.GREEN + "X: " + loc.getBlockX() + " Y: " + loc.getBlockY() + " Z: " + loc.getBlockZ());
						sender.sendMessage(ChatColor.RED+ "          " + "GAMEMODE: " + ChatColor.GREEN + target.getGameMode()  + ChatColor.RED + "      " + "FLY: " + ChatColor.GREEN + target.isFlying());
						sender.sendMessage("          " + ChatColor.RED + "OP: " + ChatColor.GREEN + target.isOp());
						sender.sendMessage("                                        ");
						// The address line needs a further, narrower permission on top of
						// playerinfo.getinfo.
						if (sender.hasPermission("playerinfo.getinfo.ip")) {
							sender.sendMessage(ChatColor.RED + "IP: " + ChatColor.GREEN + target.getAddress());
						}
						sender.sendMessage("                                        ");
						sender.sendMessage(ChatColor.RED + "          " + "Time Played: " + ChatColor.GREEN + "Hours: " + hour + "Minutes: " + minute + "Seconds: " + second);
						sender.sendMessage("                                        ");
						sender.sendMessage(ChatColor.RED + "UUID: " + ChatColor.GREEN + target.getUniqueId());
						sender.sendMessage("                                        ");
						sender.sendMessage(ChatColor.RED + "EFFECTS: " + ChatColor.GREEN + target.getActivePotionEffects());
						sender.sendMessage("                                        ");
						sender.sendMessage(ChatColor.RED + "COORDS: " + ChatColor.GREEN + "X: " + loc.getBlockX() + " Y: " + loc.getBlockY() + " Z: " + loc.getBlockZ());
						sender.sendMessage(ChatColor.GOLD + "+------------------------------------------+");
					} else
					{
						sender.sendMessage(ChatColor.RED + "You dont have permissions to do this!");
						}
					
				}

			}

		}
		// This credit message needs no permission and takes no arguments.
		if (cmd.getName().equalsIgnoreCase("playerinfo")) {
			sender.sendMessage(ChatColor.GRAY + "[" + ChatColor.RED + "PlayerInfo" + ChatColor.GRAY + "] " + ChatColor.YELLOW + "Plugin PlayerInfo made by examplemaker");
		}
		// With no argument and the permission, healhim replies with the configured usage text
		// instead of healing.
		if (cmd.getName().equalsIgnoreCase("healhim")) {
			if (args.length == 0) {
				if (sender.hasPermission("playerinfo.healhim")) {
					sender.sendMessage(ChatColor.GRAY + "[" + ChatColor.RED + "PlayerInfo" + ChatColor.GRAY + "] " + ChatColor.YELLOW + this.getConfig().getString("Messages.HealHimNoArgs"));
				} else {
					sender.sendMessage(ChatColor.RED + "No permissions");
				}
			} else {
				if (sender.hasPermission("playerinfo.healhim")) {
					Player target = Bukkit.getServer().getPlayer(args[0]);
					if (target == null) {
						sender.sendMessage(ChatColor.GREEN + args[0] + " " + this.getConfig().getString("Messages.PlayerNotFound"));
						} 
					else {
						// The target's health is set to 20.0 without changing max health, and only
						// the target is told about it.
						target.setHealth(20.0D);
						target.sendMessage(ChatColor.GRAY + "[" + ChatColor.RED + "PlayerInfo" + ChatColor.GRAY + "] " + ChatColor.YELLOW + this.getConfig().getString("Messages.HealHim"));
					}
				}
				else {
					sender.sendMessage(ChatColor.RED + "No permissions");
				}
			}
		}
		// healhimop needs the playerinfo.healhim.op node, not playerinfo.healhim.
		if (cmd.getName().equalsIgnoreCase("healhimop")) {
			if (args.length == 0) {
				if (sender.hasPermission("playerinfo.healhim.op")) {
					sender.sendMessage(ChatColor.GRAY + "[" + ChatColor.RED + "PlayerInfo" + ChatColor.GRAY + "] " + ChatColor.YELLOW + this.getConfig().getString("Messages.HealHimNoArgs"));
				} else {
					sender.sendMessage(ChatColor.RED + "No permissions");
				}
			} else {
				if (sender.hasPermission("playerinfo.healhim.op")) {
					Player target = Bukkit.getServer().getPlayer(args[0]);
					if (target == null) {
						sender.sendMessage(ChatColor.GREEN + args[0] + " " + this.getConfig().getString("Messages.PlayerNotFound"));
						} 
					else {
						// Max health is raised before health is set, because Bukkit rejects a
						// health value above the current maximum. Setting 40 while the maximum is
						// still 20 would throw.
						target.setMaxHealth(40.0D);
						target.setHealth(40.0D);
						target.sendMessage(ChatColor.GRAY + "[" + ChatColor.RED + "PlayerInfo" + ChatColor.GRAY + "] " + ChatColor.YELLOW + this.getConfig().getString("Messages.HealHimOP"));
					}
				}
				else {
					sender.sendMessage(ChatColor.RED + "No permissions");
				}
			}
		}
		// This command reverses healhimop and is guarded by the same playerinfo.healhim.op
		// permission.
		if (cmd.getName().equalsIgnoreCase("unhealhimop")) {
			if (args.length == 0) {
				if (sender.hasPermission("playerinfo.healhim.op")) {
					sender.sendMessage(ChatColor.GRAY + "[" + ChatColor.RED + "PlayerInfo" + ChatColor.GRAY + "] " + ChatColor.YELLOW + this.getConfig().getString("Messages.HealHimNoArgs"));
				} else {
					sender.sendMessage(ChatColor.RED + "No permissions");
				}
			} else {
				if (sender.hasPermission("playerinfo.healhim.op")) {
					Player target = Bukkit.getServer().getPlayer(args[0]);
					if (target == null) {
						sender.sendMessage(ChatColor.GREEN + args[0] + " " + this.getConfig().getString("Messages.PlayerNotFound"));
						} 
					else {
						// Here the maximum is lowered first and health is then set to the new cap
						// of 20.0, so health never exceeds the maximum.
						target.setMaxHealth(20.0D);
						target.setHealth(20.0D);
						target.sendMessage(ChatColor.GRAY + "[" + ChatColor.RED + "PlayerInfo" + ChatColor.GRAY + "] " + ChatColor.YELLOW + this.getConfig().getString("Messages.unHealHimOP"));
					}
				}
				else {
					sender.sendMessage(ChatColor.RED + "No permissions");
				}
			}
		}
      // Returning true for every command name means Bukkit never prints the command's usage text,
      // even when a branch sends no reply.
      return true;
	}


}
