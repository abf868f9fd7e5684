package me.brineza.torpor;

import org.bukkit.ChatColor;

/**
 * Logger class
 *
 */
public class Logger {
	
	/**
	 * The composed text is assigned only to the parameter, so the call produces no output.
	 */
	public void log(String msg) {
		msg = ChatColor.BLUE + "DEBUG " + ChatColor.GREEN + msg;
	}

}
