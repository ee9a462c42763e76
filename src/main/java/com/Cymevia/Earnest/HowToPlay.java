package com.Cymevia.Earnest;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Static screen with how to play, the game rates and the notice. Everything shown comes from the layout.
 */
public class HowToPlay extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Nothing is read or written here, so changing what is shown means changing the layout.
        setContentView(R.layout.activity_how_to_play);
    }
}
