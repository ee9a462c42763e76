/*
 * Shows the contact screen from its layout and does nothing else.
 */
package com.Cymevia.Earnest;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class Contact_Us extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact__us);
    }
}
