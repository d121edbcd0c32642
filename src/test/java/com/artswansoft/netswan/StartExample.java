/*
 * Prints the list after each click rather than asserting anything. An absent or empty rows
 * property prints only the starting list, and each click gets about a second of looper time, 50
 * passes of 20 ms, for server replies to reach the screen.
 */
package com.artswansoft.netswan;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.client.Config;

import com.artswansoft.netswan.ui.home.HomeFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Starts the app under Robolectric, as its host would, against the relay server on this machine
 * (stubs/RelayServer.java), clicks the rows given in -Drows (row numbers, comma-separated) and
 * prints what the screen shows after each. Not part of the test run: run it by name, see README.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

    @Test
    public void start() throws InterruptedException {
        Config.serverHost = "127.0.0.1";
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        HomeFragment fragment = (HomeFragment) activity.getFragmentManager().findFragmentById(android.R.id.content);
        show(activity, fragment.recyclerView, "start");
        // "0, 2" splits into "0" and " 2"; blank parts are skipped and each part is trimmed.
        for (String row : System.getProperty("rows", "").split(",")) {
            if (row.isBlank()) {
                continue;
            }
            // A part that is not a number throws, and a row beyond the shown children gives a null
            // child.
            HomeScreenTest.layOut(fragment.recyclerView).getChildAt(Integer.parseInt(row.trim())).performClick();
            for (int i = 0; i < 50; i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            }
            show(activity, fragment.recyclerView, "after a click on row " + row.trim());
        }
    }

    private static void show(MainActivity activity, RecyclerView list, String when) {
        System.out.println("== " + when);
        // Only the exact online color prints online; any other color prints offline.
        int online = activity.getColor(R.color.textOnline);
        HomeScreenTest.layOut(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView id = list.getChildAt(i).findViewById(R.id.id_Text);
            TextView description = list.getChildAt(i).findViewById(R.id.des_Text);
            System.out.println("  " + id.getText() + "  " + description.getText() + "  "
                    + (id.getCurrentTextColor() == online ? "online" : "offline"));
        }
        if (ShadowToast.getTextOfLatestToast() != null) {
            System.out.println("  toast: " + ShadowToast.getTextOfLatestToast());
            // Reset so one toast is not printed again after the next click.
            ShadowToast.reset();
        }
        // Consumes the intent, so each started activity prints once.
        Intent started = shadowOf(activity).getNextStartedActivity();
        if (started != null) {
            System.out.println("  started: " + started.getComponent().getShortClassName()
                    + " remoteid=" + started.getStringExtra("remoteid")
                    + " remotepass=" + started.getStringExtra("remotepass"));
        }
    }
}
