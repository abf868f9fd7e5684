// Stand-in for a player on the Minecraft server: messages, op permissions, a 36-slot inventory, potion effects, gliding.
package standin;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.Material;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

class StandInPlayer extends StandInEntity implements Player, PlayerInventory {
	private final StandInServer server;
	private final String name;
	private final boolean op;
	final ItemStack[] slots = new ItemStack[36];
	// amplifier and the tick at which the effect ends
	final Map<PotionEffectType, long[]> effects = new LinkedHashMap<>();
	private boolean gliding;

	StandInPlayer(StandInServer server, String name, boolean op) {
		super(EntityType.PLAYER);
		this.server = server;
		this.name = name;
		this.op = op;
	}

	public String getName() {
		return this.name;
	}

	public void sendMessage(String message) {
		this.server.print(this.name, message);
	}

	/**
	 * Ignores the permission name: ops have all, others none.
	 */
	public boolean hasPermission(String permission) {
		return this.op;
	}

	public PlayerInventory getInventory() {
		return this;
	}

	public boolean addPotionEffect(PotionEffect effect) {
		this.effects.put(effect.getType(), new long[] { effect.getAmplifier(), this.server.tick + effect.getDuration() });
		return true;
	}

	public void removePotionEffect(PotionEffectType type) {
		this.effects.remove(type);
	}

	public boolean isGliding() {
		return this.gliding;
	}

	public void setGliding(boolean gliding) {
		this.gliding = gliding;
	}

	public ItemStack getItemInMainHand() {
		return this.slots[0] == null ? new ItemStack(Material.AIR) : new ItemStack(this.slots[0].getType(), this.slots[0].getAmount());
	}

	public HashMap<Integer, ItemStack> addItem(ItemStack... items) {
		HashMap<Integer, ItemStack> left = new HashMap<>();
		for (int i = 0; i < items.length; i++) {
			int slot = find(items[i]);
			// Merges into the first same-type stack with no stack-size cap.
			if (slot >= 0) this.slots[slot].setAmount(this.slots[slot].getAmount() + items[i].getAmount());
			else if ((slot = find(null)) >= 0) this.slots[slot] = new ItemStack(items[i].getType(), items[i].getAmount());
			else left.put(i, items[i]);
		}
		return left;
	}

	public HashMap<Integer, ItemStack> removeItem(ItemStack... items) {
		HashMap<Integer, ItemStack> left = new HashMap<>();
		for (int i = 0; i < items.length; i++) {
			int amount = items[i].getAmount();
			for (int slot; amount > 0 && (slot = find(items[i])) >= 0;) {
				int taken = Math.min(amount, this.slots[slot].getAmount());
				amount -= taken;
				this.slots[slot].setAmount(this.slots[slot].getAmount() - taken);
				if (this.slots[slot].getAmount() == 0) this.slots[slot] = null;
			}
			if (amount > 0) left.put(i, new ItemStack(items[i].getType(), amount));
		}
		return left;
	}

	private int find(ItemStack item) {
		for (int slot = 0; slot < this.slots.length; slot++) {
			if (item == null ? this.slots[slot] == null : item.isSimilar(this.slots[slot])) return slot;
		}
		return -1;
	}

	String look() {
		StringBuilder text = new StringBuilder(this.name + ": effects");
		this.effects.forEach((type, effect) -> text.append(" " + type.getName() + " " + effect[0] + " (" + (effect[1] - this.server.tick) + " ticks)"));
		text.append(", gliding " + this.gliding + ", inventory");
		for (ItemStack item : this.slots) {
			if (item != null) text.append(" " + item.getType() + " x" + item.getAmount());
		}
		return text.toString();
	}
}
