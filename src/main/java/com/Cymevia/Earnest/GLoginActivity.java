/*
 * Reads the phone number the user types and starts VerifyPhoneActivity with it, passing along the
 * four ad settings this screen was itself started with.
 */
package com.Cymevia.Earnest;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Takes the phone number to sign in with and hands it, with the ad settings it was started with,
 * to VerifyPhoneActivity.
 */
public class GLoginActivity extends AppCompatActivity {

    EditText phoneEd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_glogin);

        phoneEd = findViewById(R.id.phone);
        findViewById(R.id.send_code).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The number is trimmed first, so input made only of spaces counts as empty and is
                // refused with an error on the field.
                String number = phoneEd.getText().toString().trim();
                if (number.isEmpty()) {
                    phoneEd.setError("Enter your phone number");
                    phoneEd.requestFocus();
                    return;
                }
                Intent intent = new Intent(GLoginActivity.this, VerifyPhoneActivity.class);
                intent.putExtra("phonenumber", number);
                // Each ad extra is copied from this screen's own starting intent; one that was
                // never set is passed on as null.
                intent.putExtra("adtype", getIntent().getStringExtra("adtype"));
                intent.putExtra("bannerId", getIntent().getStringExtra("bannerId"));
                intent.putExtra("interstitialId", getIntent().getStringExtra("interstitialId"));
                intent.putExtra("rewardId", getIntent().getStringExtra("rewardId"));
                startActivity(intent);
            }
        });
    }
}
