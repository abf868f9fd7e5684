// Stand-in for the Bukkit API.
package org.bukkit.event;

public abstract class Event {
	/**
	 * Every event can be cancelled here; in Bukkit only Cancellable ones.
	 */
	private boolean cancelled;

	public boolean isCancelled() {
		return this.cancelled;
	}

	public void setCancelled(boolean cancel) {
		this.cancelled = cancel;
	}
}
