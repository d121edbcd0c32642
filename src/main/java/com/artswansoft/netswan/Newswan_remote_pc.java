/*
 * Shows nothing beyond its title; onCreate copies the two extras into public fields, where the
 * home screen tests read them back.
 */
package com.artswansoft.netswan;

import android.app.Activity;
import android.os.Bundle;

/**
 * Stand-in for the remote PC screen: the remote desktop itself is not rebuilt. It takes the
 * device's id and password from the extras "remoteid" and "remotepass" and shows the id as title.
 */
public class Newswan_remote_pc extends Activity {
    public String remoteId;
    public String remotePass;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        remoteId = getIntent().getStringExtra("remoteid");
        remotePass = getIntent().getStringExtra("remotepass");
        // A missing extra leaves its field null.
        setTitle(remoteId);
    }
}
