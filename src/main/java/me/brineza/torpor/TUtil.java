/*
 * Static helpers that act on one player for the torpor mechanics: a debug chat line gated by a
 * class-wide flag, an end to elytra gliding, and potion effects matched to a TorporLevel. Each
 * call to effect replaces its effects with new ones lasting 100 ticks, so they stay active only
 * while effect is called again within that span.
 */
package me.brineza.torpor;

import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

/**
 * Util class for Torpor specific methods
 *
 */
public abstract class TUtil {
	
	/**
	 * While false, log drops every message.
	 */
	private static boolean debug = false;
	
	/**
	 * Logs a debug message to the player
	 * 
	 * @param p
	 * @param msg
	 */
	public static void log(Player p, String msg) {
		if(debug) p.sendMessage(ChatColor.BLUE + "DEBUG " + ChatColor.GREEN + msg);
	}
	
	/**
	 * Cancels any gliding and such
	 * 
	 * @param p
	 */
	public static void cancelGliding(Player p) {
		if(p.isGliding()) p.setGliding(false);
	}
	
	/**
	 * Applies potion effects based on torpid level
	 * 
	 * @param p
	 * @param level
	 */
	public static void effect(Player p, TorporLevel level) {
		// NONE adds nothing, so effects from an earlier call run out within 100 ticks of the last
		// call.
		if(level == TorporLevel.NONE) {
			return;
		} else if(level == TorporLevel.MILD) {
			// Removing first makes the new 100-tick effect take the place of any running effect of
			// the same type.
			p.removePotionEffect(PotionEffectType.SLOW);
			PotionEffect slowness = new PotionEffect(PotionEffectType.SLOW, 100, 0);
			p.addPotionEffect(slowness);
		} else if(level == TorporLevel.STRONG) {
			p.removePotionEffect(PotionEffectType.SLOW);
			PotionEffect slowness = new PotionEffect(PotionEffectType.SLOW, 100, 0);
			p.addPotionEffect(slowness);
			
			p.removePotionEffect(PotionEffectType.BLINDNESS);
			PotionEffect blindness = new PotionEffect(PotionEffectType.BLINDNESS, 100, 0);
			p.addPotionEffect(blindness);
			
			p.removePotionEffect(PotionEffectType.WEAKNESS);
			PotionEffect weakness = new PotionEffect(PotionEffectType.WEAKNESS, 100, 0);
			p.addPotionEffect(weakness);
		} else if(level == TorporLevel.BLACKOUT) {
			// BLACKOUT uses amplifier 10 for the three effects that STRONG applies at amplifier 0,
			// and adds a jump effect.
			p.removePotionEffect(PotionEffectType.SLOW);
			PotionEffect slowness = new PotionEffect(PotionEffectType.SLOW, 100, 10);
			p.addPotionEffect(slowness);
			
			p.removePotionEffect(PotionEffectType.BLINDNESS);
			PotionEffect blindness = new PotionEffect(PotionEffectType.BLINDNESS, 100, 10);
			p.addPotionEffect(blindness);
			
			p.removePotionEffect(PotionEffectType.WEAKNESS);
			PotionEffect weakness = new PotionEffect(PotionEffectType.WEAKNESS, 100, 10);
			p.addPotionEffect(weakness);
			
			p.removePotionEffect(PotionEffectType.JUMP);
			PotionEffect nojump = new PotionEffect(PotionEffectType.JUMP, 100, -5);
			p.addPotionEffect(nojump);
		}
	}

}
