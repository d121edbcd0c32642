/*
 * End-to-end tests of the home screen under Robolectric, with the test playing the server on a
 * loopback ServerSocket: it reads the frames the app sends and writes replies by hand. Each test
 * starts from a cleared registry so the list reloads its resource devices, and tearDown drops the
 * static client so no connection outlives a test.
 */
package com.artswansoft.netswan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.client.ClientRegistry;
import app.client.Config;
import app.client.ConnectionManager;

import com.artswansoft.netswan.ui.home.HomeFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {
    private ServerSocket server;
    private Socket peer;
    private MainActivity activity;
    private HomeFragment fragment;

    @Before
    public void setUp() throws IOException {
        Config.serverHost = "127.0.0.1";
        // The registry is static and outlives each test; clearing it makes onCreateView reload the
        // resource devices.
        ClientRegistry.deviceList.clear();
        ClientRegistry.deviceIds.clear();
        server = new ServerSocket();
        server.setReuseAddress(true);
        server.bind(new InetSocketAddress("127.0.0.1", 8718));
        server.setSoTimeout(5000);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        fragment = (HomeFragment) activity.getFragmentManager().findFragmentById(android.R.id.content);
    }

    @After
    public void tearDown() throws IOException {
        // Static, so it would outlive the test unless closed and nulled here.
        if (ConnectionManager.client != null) {
            ConnectionManager.client.disconnect();
            ConnectionManager.client = null;
        }
        if (peer != null) {
            peer.close();
        }
        server.close();
    }

    /** Runs the main looper's posts, then lays the list out so that its rows stand as shown. */
    static RecyclerView layOut(RecyclerView list) {
        // Idling runs posted work such as refresh; measure and layout then make RecyclerView bind
        // rows from current data, at 480 by 800.
        shadowOf(Looper.getMainLooper()).idle();
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return list;
    }

    private View row(int position) {
        // Laying out on every call keeps rows current; child index equals adapter position because
        // all three rows fit unscrolled.
        return layOut(fragment.recyclerView).getChildAt(position);
    }

    private String text(int position, int id) {
        return ((TextView) row(position).findViewById(id)).getText().toString();
    }

    private int color(int position) {
        return ((TextView) row(position).findViewById(R.id.id_Text)).getCurrentTextColor();
    }

    private int icon(int position) {
        // The shadow reports which resource the drawable came from, here pc1 or pc2.
        return shadowOf(((ImageView) row(position).findViewById(R.id.avatar)).getDrawable()).getCreatedFromResId();
    }

    private void await(BooleanSupplier condition) throws InterruptedException {
        // Up to 250 passes of 20 ms, about 5 s, idling the looper each time so posted refreshes
        // land.
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    private void accept() throws IOException {
        peer = server.accept();
        peer.setSoTimeout(5000);
    }

    /** The type and strings of the next frame the app sends. */
    private String readFrame() throws IOException {
        DataInputStream in = new DataInputStream(peer.getInputStream());
        // The header is read as one int, matching the 4 bytes Packet.toBytes writes first.
        assertEquals(0xFFEE1100, in.readInt());
        in.readInt();
        // Fits only frames with exactly two strings, such as 3328 and 3330.
        return in.readShort() + " " + in.readUTF() + " " + in.readUTF();
    }

    private void sendFrame(int type, int code, String text) throws IOException {
        ByteArrayOutputStream payload = new ByteArrayOutputStream();
        DataOutputStream data = new DataOutputStream(payload);
        data.writeShort(type);
        // A null text sends the type alone, as for 3331.
        if (text != null) {
            data.writeShort(code);
            data.writeUTF(text);
        }
        DataOutputStream out = new DataOutputStream(peer.getOutputStream());
        out.writeInt(0xFFEE1100);
        out.writeInt(payload.size());
        out.write(payload.toByteArray());
        out.flush();
    }

    /** A first tap logs in; the server answers ready and PC-1 online, PC-2 offline. */
    private void logInWithStatuses() throws Exception {
        row(0).performClick();
        accept();
        // The first tap finds no connection, so it connects and logs in.
        assertEquals("3328 " + Config.account + " " + Config.password, readFrame());
        sendFrame(3331, 0, null);
        // Statuses come as id=Y or id=N lines, one per device.
        sendFrame(3329, 3589, "PC-1=Y\nPC-2=N");
        int online = activity.getColor(R.color.textOnline);
        // The online color on row 0 shows the statuses reached the list.
        await(() -> fragment.ready && color(0) == online);
    }

    @Test
    public void startListsShippedDevicesOffline() {
        // Three devices from the resource arrays; the row text adds an ID: prefix to the id.
        assertEquals(3, fragment.recyclerView.getAdapter().getItemCount());
        assertEquals("ID:PC-1", text(0, R.id.id_Text));
        assertEquals("Office PC", text(0, R.id.des_Text));
        assertEquals(activity.getColor(R.color.textTitle), color(0));
        assertEquals(R.mipmap.pc2, icon(0));
    }

    @Test
    public void tapConnectsAndLogsIn() throws Exception {
        row(1).performClick();
        accept();
        assertEquals("3328 " + Config.account + " " + Config.password, readFrame());
        // ready stays false until the server answers, which this test never does.
        assertFalse(fragment.ready);
    }

    @Test
    public void statusesTurnNamedRowsOnline() throws Exception {
        logInWithStatuses();
        assertEquals(R.mipmap.pc1, icon(0));
        assertEquals(R.mipmap.pc2, icon(1));
        // Row 1 was reported N and row 2 not at all; both stay as shipped.
        assertEquals(activity.getColor(R.color.textTitle), color(1));
        assertEquals(activity.getColor(R.color.textTitle), color(2));
    }

    @Test
    public void tapWhenReadyOpensOnlineDeviceAndToastsOfflineOne() throws Exception {
        logInWithStatuses();
        row(0).performClick();
        // getNextStartedActivity consumes the intent, so the null check below sees only what the
        // second tap started.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Newswan_remote_pc.class.getName(), started.getComponent().getClassName());
        assertEquals("PC-1", started.getStringExtra("remoteid"));
        assertEquals("123456", started.getStringExtra("remotepass"));

        row(1).performClick();
        assertEquals("PC-2 不在线。", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void tapWhenNotReadyButConnectedSendsProcessorInfo() throws Exception {
        logInWithStatuses();
        // A 3329 frame of code 3588 with empty text is expected to clear ready without closing the
        // socket.
        sendFrame(3329, 3588, "");
        await(() -> !fragment.ready);
        row(0).performClick();
        // The same peer socket receives 3330, so no new connection was made.
        assertEquals("3330 " + Config.account + " " + Config.password, readFrame());
    }

    @Test
    public void longPressIsNotConsumed() {
        assertFalse(row(0).performLongClick());
    }

    @Test
    public void remoteScreenTakesIdAndPassword() {
        Intent intent = new Intent(activity, Newswan_remote_pc.class)
                .putExtra("remoteid", "PC-1").putExtra("remotepass", "123456");
        Newswan_remote_pc remote = Robolectric.buildActivity(Newswan_remote_pc.class, intent).setup().get();
        assertEquals("PC-1", remote.getTitle().toString());
        assertEquals("123456", remote.remotePass);
    }
}
