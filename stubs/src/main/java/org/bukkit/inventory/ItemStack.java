// Stand-in for the Bukkit API.
package org.bukkit.inventory;

import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.Material;

public class ItemStack {
	private final Material type;
	private int amount;

	public ItemStack(Material type) {
		this(type, 1);
	}

	public ItemStack(Material type, int amount) {
		this.type = type;
		this.amount = amount;
	}

	public Material getType() {
		return this.type;
	}

	public int getAmount() {
		return this.amount;
	}

	public void setAmount(int amount) {
		this.amount = amount;
	}

	/**
	 * Compares only type; Bukkit's also checks meta.
	 */
	public boolean isSimilar(ItemStack stack) {
		return stack != null && stack.type == this.type;
	}

	public Map<String, Object> serialize() {
		Map<String, Object> result = new LinkedHashMap<>();
		result.put("type", this.type.name());
		result.put("amount", this.amount);
		return result;
	}

	public static ItemStack deserialize(Map<String, Object> args) {
		// A missing amount throws here; Bukkit's takes 1.
		return new ItemStack(Material.valueOf((String) args.get("type")), ((Number) args.get("amount")).intValue());
	}
}
