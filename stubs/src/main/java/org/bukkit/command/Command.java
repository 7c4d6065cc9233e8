// Stand-in for the Bukkit API: the command an executor is handed.
package org.bukkit.command;

public class Command {
}
