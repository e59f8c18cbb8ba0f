package com.jalvivan.libbasecoreui.ui;

import androidx.appcompat.app.AppCompatActivity;

/** A screen the profile page opens; its content is not part of this app's code. */
public class AboutUsActivity extends AppCompatActivity {
}
