/*
 * Tracks a torpor score for each player, raises it when a tagged arrow or the configured club hits
 * a player, lowers it over time and with a stimulant item, and blocks most actions while the score
 * is at BLACKOUT level. Scores live in a table keyed by Player, and getTorpor turns a score into a
 * TorporLevel that the listeners check through hasBlackout. A repeating task started in onEnable
 * decays scores and reapplies effects. Arrows take three steps: a left-click with the arrow item
 * marks the player, the next bow shot tags its projectile, and onHit reads the tag.
 */
package me.brineza.torpor;

import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityShootBowEvent;
import org.bukkit.event.entity.ProjectileLaunchEvent;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerBedEnterEvent;
import org.bukkit.event.player.PlayerBucketEmptyEvent;
import org.bukkit.event.player.PlayerBucketFillEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerEggThrowEvent;
import org.bukkit.event.player.PlayerFishEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerItemConsumeEvent;
import org.bukkit.event.player.PlayerRespawnEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.metadata.FixedMetadataValue;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Torpor! 
 * A bukkit plugin that disables all actions and gives immobility and blindness if a player is "torpid"!
 *
 */
public class torpor extends JavaPlugin implements Listener {
	
	private String language;
	/**
	 * A score is roughly 0 to 100. Hits cap it at 100, and decay and stimulants bring it toward 0.
	 * A missing entry counts as 0.
	 */
	private Hashtable<Player, Double> torpor = new Hashtable<Player, Double>();
	/**
	 * Holds "torpor" for a player who loaded the arrow item by left-clicking. onShoot clears the
	 * entry when it tags that player's next bow shot.
	 */
	private Hashtable<Player, String> prepared = new Hashtable<Player, String>();
	
	private ItemStack torporArrow;
	private ItemStack club;
	private Double arrowTorpor;
	private Double clubTorpor;
	
	/**
	 * This value applies only until reload runs in onEnable.
	 */
	private Double torporDecrease = 0.2;
	private Double stimulantDecrease = 15.0;
	private ItemStack stimulant;
	
	/**
	 * When one of these switches is off, its item is still recognized, but the listener returns
	 * before it changes any score or mark.
	 */
	private boolean useClubs;
	private boolean useStims;
	private boolean useArrows;
	
	public torpor() {
		// reload() reads it again.
		this.language = this.getConfig().getString("language", "german");
	}
	
	/**
	 * Defaults are saved before reload reads the config. Listeners are registered before the decay
	 * task starts.
	 */
	public void onEnable() {
		this.getConfig().options().copyDefaults(true);
		this.saveDefaultConfig();
		getServer().getPluginManager().registerEvents(this, this);
		reload();
		// Repeater for Torpor decreasing
		Bukkit.getScheduler().scheduleSyncRepeatingTask(this, new Runnable() {
		    @Override
		    public void run() {
		    	updateTorpidity();
		    }
		}, 10L, 10L);
	}
	
	public void onDisable() {
		
	}
	
	/**
	 * Resets the config and the class-vars based on stored data
	 */
	public void reload() {
		// The file is re-read first, so edits made on disk take effect before any value is read.
		reloadConfig();
		this.language = this.getConfig().getString("language", "german");
		ItemStack standardStimulant = new ItemStack(Material.MILK_BUCKET);
		this.stimulant = this.getConfig().getItemStack("items.stimulant", standardStimulant);
		// This keeps the item field non-null even if getItemStack yields null. The later isSimilar
		// and addItem calls depend on that.
		if(this.stimulant == null) this.stimulant = standardStimulant;
		
		ItemStack standardArrow = new ItemStack(Material.SLIME_BALL);
		this.torporArrow = this.getConfig().getItemStack("items.torpor-arrow", standardArrow);
		if(this.torporArrow == null) this.torporArrow = standardArrow;
		
		ItemStack standardClub = new ItemStack(Material.STICK);
		this.club = this.getConfig().getItemStack("items.club", standardClub);
		if(this.club == null) this.club = standardClub;
		
		this.arrowTorpor = this.getConfig().getDouble("arrow-torpor", 25.0);
		this.clubTorpor = this.getConfig().getDouble("club-torpor", 7.0);
		
		// The configured value is halved, so the default 0.4 removes 0.2 per 10-tick run, which is
		// 0.4 per second.
		this.torporDecrease = 0.5 * this.getConfig().getDouble("torpor-decrease", 0.4);
		this.stimulantDecrease = this.getConfig().getDouble("stimulant-decrease", 15.0);
		
		this.useClubs = this.getConfig().getBoolean("enable-club", true);
		this.useArrows = this.getConfig().getBoolean("enable-torpor-arrow", true);
		this.useStims = this.getConfig().getBoolean("enable-stimulant", true);
	}
	
	/**
	 * Gets torpid level of player
	 * 
	 * @param p
	 * @return TorporLevel 
	 */
	public TorporLevel getTorpor(Player p) {
		// The thresholds are strict and are checked from low to high, so the last match wins. For
		// example, 10 gives NONE, 40.5 gives STRONG, 70 gives STRONG and 70.1 gives BLACKOUT.
		TorporLevel level = TorporLevel.NONE;
		Double t = 0.0;
		if(torpor.containsKey(p)) t = torpor.get(p);
		if(t > 10) level = TorporLevel.MILD;
		if(t > 40) level = TorporLevel.STRONG;
		if(t > 70) level = TorporLevel.BLACKOUT;
		return level;
	}
	
	/**
	 * Checks if player has blackout level of torpid
	 * 
	 * @param p
	 * @return boolean
	 */
	public boolean hasBlackout(Player p) {
		if(getTorpor(p) == TorporLevel.BLACKOUT) return true;
		else return false;
	}
	
	/**
	 * Function that is called in a repeater to decrease torpid levels every few ticks
	 */
	public void updateTorpidity() {
		// Copying to an array gives the loop a fixed snapshot of the online players.
		Player[] players = Bukkit.getOnlinePlayers().toArray(new Player[0]);
		for(int i = 0; i < players.length; i++)
		{
			TorporLevel level = this.getTorpor(players[i]);
			Double t = 0.0;
			if(this.torpor.containsKey(players[i])) t = this.torpor.get(players[i]);
			if(level == TorporLevel.BLACKOUT) {
				// Sorry, you're blacked out!
				TUtil.cancelGliding(players[i]);
			}
			// Effects follow the level read before this run's decay.
			TUtil.effect(players[i], level);
			// A score at or below zero is first set to the decrease, so the stored result becomes
			// exactly 0. A small positive score of 0.1 with a decrease of 0.2 becomes -0.1 for one
			// run and then 0. Every online player gets an entry here.
			if(t <= 0.0) t = this.torporDecrease;
			this.torpor.put(players[i], t - this.torporDecrease);
		}
	}
	
	/**
	 * Returns localized message from config
	 * 
	 * @param key
	 * @return String
	 */
	public String getMessage(String key) {
		// Looks up messages.<language>.<key>, which is empty when absent, and puts a colored
		// TORPOR tag in front of it.
		String r = this.getConfig().getString("messages." + this.language + "." + key, "");
		TUtil.log(Bukkit.getPlayer(""), "messages." + this.language + "." + key + " = " + r); 
		r = ChatColor.BLUE + "TORPOR " + ChatColor.GREEN + r;
		return r;
	}
	
	public boolean onCommand(CommandSender sender, Command cmd, String commandLabel, String[] args) {
		if(cmd.getName().equalsIgnoreCase("torpor")) {
			
			// With no arguments, the command shows the sender's score as a 20-segment bar followed
			// by the message for their level. A console sender gets false instead.
			if(args.length == 0) {
				//help
				if(!(sender instanceof Player)) return false;
				Player p = (Player) sender;
				String m = "";
				Double torp = 0.0;
				if(torpor.containsKey(p)) torp = torpor.get(p);
				// Each red segment stands for 5 points, up to 20 segments. A score of 23 gives 4
				// red and 16 gray, and 100 or more gives 20 red.
				int remainder = 20;
				while(torp >= 5 && remainder > 0) {
					m += ChatColor.RED + "|";
					torp = torp-5.0;
					remainder--;
				}
				while(remainder > 0) {
					m += ChatColor.GRAY + "|";
					remainder--;
				}
				m = this.getMessage("torpor-prefix") + " " + m;
				sender.sendMessage(m);
				TorporLevel l = this.getTorpor(p);
				// The lowercased level name picks the key, so STRONG reads strong-message.
				sender.sendMessage(this.getMessage(l.toString().toLowerCase() + "-message"));
				return true;
			// End help
			} else if(args[0].equalsIgnoreCase("debug")) {
				
				// Returning true after the permission message keeps Bukkit from also printing the
				// command usage.
				if(!sender.hasPermission("torpor.debug")) {
					sender.sendMessage(this.getMessage("permission-message"));
					return true;
				}
				
				sender.sendMessage("Language: " + language);
				sender.sendMessage("Keule: " + this.club.getType());
				sender.sendMessage("Narkosemittel: " + this.torporArrow.getType());
				// The table is keyed by Player, so only a player sender can have a score to show.
				if(sender instanceof Player && this.torpor.containsKey(sender)) sender.sendMessage("Benommenheit: " + Double.toString(this.torpor.get(sender)));
				else sender.sendMessage("Benommenheit: N/A");
				return true;
			// End debug
			} else if(args[0].equalsIgnoreCase("reload")) {
				
				if(!sender.hasPermission("torpor.reload")) {
					sender.sendMessage(this.getMessage("permission-message"));
					return true;
				}
				
				reload();
				sender.sendMessage(this.getMessage("reload-message"));
				return true;
			// End reload
			} else if(args[0].equalsIgnoreCase("save")) {
				if(!sender.hasPermission("torpor.save")) {
					sender.sendMessage(this.getMessage("permission-message"));
					return true;
				}
				
				// Saves the item held in the main hand under the matching config key and makes it
				// the live item at once. A second word that matches no list falls through to the
				// final return false.
				if(!(sender instanceof Player)) return false;
				Player p = (Player) sender;
				if(args.length < 2) return false;
				
				List<String> narcoList = Arrays.asList("narcotic", "narkosemittel", "narco", "narcotics", "arrow", "pfeil");
				if(narcoList.contains(args[1].toLowerCase())) {
					this.getConfig().set("items.torpor-arrow", p.getInventory().getItemInMainHand());
					this.saveConfig();
					sender.sendMessage(this.getMessage("item-saved-message"));
					this.torporArrow = p.getInventory().getItemInMainHand();
					reloadConfig();
					return true;
				}
			
				List<String> stimulantList = Arrays.asList("stimulant", "stim", "wake", "wakeup", "stimulanzien");
				if(stimulantList.contains(args[1].toLowerCase())) {
					this.getConfig().set("items.stimulant", p.getInventory().getItemInMainHand());
					this.saveConfig();
					sender.sendMessage(this.getMessage("item-saved-message"));
					this.stimulant = p.getInventory().getItemInMainHand();
					return true;
				}
			
				List<String> clubList = Arrays.asList("club", "knüppel", "keule", "knueppel");
				if(clubList.contains(args[1].toLowerCase())) {
					this.getConfig().set("items.club", p.getInventory().getItemInMainHand());
					this.saveConfig();
					sender.sendMessage(this.getMessage("item-saved-message"));
					this.club = p.getInventory().getItemInMainHand();
					return true;
				}
			// End item saving
			} else if(args[0].equalsIgnoreCase("set")) {
			// Set torpor
				if(!sender.hasPermission("torpor.set")) {
					sender.sendMessage(this.getMessage("permission-message"));
					return true;
				}
				
				// With two arguments, the sender's own score is set. With three or more, the score
				// of the player named by args[1] is set. The value is stored as given, without the
				// 100 cap that hits use, and a number Double.valueOf rejects returns false.
				if(args.length < 2) return false;
				try {
					if(args.length == 2) {
						if(!(sender instanceof Player)) return false;
						Player p = (Player) sender;
						Double val = Double.valueOf(args[1]);
						torpor.put(p, val);
						sender.sendMessage(this.getMessage("command-success"));
						return true;
					} else {
						// Returns false when no online player matches the name.
						Player p = Bukkit.getPlayer(args[1]);
						if(p == null) return false;
						Double val = Double.valueOf(args[2]);
						torpor.put(p, val);
						sender.sendMessage(this.getMessage("command-success"));
						return true;
					}
				} catch(NumberFormatException e) {
					return false;
				}
			// End set torpor
			} else if(args[0].equalsIgnoreCase("get")) {
			// Get special item
				if(!sender.hasPermission("torpor.get")) {
					sender.sendMessage(this.getMessage("permission-message"));
					return true;
				}
				
				// Adds the configured item to the sender's inventory. A name that matches no list
				// falls through to return false.
				if(args.length < 2) return false;
				if(!(sender instanceof Player)) return false;
				if(Arrays.asList("narco", "narcotic", "narc", "arrow", "narkosemittel").contains(args[1].toLowerCase())) {
					((Player) sender).getInventory().addItem(this.torporArrow);
					sender.sendMessage(this.getMessage("command-success"));
					return true;
				} else if(Arrays.asList("club", "keule", "knüppel", "knueppel").contains(args[1].toLowerCase())) {
					((Player) sender).getInventory().addItem(this.club);
					sender.sendMessage(this.getMessage("command-success"));
					return true;
				} else if(Arrays.asList("stim", "stimulant", "stimulanzien", "wake", "wakeup").contains(args[1].toLowerCase())) {
					((Player) sender).getInventory().addItem(this.stimulant);
					sender.sendMessage(this.getMessage("command-success"));
					return true;
				}
			// End get special item
			}
		}
		return false;
	}

	@EventHandler
	public void onClick(PlayerInteractEvent e) {
		// This check comes before arrow loading, so a blacked-out player can neither interact nor
		// load an arrow.
		if(hasBlackout(e.getPlayer())) {
			e.setCancelled(true);
			return;
		}
		Action action = e.getAction();
		if(action == Action.LEFT_CLICK_AIR || action == Action.LEFT_CLICK_BLOCK) {
			// isSimilar compares type and meta but not amount. removeItem then takes matching
			// items up to the configured stack's amount, and cancelling stops the click's normal
			// use.
			if(e.getPlayer().getInventory().getItemInMainHand().isSimilar(this.torporArrow)) {
				if(!this.useArrows) return;
				this.prepared.put(e.getPlayer(), "torpor");
				e.getPlayer().getInventory().removeItem(this.torporArrow);
				e.getPlayer().sendMessage(this.getMessage("prepare-arrow"));
				e.setCancelled(true);
			}
		}
	}
	
	@EventHandler
	public void onShoot(EntityShootBowEvent e) {
		if(e.getEntityType() != EntityType.PLAYER) return;
		Player p = (Player) e.getEntity();
		// Cancelled before the mark is taken, so a prepared arrow stays for the next shot.
		if(hasBlackout(p)) {
			e.setCancelled(true);
			return;
		}
		if(prepared.containsKey(p)) {
			if(prepared.get(p).equals("torpor")) {
				if(!this.useArrows) return;
				// The tag stays on the projectile entity, and onHit reads it when the projectile
				// strikes a player.
				e.getProjectile().setMetadata("special", new FixedMetadataValue(this, "torpor"));
				prepared.remove(p);
			}
		}
	}
	
	@EventHandler
	public void onRespawn(PlayerRespawnEvent e) {
		// Respawning clears the score, so the player starts from zero after death.
		if(this.torpor.containsKey(e.getPlayer())) this.torpor.remove(e.getPlayer());
	}
	
	@EventHandler
	public void onConsume(PlayerItemConsumeEvent e) {
		if(hasBlackout(e.getPlayer())) {
			e.setCancelled(true);
			return;
		}
		// A stimulant lowers the score by stimulantDecrease but never below 0. With the default
		// 15, a score of 20 becomes 5 and 10 becomes 0. Because of the blackout check above, it
		// only works below BLACKOUT.
		if(e.getItem().isSimilar(this.stimulant)) {
			if(!this.useStims) return;
			Double t = 0.0;
			if(this.torpor.containsKey(e.getPlayer())) t = torpor.get(e.getPlayer());
			t = t - this.stimulantDecrease;
			if(t < 0.0) t = 0.0;
			this.torpor.put(e.getPlayer(), t);
			e.getPlayer().sendMessage(this.getMessage("stimulant-consume"));
		}
	}
	
	@EventHandler
	public void onHit(EntityDamageByEntityEvent e) {
		// A victim's score rises from a tagged arrow or from a melee hit with the club. Each adds
		// its amount to the current score, caps the result at 100 and sets the hit's damage to 0.
		if(e.getEntityType() != EntityType.PLAYER) return;
		Player p = (Player) e.getEntity();
		if(e.getDamager().getType() == EntityType.ARROW) {
			if(e.getDamager().hasMetadata("special")) {
				String special = e.getDamager().getMetadata("special").get(0).asString();
				if(special.equals("torpor")) {
					if(!this.useArrows) return;
					Double damage;
					if(!this.torpor.containsKey(p)) damage = this.arrowTorpor;
					else damage = this.arrowTorpor + this.torpor.get(p);
					// For example, 80 plus the default 25 is 105, which is stored as 100 and still
					// reads as BLACKOUT.
					if(damage > 100) damage = 100.0;
					this.torpor.put(p, damage);
					e.setDamage(0);
				}
			}
		}
		if(e.getDamager().getType() == EntityType.PLAYER) {
			Player attacker = (Player) e.getDamager();
			// A blacked-out attacker's melee hit is cancelled whatever they hold.
			if(hasBlackout(attacker)) {
				e.setCancelled(true);
				return;
			}
			if(attacker.getInventory().getItemInMainHand().isSimilar(this.club)) {
				if(!this.useClubs) return;
				Double damage;
				if(!this.torpor.containsKey(p)) damage = this.clubTorpor;
				else damage = this.clubTorpor + this.torpor.get(p);
				if(damage > 100) damage = 100.0;
				this.torpor.put(p, damage);
				e.setDamage(0);
			}
		}
	}
	
	@EventHandler
	public void onDamage(EntityDamageEvent e) {
		// Blacked-out players take 5 less fall damage, with a floor of 0. So 8 becomes 3 and 4
		// becomes 0.
		if(e.getCause() == EntityDamageEvent.DamageCause.FALL) {
			if(e.getEntityType() != EntityType.PLAYER) return;
			Player p = (Player) e.getEntity();
			if(hasBlackout(p)) {
				Double dam = e.getDamage();
				dam = dam-5;
				if(dam < 0) dam = 0.0;
				e.setDamage(dam);
			}
		}
	}
	
	@EventHandler
	public void onProjectileLaunch(ProjectileLaunchEvent e) {
		if(e.getEntity().getShooter() instanceof Player) {
			Player p = (Player) e.getEntity().getShooter();
			// Cancels the launch of any projectile type whose shooter is a blacked-out player.
			if(hasBlackout(p)) e.setCancelled(true);
		}
	}

	@EventHandler
	public void onEggThrow(PlayerEggThrowEvent e) {
		if(hasBlackout(e.getPlayer())) {
			// The thrown egg entity is removed and a new egg is put into the inventory to give the
			// throw back.
			e.getEgg().remove();
			e.getPlayer().getInventory().addItem(new ItemStack(Material.EGG));
		}
	}

	/**
	 * This handler and the ones after it down to onBreak each cancel their event outright for a
	 * blacked-out player.
	 */
	@EventHandler
	public void onBedEnter(PlayerBedEnterEvent e) {
		if(hasBlackout(e.getPlayer())) e.setCancelled(true);
	}
	
	@EventHandler
	public void onFish(PlayerFishEvent e) {
		if(hasBlackout(e.getPlayer())) e.setCancelled(true);
	}
	
	@EventHandler
	public void onBucketFill(PlayerBucketFillEvent e) {
		if(hasBlackout(e.getPlayer())) e.setCancelled(true);
	}
	@EventHandler
	public void onBucketEmpty(PlayerBucketEmptyEvent e) {
		if(hasBlackout(e.getPlayer())) e.setCancelled(true);
	}

	@EventHandler
	public void onBuild(BlockPlaceEvent e) {
		if(hasBlackout(e.getPlayer())) e.setCancelled(true);
	}

	@EventHandler
	public void onBreak(BlockBreakEvent e) {
		if(hasBlackout(e.getPlayer())) e.setCancelled(true);
	}

	@EventHandler
	public void commandPre(PlayerCommandPreprocessEvent e) {
		if(hasBlackout(e.getPlayer())) {
			if(this.getConfig().getBoolean("deny-commands", true)) {
				// The message includes the slash, so only the bare /torpor passes. /torpor with
				// arguments is cancelled like any other command.
				if(!e.getMessage().equalsIgnoreCase("torpor") && !e.getMessage().equalsIgnoreCase("/torpor")) e.setCancelled(true);
			}
		}
	}

	@EventHandler
	public void onChat(AsyncPlayerChatEvent e) {
		// This event can fire off the main thread. deny-chat defaults to true when the key is
		// absent.
		if(hasBlackout(e.getPlayer())) {
			if(this.getConfig().getBoolean("deny-chat", true)) {
				e.setCancelled(true);
			}
		}
	}
	
}
