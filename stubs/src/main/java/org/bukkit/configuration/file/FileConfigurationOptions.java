// Stand-in for the Bukkit API.
package org.bukkit.configuration.file;

public class FileConfigurationOptions {
	/**
	 * Nothing reads this here; Bukkit copies defaults in when set.
	 */
	private boolean copyDefaults;

	public FileConfigurationOptions copyDefaults(boolean value) {
		this.copyDefaults = value;
		return this;
	}
}
