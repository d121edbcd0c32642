/*
 * Runnable that redraws one row of ClientRegistry.serverAdapter, doing nothing while that adapter
 * is null.
 */
package app.ui;

import app.client.ClientRegistry;

public class ItemChangeRunnable implements Runnable {
	
	public final int position;
	/**
	 * Creates a new instance of ItemChangeRunnable.
	 *
	 */
	public ItemChangeRunnable(HomeFragmentCallback homeFragmentCallback, int position) {
		this.position = position;
	}
	
	@Override
	public void run() {
		if(ClientRegistry.serverAdapter!=null) {
			// A one-item change without payload, so RecyclerView binds that row with an empty
			// payload list.
			ClientRegistry.serverAdapter.notifyItemRangeChanged(position,1);
		}
	}
	
}
