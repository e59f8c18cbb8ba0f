/*
 * Shows the profile page by placing a MinePageFragment in the container fl_main of activity_main.
 */
package com.jalvivan.module_host.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.jalvivan.module_home.fragment.MinePageFragment;
import com.jalvivan.module_host.R;

/** The main screen: the profile page. */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // On recreation the fragment manager restores the fragment it already holds, so adding it
        // again would put a second page in the container.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fl_main, new MinePageFragment())
                    .commit();
        }
    }
}
