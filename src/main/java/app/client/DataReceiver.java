/*
 * Turns each complete frame from TcpClient into UI updates. It strips the header when a valid
 * length is present, parses a Packet, and branches on its type: it sets or clears the home
 * fragment's ready flag, refreshes it, or marks listed devices online or offline in
 * ClientRegistry. Everything runs on the connection thread, and redraws of single items are posted
 * through the fragment's handler.
 */
package app.client;

import app.protocol.Packet;
import app.protocol.ShortPairMessage;
import app.protocol.TextMessage;
import app.protocol.ToggleTextMessage;
import app.ui.HomeFragmentCallback;
import app.ui.ItemChangeRunnable;

import com.artswansoft.netswan.R;
import com.artswansoft.netswan.ui.home.HomeFragment;

public class DataReceiver implements TcpClient.DataListener {
    private final ConnectionManager manager;

    /**
     * 构造
     *
     * @param manager 管理
     */
    public DataReceiver(ConnectionManager manager) {
        super();
        this.manager = manager;
    }

    @Override
    public void onData(byte[] data, int size) {
        // Copies exactly size bytes, so the parsed frame does not share the caller's array.
        byte[] packet = new byte[size];
        System.arraycopy(data, 0, packet, 0, size);
        byte[] body = ConnectionManager.client.extractPayload(packet);
        Packet parsed;
        // extractPayload returns null when the header is missing, when the declared length is
        // zero, or when the frame is shorter than 8 plus that length, so parsing falls back to the
        // whole array.
        if(body == null) {
            parsed = Packet.parse(packet);
        } else {
            parsed = Packet.parse(body);
        }
        if (parsed != null) {
            ConnectionManager.Callback callback = manager.callback;
            if (callback != null) {
                // The callback is cast to HomeFragmentCallback, and its fragment field is the
                // target of every update below.
                HomeFragmentCallback homeCallback = (HomeFragmentCallback) callback;
                try {
                    short type = parsed.type;
                    if (type == 3329) {
                        TextMessage message = (TextMessage) parsed;
                        short code = message.code;
                        if (code == 3588) {
                            homeCallback.fragment.ready = false;
                        } else if (code == 3589) {
                            // each line is a PC name followed by a two-char state, "=Y" meaning online
                            String[] lines = message.text.split("\n");
                            for (int i = 0; i < lines.length; i++) {
                                boolean online = lines[i].endsWith("=Y");
                                // The last two characters are dropped, so "Office=N" gives the
                                // name "Office" in the offline state; a line shorter than two
                                // characters throws, and the catch below handles it.
                                String name = lines[i].substring(0, lines[i].length() - 2);
                                // A name that is not in ClientRegistry.deviceIds gives -1, so the
                                // get below throws and the catch ends processing of the remaining
                                // lines of this message.
                                int index = ClientRegistry.deviceIds.indexOf(name);
                                int icon;
                                if (online) {
                                    icon = R.mipmap.pc1;
                                } else {
                                    icon = R.mipmap.pc2;
                                }
                                DeviceInfo item = ClientRegistry.deviceList.get(index);
                                item.icon = icon;
                                // online is set through the icon choice, so it always matches the
                                // state parsed from the line.
                                if (icon == R.mipmap.pc1) {
                                    item.online = true;
                                    ClientRegistry.deviceList.set(index, item);
                                } else {
                                    item.online = false;
                                    ClientRegistry.deviceList.set(index, item);
                                }
                                // One redraw is posted per changed index to the fragment's handler
                                // instead of being done on this thread.
                                homeCallback.fragment.handler.post(new ItemChangeRunnable(homeCallback, index));
                            }
                        }
                    } else if (type == 3331) {
                        ToggleTextMessage message = (ToggleTextMessage) parsed;
                        homeCallback.fragment.ready = true;
                        HomeFragment.refresh();
                    } else if (type == 3336) {
                        ShortPairMessage message = (ShortPairMessage) parsed;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
