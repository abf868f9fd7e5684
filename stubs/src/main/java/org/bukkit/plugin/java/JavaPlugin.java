// Stand-in for the Bukkit API: a plugin's main class, named by its plugin.yml, with its settings file.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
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

	public void reloadConfig() {
		this.config = new FileConfiguration();
		FileConfiguration defaults = new FileConfiguration();
		try {
			if (this.configFile.exists()) this.config.load(this.configFile);
			defaults.load(new InputStreamReader(getResource("config.yml"), StandardCharsets.UTF_8));
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		this.config.setDefaults(defaults);
	}

	public void saveConfig() {
		try {
			getConfig().save(this.configFile);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public void saveDefaultConfig() {
		if (this.configFile.exists()) return;
		this.configFile.getParentFile().mkdirs();
		try {
			Files.copy(getResource("config.yml"), this.configFile.toPath());
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}
}
