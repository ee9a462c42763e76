/*
 * Shows a fixed information screen whose only control is a text view used as a back button.
 * Tapping it opens the main drawer screen and finishes this one, so returning here needs a fresh
 * launch.
 */
package com.Cymevia.Earnest;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

public class AboutWorks extends AppCompatActivity {

    TextView backbtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_works);

        backbtn = findViewById(R.id.back);

        backbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(AboutWorks.this, MainDrawerActivity.class);
                startActivity(intent);
                finish();
            }
        });
    }
}
