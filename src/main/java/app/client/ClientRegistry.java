/*
 * App-wide static state shared by the home screen and socket-side code: the device list, its ids
 * in matching order, and the list's adapter.
 */
package app.client;

import app.ui.DeviceAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The device list the home screen shows, the devices' ids in the same order, and its adapter.
 */
public class ClientRegistry {
    public static List<DeviceInfo> deviceList = new ArrayList<>();
    public static List<String> deviceIds = new ArrayList<>();
    public static DeviceAdapter serverAdapter;
}
