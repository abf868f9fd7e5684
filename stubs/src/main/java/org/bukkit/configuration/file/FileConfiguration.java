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
	private final FileConfigurationOptions options = new FileConfigurationOptions();
	private Map<String, Object> root = new LinkedHashMap<>();
	private FileConfiguration defaults;

	public FileConfigurationOptions options() {
		return this.options;
	}

	public void setDefaults(FileConfiguration defaults) {
		this.defaults = defaults;
	}

	public void load(Reader reader) {
		Map<String, Object> map = new Yaml().load(reader);
		this.root = map == null ? new LinkedHashMap<>() : map;
	}

	public void load(File file) throws IOException {
		try (Reader reader = Files.newBufferedReader(file.toPath())) {
			load(reader);
		}
	}

	public void save(File file) throws IOException {
		if (this.options.copyDefaults && this.defaults != null) copy(this.defaults.root, this.root);
		DumperOptions dumper = new DumperOptions();
		dumper.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
		file.getParentFile().mkdirs();
		Files.writeString(file.toPath(), new Yaml(dumper).dump(this.root));
	}

	private static void copy(Map<String, Object> from, Map<String, Object> to) {
		for (Map.Entry<String, Object> entry : from.entrySet()) {
			Object have = to.putIfAbsent(entry.getKey(), entry.getValue());
			if (have instanceof Map && entry.getValue() instanceof Map) copy((Map<String, Object>) entry.getValue(), (Map<String, Object>) have);
		}
	}

	private Object get(String path) {
		Object at = this.root;
		for (String key : path.split("\\.")) {
			if (!(at instanceof Map)) return null;
			at = ((Map<?, ?>) at).get(key);
		}
		return at;
	}

	public void set(String path, Object value) {
		String[] keys = path.split("\\.");
		Map<String, Object> at = this.root;
		for (int i = 0; i < keys.length - 1; i++) {
			if (!(at.get(keys[i]) instanceof Map)) at.put(keys[i], new LinkedHashMap<String, Object>());
			at = (Map<String, Object>) at.get(keys[i]);
		}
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
