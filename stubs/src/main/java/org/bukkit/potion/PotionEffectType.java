// Stand-in for the Bukkit API.
package org.bukkit.potion;

public class PotionEffectType {
	public static final PotionEffectType BLINDNESS = new PotionEffectType("BLINDNESS");
	public static final PotionEffectType JUMP = new PotionEffectType("JUMP");
	public static final PotionEffectType SLOW = new PotionEffectType("SLOW");
	public static final PotionEffectType WEAKNESS = new PotionEffectType("WEAKNESS");

	private final String name;

	private PotionEffectType(String name) {
		this.name = name;
	}

	public String getName() {
		return this.name;
	}
}
