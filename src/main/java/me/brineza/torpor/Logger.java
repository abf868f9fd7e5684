package me.brineza.torpor;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;

/**
 * Logger class
 *
 */
public class Logger {
	
	/**
	 * Sends the composed text to the server console.
	 */
	public void log(String msg) {
		Bukkit.getConsoleSender().sendMessage(ChatColor.BLUE + "DEBUG " + ChatColor.GREEN + msg);
	}

}
