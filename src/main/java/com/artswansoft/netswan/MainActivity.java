/*
 * Entry activity that places the home fragment in the content root.
 */
package com.artswansoft.netswan;

import android.app.Activity;
import android.os.Bundle;

import com.artswansoft.netswan.ui.home.HomeFragment;

/**
 * 启动界面: shows the home screen.
 */
public class MainActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After recreation the fragment manager restores the fragment itself; adding it again
        // would stack a duplicate.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction().add(android.R.id.content, new HomeFragment()).commit();
        }
    }
}
