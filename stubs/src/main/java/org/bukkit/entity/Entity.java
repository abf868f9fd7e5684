// Stand-in for the Bukkit API.
package org.bukkit.entity;

import java.util.List;

import org.bukkit.metadata.MetadataValue;

public interface Entity {
	EntityType getType();

	void remove();

	void setMetadata(String metadataKey, MetadataValue newMetadataValue);

	boolean hasMetadata(String metadataKey);

	List<MetadataValue> getMetadata(String metadataKey);
}
