package com.jalvivan.module_home.community;

import androidx.appcompat.app.AppCompatActivity;

/** A screen the profile page opens; its content is not part of this app's code. */
public class MyPostActivity extends AppCompatActivity {
}
