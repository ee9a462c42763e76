/*
 * Shows the jackpot winner from the Jackpot/Winner node and keeps the text current while the
 * screen is open.
 */
package com.Cymevia.Earnest;

import android.os.Bundle;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

/**
 * Shows the jackpot winner that JackpotAdmin announced under Jackpot/Winner.
 */
public class JackpotFragment extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jackpot_result);
        final TextView winnerTv = findViewById(R.id.winner);

        // The listener stays attached, so a winner written later replaces the placeholder without
        // reopening the screen.
        FirebaseDatabase.getInstance().getReference().child("Jackpot").child("Winner").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                // The name and time are read only when the Winner node exists; without it the
                // screen shows the placeholder instead.
                if (snapshot.exists()) {
                    winnerTv.setText("Winner: " + snapshot.child("name").getValue(String.class)
                            + "\nAnnounced: " + snapshot.child("time").getValue(String.class));
                } else {
                    winnerTv.setText("No winner announced yet");
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
            }
        });
    }
}
