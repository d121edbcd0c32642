/*
 * Forwards a tap on a device row to the adapter's listener, cast to HomeItemClickListener,
 * together with the row view and the holder's current adapter position; with no listener the tap
 * is ignored.
 */
package app.ui;

import android.view.View;

public class ItemClickListener implements View.OnClickListener {

	public final DeviceAdapter adapter;
	public final DeviceAdapter.DeviceViewHolder holder;
	/**
	 * Creates a new instance of ItemClickListener.
	 *
	 */
	public ItemClickListener(DeviceAdapter adapter, DeviceAdapter.DeviceViewHolder holder) {
		this.adapter = adapter;
		this.holder = holder;
	}
	
	@Override
	public void onClick(View view) {
		if (adapter.listener != null) {
			((HomeItemClickListener) adapter.listener).onItemClick(holder.itemView, holder.getAdapterPosition());
		}
	}
	
}
