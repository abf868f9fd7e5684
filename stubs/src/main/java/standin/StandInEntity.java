// Stand-in for an entity on the Minecraft server: its type, its metadata, and whether it was removed.
package standin;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.entity.Egg;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Projectile;
import org.bukkit.metadata.MetadataValue;
import org.bukkit.projectiles.ProjectileSource;

class StandInEntity implements Entity {
	private final EntityType type;
	private final Map<String, MetadataValue> metadata = new HashMap<>();
	boolean removed;

	StandInEntity(EntityType type) {
		this.type = type;
	}

	public EntityType getType() {
		return this.type;
	}

	/**
	 * Only sets the flag the egg task reads.
	 */
	public void remove() {
		this.removed = true;
	}

	/**
	 * One value per key; Bukkit keeps one per owning plugin.
	 */
	public void setMetadata(String metadataKey, MetadataValue newMetadataValue) {
		this.metadata.put(metadataKey, newMetadataValue);
	}

	public boolean hasMetadata(String metadataKey) {
		return this.metadata.containsKey(metadataKey);
	}

	public List<MetadataValue> getMetadata(String metadataKey) {
		return hasMetadata(metadataKey) ? List.of(this.metadata.get(metadataKey)) : List.of();
	}

	static class Shot extends StandInEntity implements Projectile {
		private final ProjectileSource shooter;

		Shot(EntityType type, ProjectileSource shooter) {
			super(type);
			this.shooter = shooter;
		}

		public ProjectileSource getShooter() {
			return this.shooter;
		}
	}

	static class ThrownEgg extends Shot implements Egg {
		ThrownEgg(ProjectileSource shooter) {
			super(EntityType.EGG, shooter);
		}
	}
}
