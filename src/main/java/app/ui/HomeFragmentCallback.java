/*
 * Wraps a HomeFragment as a ConnectionManager.Callback; HomeItemClickListener builds one when it
 * opens a new connection.
 */
package app.ui;

import app.client.ConnectionManager;

import com.artswansoft.netswan.ui.home.HomeFragment;

public class HomeFragmentCallback implements ConnectionManager.Callback{
	
	public final HomeFragment fragment;
	/**
	 * Creates a new instance of HomeFragmentCallback.
	 *
	 */
	public HomeFragmentCallback(HomeFragment fragment) {
		this.fragment = fragment;
	}
	
}
