/*
 * On creation the screen only inflates the activity_privacy layout, whose tv_policy view shows the
 * policy text; it keeps no state and handles no input.
 */
package com.fenranor.keyboards.activities;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.fenranor.keyboards.R;

/** Shows the app's privacy policy. */
public class MY_PrivacyActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy);
    }
}
