// Stand-in for the Bukkit API.
package org.bukkit.event.player;

import org.bukkit.entity.Egg;
import org.bukkit.entity.Player;

/**
 * Cancellable here, unlike Bukkit's.
 */
public class PlayerEggThrowEvent extends PlayerEvent {
	private final Egg egg;

	public PlayerEggThrowEvent(Player who, Egg egg) {
		super(who);
		this.egg = egg;
	}

	public Egg getEgg() {
		return this.egg;
	}
}
