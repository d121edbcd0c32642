/*
 * Handles a tap on a device row: it reads the device from the shared ClientRegistry.deviceList and
 * then opens the Newswan_remote_pc activity, shows a not-online toast, or works on the server
 * connection held by ConnectionManager.
 */
package app.ui;

import app.client.ClientRegistry;
import app.client.Config;
import app.client.ConnectionManager;
import app.client.DeviceInfo;
import app.client.OnItemClickListener;

import app.protocol.ProcessorInfoMessage;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.artswansoft.netswan.Newswan_remote_pc;
import com.artswansoft.netswan.ui.home.HomeFragment;

/**
 * 列表点击事件.
 */
public class HomeItemClickListener implements OnItemClickListener{
	
	public final HomeFragment fragment;
	/**
	 * Creates a new instance of HomeItemClickListener.
	 *
	 */
	public HomeItemClickListener(HomeFragment fragment) {
		this.fragment = fragment;
	}
	
	/**
	 * The remote screen opens only for an online device once the fragment is ready. Before
	 * that, a tap resends the account data or starts a new connection.
	 */
	public void onItemClick(View view, int position) {
		Context context = fragment.recyclerView.getContext();
		// The tapped position indexes ClientRegistry.deviceList directly, so that list has to be
		// in the same order as the adapter's items.
		DeviceInfo dvInfo = ClientRegistry.deviceList.get(position);
		if(dvInfo!=null) {
			if(fragment.ready) {
				if(dvInfo.online) {
					Intent intent = new Intent(context,Newswan_remote_pc.class);
					// The remote activity receives the device's id and password as the extras
					// remoteid and remotepass.
					intent.putExtra("remoteid",dvInfo.id);
					intent.putExtra("remotepass",dvInfo.password);
					intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
					context.startActivity(intent);
				}else {
					if(fragment.recyclerView!=null) {
						Toast.makeText(fragment.recyclerView.getContext(),dvInfo.id+" 不在线。",Toast.LENGTH_SHORT).show();
					}
				}
			}else {
				// With a client already connected, only the Config account and password are sent
				// again as a ProcessorInfoMessage.
				if(ConnectionManager.client!=null&&ConnectionManager.client.isConnected()) {
					ProcessorInfoMessage processorInfoMessage = new ProcessorInfoMessage(
						Config.account,Config.password
					);
					ConnectionManager.client.send(processorInfoMessage.toBytes());
				}else {
					HomeFragmentCallback callback = new HomeFragmentCallback(fragment);
					HomeFragmentListener listener = new HomeFragmentListener(fragment);
					// Otherwise a fresh ConnectionManager, built with wrappers around the
					// fragment, is stored as the fragment's connectionTask.
					fragment.connectionTask = new ConnectionManager(callback,listener);
				}
			}
		}
	}

	
}
