// Stand-in for the Bukkit API (not served by any registry we reach): the running stand-in server.
package org.bukkit;

public final class Bukkit {
    static Server server;

    public static Server getServer() {
        return server;
    }
}
