/*
 * Builds the home screen as a bare vertical RecyclerView over the static ClientRegistry lists.
 * Devices load from three parallel string-array resources only while the list is empty, so a
 * recreated view reuses the same DeviceInfo objects. Taps go to a HomeItemClickListener holding
 * this fragment; socket-side code reports back through ready and the static refresh.
 */
package com.artswansoft.netswan.ui.home;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.client.ClientRegistry;
import app.client.ConnectionManager;
import app.client.DeviceInfo;
import app.ui.DeviceAdapter;
import app.ui.HomeItemClickListener;
import app.ui.HomeViewModel;

import com.artswansoft.netswan.R;

/**
 * 首页: the list of remote PCs.
 */
public class HomeFragment extends Fragment {

    /**
     * Set by DataReceiver: true once the server has answered the login.
     */
    public boolean ready = false;
    public Handler handler = new Handler(Looper.getMainLooper());
    public RecyclerView recyclerView;
    public ConnectionManager connectionTask;
    public HomeViewModel homeViewModel;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        homeViewModel = new HomeViewModel();
        // Clearing the registry, as the tests do, makes the next view reload the resources.
        if (ClientRegistry.deviceList.isEmpty()) {
            String[] ids = getResources().getStringArray(R.array.device_ids);
            String[] passwords = getResources().getStringArray(R.array.device_passwords);
            String[] descriptions = getResources().getStringArray(R.array.device_descriptions);
            // The loop follows the id array, so the other two arrays need at least as many
            // entries.
            for (int i = 0; i < ids.length; i++) {
                DeviceInfo device = new DeviceInfo();
                device.id = ids[i];
                device.password = passwords[i];
                device.description = descriptions[i];
                device.icon = R.mipmap.pc2;
                ClientRegistry.deviceList.add(device);
                ClientRegistry.deviceIds.add(device.id);
            }
        }
        Context context = inflater.getContext();
        recyclerView = new RecyclerView(context);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
        DeviceAdapter adapter = new DeviceAdapter(context, ClientRegistry.deviceList);
        adapter.listener = new HomeItemClickListener(this);
        // Each new view replaces the adapter that refresh reaches.
        ClientRegistry.serverAdapter = adapter;
        recyclerView.setAdapter(adapter);
        return recyclerView;
    }

    /**
     * Redraws the whole list; called from the socket thread.
     */
    public static void refresh() {
        // Posting runs notifyDataSetChanged on the main thread; serverAdapter must already be set
        // by onCreateView when the post runs.
        new Handler(Looper.getMainLooper()).post(() -> ClientRegistry.serverAdapter.notifyDataSetChanged());
    }
}
