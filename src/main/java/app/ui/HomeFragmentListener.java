package app.ui;

import app.client.ConnectionManager;

import com.artswansoft.netswan.ui.home.HomeFragment;

/**
 * Passed with HomeFragmentCallback when a click builds a new ConnectionManager.
 */
public class HomeFragmentListener implements ConnectionManager.ConnectionListener{
	
	
	/**
	 * Creates a new instance of HomeFragmentListener.
	 */
	public HomeFragmentListener(HomeFragment fragment) {

	}

}
