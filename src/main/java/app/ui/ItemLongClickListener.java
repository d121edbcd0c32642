package app.ui;

import android.view.View;

public class ItemLongClickListener implements View.OnLongClickListener {
	
	public final DeviceAdapter adapter;
	public final DeviceAdapter.DeviceViewHolder holder;
	/**
	 * Creates a new instance of ItemLongClickListener.
	 *
	 */
	public ItemLongClickListener(DeviceAdapter adapter, DeviceAdapter.DeviceViewHolder holder) {
		this.adapter = adapter;
		this.holder = holder;
	}
	
	@Override
	public boolean onLongClick(View view) {
		if (adapter.listener != null) {
			// Long clicks only read the position; the event is not consumed.
			holder.getAdapterPosition();
		}
		// Returning false leaves the long press unconsumed, so the view may still treat the touch
		// as a click.
		return false;
	}
	
}
