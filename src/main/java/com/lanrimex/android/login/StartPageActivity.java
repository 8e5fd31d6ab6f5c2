/*
 * Shows the start page layout and runs StartDelayRunnable on a new thread, so onCreate returns
 * without waiting on it.
 */
package com.lanrimex.android.login;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.lanrimex.android.R;

public class StartPageActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start_page);

        Thread thread = new Thread(new StartDelayRunnable(this));
        thread.start();
    }
}
