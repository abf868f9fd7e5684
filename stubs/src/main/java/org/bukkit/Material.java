// Stand-in for the Bukkit API.
package org.bukkit;

public enum Material {
	AIR, ARROW, BREAD, EGG, MILK_BUCKET, SLIME_BALL, STICK
}
