// Stand-in for the Bukkit API: settings kept as YAML and read and written by dotted paths.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.inventory.ItemStack;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

@SuppressWarnings("unchecked")
public class FileConfiguration {
	/**
	 * copyDefaults is stored but unused: this stub has no defaults, unlike Bukkit.
	 */
	private final FileConfigurationOptions options = new FileConfigurationOptions();
	private Map<String, Object> root = new LinkedHashMap<>();

	public FileConfigurationOptions options() {
		return this.options;
	}

	public void load(Reader reader) throws IOException {
		try (reader) {
			Map<String, Object> map = new Yaml().load(reader);
			this.root = map == null ? new LinkedHashMap<>() : map;
		}
	}

	public void save(File file) throws IOException {
		DumperOptions dumper = new DumperOptions();
		dumper.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
		file.getParentFile().mkdirs();
		Files.writeString(file.toPath(), new Yaml(dumper).dump(this.root));
	}

	private Object get(String path) {
		Object at = this.root;
		for (String key : path.split("\\.")) at = at instanceof Map ? ((Map<?, ?>) at).get(key) : null;
		return at;
	}

	public void set(String path, Object value) {
		String[] keys = path.split("\\.");
		Map<String, Object> at = this.root;
		for (int i = 0; i < keys.length - 1; i++) at = (Map<String, Object>) at.computeIfAbsent(keys[i], key -> new LinkedHashMap<String, Object>());
		// An ItemStack goes in as its type and amount map; Bukkit keeps the object and tags its
		// saved form with "==".
		at.put(keys[keys.length - 1], value instanceof ItemStack ? ((ItemStack) value).serialize() : value);
	}

	public String getString(String path, String def) {
		Object value = get(path);
		return value == null ? def : value.toString();
	}

	public double getDouble(String path, double def) {
		return get(path) instanceof Number number ? number.doubleValue() : def;
	}

	public boolean getBoolean(String path, boolean def) {
		return get(path) instanceof Boolean bool ? bool : def;
	}

	public ItemStack getItemStack(String path, ItemStack def) {
		return get(path) instanceof Map map ? ItemStack.deserialize(map) : def;
	}
}
