// Stand-in for the Minecraft server: loads the plugin named in plugin.yml and plays typed player actions on it.
package standin;

import java.io.*;
import java.lang.reflect.*;
import java.util.*;
import java.util.concurrent.*;
import java.util.regex.Pattern;

import org.bukkit.*;
import org.bukkit.command.*;
import org.bukkit.entity.*;
import org.bukkit.event.*;
import org.bukkit.event.block.*;
import org.bukkit.event.entity.*;
import org.bukkit.event.entity.EntityDamageEvent.DamageCause;
import org.bukkit.event.player.*;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.*;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.yaml.snakeyaml.Yaml;

public class StandInServer implements Server, PluginManager, BukkitScheduler, ConsoleCommandSender {
	private static final String FORMS = "Lines: join NAME [op] | tick N | /COMMAND | stop | NAME and /COMMAND, say TEXT, hold MATERIAL, click,"
			+ " shoot TARGET, hit TARGET, eat, fall DAMAGE, throw, place, break, bed, fish, fill, empty, glide, respawn or look";
	private final PrintStream out;
	private final String command;
	private final String usage;
	private final Map<String, StandInPlayer> players = new LinkedHashMap<>();
	private final List<Object[]> handlers = new ArrayList<>();
	// each task with the tick it runs next and its period (0: once)
	private final Map<Runnable, long[]> tasks = new LinkedHashMap<>();
	long tick;
	public final JavaPlugin plugin;

	public StandInServer(PrintStream out) throws ReflectiveOperationException {
		this.out = out;
		Bukkit.setServer(this);
		Map<String, Object> description = new Yaml().load(getClass().getClassLoader().getResourceAsStream("plugin.yml"));
		Map<String, Map<String, String>> commands = (Map) description.get("commands");
		this.command = commands.keySet().iterator().next();
		this.usage = commands.get(this.command).get("usage");
		this.plugin = (JavaPlugin) Class.forName((String) description.get("main")).getConstructor().newInstance();
		this.plugin.onEnable();
	}

	public static void main(String[] args) throws Exception {
		StandInServer server = new StandInServer(System.out);
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		for (String line; (line = in.readLine()) != null && !line.equals("stop");) server.run(line);
		server.plugin.onDisable();
	}

	public void run(String line) {
		String[] words = line.trim().split(" ", 3);
		try {
			if (line.startsWith("/")) command(this, line);
			else if (words[0].equals("join")) this.players.put(words[1], new StandInPlayer(this, words[1], line.endsWith(" op")));
			else if (words[0].equals("tick")) tick(Integer.parseInt(words[1]));
			else act(player(words[0]), words[1], words.length > 2 ? words[2] : "");
		} catch (RuntimeException e) {
			this.out.println(FORMS);
		}
	}

	private StandInPlayer player(String name) {
		return Objects.requireNonNull(this.players.get(name));
	}

	private void act(StandInPlayer p, String action, String argument) {
		switch (action) {
		case "say" -> {
			// Fired on the calling thread; a server fires player chat off its main thread.
			if (fire(new AsyncPlayerChatEvent(p))) this.out.println("<" + p.getName() + "> " + argument);
		}
		case "hold" -> p.slots[0] = new ItemStack(Material.valueOf(argument.toUpperCase()));
		case "click" -> fire(new PlayerInteractEvent(p, Action.LEFT_CLICK_AIR));
		case "shoot" -> {
			StandInPlayer target = player(argument);
			StandInEntity.Shot arrow = new StandInEntity.Shot(EntityType.ARROW, p);
			if (fire(new EntityShootBowEvent(p, arrow)) && fire(new ProjectileLaunchEvent(arrow))) fire(new EntityDamageByEntityEvent(arrow, target, DamageCause.PROJECTILE, 6));
		}
		case "hit" -> fire(new EntityDamageByEntityEvent(p, player(argument), DamageCause.ENTITY_ATTACK, 1));
		case "eat" -> {
			// Removes one held item and no more: milk clears no effects and leaves no bucket, as
			// it would in the game.
			if (fire(new PlayerItemConsumeEvent(p, p.getItemInMainHand()))) p.removeItem(new ItemStack(p.getItemInMainHand().getType()));
		}
		case "fall" -> fire(new EntityDamageEvent(p, DamageCause.FALL, Double.parseDouble(argument)));
		case "throw" -> {
			StandInEntity.ThrownEgg egg = new StandInEntity.ThrownEgg(p);
			if (!fire(new ProjectileLaunchEvent(egg))) return;
			p.removeItem(new ItemStack(p.getItemInMainHand().getType()));
			// PlayerEggThrowEvent follows on the next tick, as if the egg landed then.
			this.tasks.put(() -> {
				fire(new PlayerEggThrowEvent(p, egg));
				this.out.println(egg.removed ? "The egg is removed" : "The egg lands");
			}, new long[] { this.tick + 1, 0 });
		}
		case "place" -> fire(new BlockPlaceEvent(p));
		case "break" -> fire(new BlockBreakEvent(p));
		case "bed" -> fire(new PlayerBedEnterEvent(p));
		case "fish" -> fire(new PlayerFishEvent(p));
		case "fill" -> fire(new PlayerBucketFillEvent(p));
		case "empty" -> fire(new PlayerBucketEmptyEvent(p));
		case "glide" -> p.setGliding(true);
		case "respawn" -> fire(new PlayerRespawnEvent(p));
		case "look" -> this.out.println(p.look());
		default -> {
			if (!action.startsWith("/")) throw new IllegalArgumentException(action);
			String line = (action + " " + argument).trim();
			if (fire(new PlayerCommandPreprocessEvent(p, line))) command(p, line);
		}
		}
	}

	private void command(CommandSender sender, String line) {
		String[] words = line.substring(1).split(" ");
		if (!words[0].equalsIgnoreCase(this.command)) {
			sender.sendMessage("Unknown command");
			return;
		}
		String[] args = Arrays.copyOfRange(words, 1, words.length);
		guarded(() -> {
			if (!this.plugin.onCommand(sender, new Command(this.command) {}, words[0], args)) sender.sendMessage(this.usage.replace("<command>", words[0]));
			return null;
		});
	}

	private boolean fire(Event event) {
		callEvent(event);
		this.out.println(event.getClass().getSimpleName() + (event.isCancelled() ? ": cancelled" : ": not cancelled")
				+ (event instanceof EntityDamageEvent damage ? ", damage " + damage.getDamage() : ""));
		return !event.isCancelled();
	}

	private void tick(int count) {
		for (int i = 0; i < count; i++) {
			this.tick++;
			for (StandInPlayer p : this.players.values()) p.effects.values().removeIf(effect -> effect[1] <= this.tick);
			for (Map.Entry<Runnable, long[]> task : new ArrayList<>(this.tasks.entrySet())) {
				long[] when = task.getValue();
				if (when[0] != this.tick) continue;
				if (when[1] == 0) this.tasks.remove(task.getKey());
				when[0] += when[1];
				guarded(Executors.callable(task.getKey()));
			}
		}
	}

	private void guarded(Callable<?> call) {
		try {
			call.call();
		} catch (Exception e) {
			this.out.println("Internal error:");
			(e instanceof InvocationTargetException ? e.getCause() : e).printStackTrace(this.out);
		}
	}

	// a colour code is shown as the terminal's colour, as a server console does
	void print(String name, String message) {
		int[] ansi = { 30, 34, 32, 36, 31, 35, 33, 37, 90, 94, 92, 96, 91, 95, 93, 97 };
		this.out.println(name + ": " + Pattern.compile("\u00a7(.)").matcher(message).replaceAll(code -> "\u001b[" + ansi["0123456789abcdef".indexOf(code.group(1))] + "m") + "\u001b[0m");
	}

	public void registerEvents(Listener listener, Plugin plugin) {
		// Public methods only; Bukkit also registers non-public handlers the class declares.
		for (Method method : listener.getClass().getMethods()) {
			if (method.isAnnotationPresent(EventHandler.class)) this.handlers.add(new Object[] { listener, method });
		}
	}

	/**
	 * Every handler whose parameter accepts the event, in registration order, without Bukkit's
	 * priorities.
	 */
	public void callEvent(Event event) {
		for (Object[] handler : this.handlers) {
			Method method = (Method) handler[1];
			if (method.getParameterTypes()[0].isInstance(event)) guarded(() -> method.invoke(handler[0], event));
		}
	}

	/**
	 * Keyed by the Runnable, so scheduling it again replaces it; returns the task count, not a
	 * unique id.
	 */
	public int scheduleSyncRepeatingTask(Plugin plugin, Runnable task, long delay, long period) {
		this.tasks.put(task, new long[] { this.tick + delay, period });
		return this.tasks.size();
	}

	public PluginManager getPluginManager() {
		return this;
	}

	public BukkitScheduler getScheduler() {
		return this;
	}

	public Collection<? extends Player> getOnlinePlayers() {
		return this.players.values();
	}

	/**
	 * Exact name only; Bukkit also matches a name prefix, ignoring case.
	 */
	public Player getPlayer(String name) {
		return this.players.get(name);
	}

	public ConsoleCommandSender getConsoleSender() {
		return this;
	}

	public void sendMessage(String message) {
		print(getName(), message);
	}

	public boolean hasPermission(String name) {
		return true;
	}

	public String getName() {
		return "CONSOLE";
	}
}
