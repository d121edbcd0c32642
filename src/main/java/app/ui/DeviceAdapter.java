/*
 * Shows a list of DeviceInfo records in a RecyclerView, inflating each row from one layout and
 * caching its views in a DeviceViewHolder. Binding fills the icon and texts, colors the texts by
 * icon, and attaches click and long-click listeners that reach the outside through the public
 * listener field.
 */
package app.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.client.DeviceInfo;
import app.client.OnItemClickListener;

import com.artswansoft.netswan.R;

import java.util.List;

/**
 * 使用RecyclerView展示设备列表.
 */
public class DeviceAdapter extends RecyclerView.Adapter {
	
	public Context context;
	public List<DeviceInfo> items;
    /**
     * Not set by the constructor; ItemClickListener casts it to HomeItemClickListener, and both
     * click listeners do nothing while it is null.
     */
    public OnItemClickListener listener;
	
    /**
     * Creates a new instance of DeviceAdapter.
     *
     */
    public DeviceAdapter(Context context, List<DeviceInfo> items) {
        this.context = context;
        this.items = items;
    }
    
    @Override
    public int getItemCount() {
        return items.size();
    }
    
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Items are bound in the overload with payloads
    }
    
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
        DeviceViewHolder deviceHolder = (DeviceViewHolder) holder;
        // Picks the item by the holder's current adapter position, not by the position argument.
        DeviceInfo dvInfo = items.get(deviceHolder.getAdapterPosition());
		
		// A full bind sets the texts and the icon
		if (payloads.isEmpty()) {
			deviceHolder.desText.setText(dvInfo.description);
			deviceHolder.idText.setText("ID:"+dvInfo.id);
			deviceHolder.avatar.setImageResource(dvInfo.icon);
        }
		
		// Rows whose icon is R.mipmap.pc1 get the textOnline color, others textTitle; this also
		// runs on payload-only binds, which leave the texts and icon alone.
		if(dvInfo.icon==R.mipmap.pc1){
			setTextColors(deviceHolder,R.color.textOnline);
		}else{
			setTextColors(deviceHolder,R.color.textTitle);
		}
		// New listener objects are attached on every bind, replacing those left from the holder's
		// previous item.
		deviceHolder.itemView.setOnClickListener(new ItemClickListener(this, deviceHolder));
		deviceHolder.itemView.setOnLongClickListener(new ItemLongClickListener(this, deviceHolder));
		
    }
    
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // 使用LayoutInflater加载列表项布局
        View itemView = LayoutInflater.from(context)
        .inflate(R.layout.my_recylerlayout_item, parent, false);
        return new DeviceViewHolder(itemView);
    }
    
	public final void setTextColors(DeviceAdapter.DeviceViewHolder deviceHolder,int resourceId){
		TextView idTextValue = deviceHolder.itemView.findViewById(R.id.id_Text);
		// Looks the two TextViews up again by ID instead of using the holder's cached fields;
		// getColor is given a null theme.
		idTextValue.setTextColor(context.getResources().getColor(resourceId,null));
		TextView desTextValue = deviceHolder.itemView.findViewById(R.id.des_Text);
		desTextValue.setTextColor(context.getResources().getColor(resourceId,null));
	}
	
    // 定义自定义的ViewHolder，用于缓存列表项中的子视图
    public class DeviceViewHolder extends RecyclerView.ViewHolder {
        public ImageView avatar;
        public TextView idText;
		public TextView desText;
        
        /**
         * Creates a new instance of DeviceViewHolder.
         *
         */
        public DeviceViewHolder(View itemView) {
            super(itemView);
            avatar = itemView.findViewById(R.id.avatar);
            idText = itemView.findViewById(R.id.id_Text);
			desText = itemView.findViewById(R.id.des_Text);
        }
    }
}
