// Stand-in for the Bukkit API: a plugin's main class, named by its plugin.yml, with its settings file.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.plugin.Plugin;
import org.yaml.snakeyaml.Yaml;

public abstract class JavaPlugin implements Plugin {
	private final File configFile;
	private FileConfiguration config;

	public JavaPlugin() {
		Map<String, Object> description = new Yaml().load(getResource("plugin.yml"));
		this.configFile = new File("plugins/" + description.get("name"), "config.yml");
	}

	public void onEnable() {
	}

	public void onDisable() {
	}

	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
		return false;
	}

	public Server getServer() {
		return Bukkit.getServer();
	}

	public InputStream getResource(String filename) {
		return getClass().getClassLoader().getResourceAsStream(filename);
	}

	public FileConfiguration getConfig() {
		if (this.config == null) reloadConfig();
		return this.config;
	}

	/**
	 * Unlike Bukkit, sets no jar defaults, so absent keys give the caller's fallback.
	 */
	public void reloadConfig() {
		this.config = new FileConfiguration();
		if (this.configFile.exists()) io(() -> this.config.load(Files.newBufferedReader(this.configFile.toPath())));
	}

	public void saveConfig() {
		io(() -> getConfig().save(this.configFile));
	}

	public void saveDefaultConfig() {
		this.configFile.getParentFile().mkdirs();
		if (!this.configFile.exists()) io(() -> Files.copy(getResource("config.yml"), this.configFile.toPath()));
	}

	private interface Io {
		void run() throws IOException;
	}

	/**
	 * Rethrows I/O errors, which Bukkit logs.
	 */
	private static void io(Io action) {
		try {
			action.run();
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}
}
