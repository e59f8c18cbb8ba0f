package com.jalvivan.module_host.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.jalvivan.module_host.R;

/** The main screen. */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
    }
}
