package com.jalvivan.module_home.activity;

import androidx.appcompat.app.AppCompatActivity;

/** A screen the profile page opens; its content is not part of this app's code. */
public class SettingActivity extends AppCompatActivity {
}
