/*
 * Builds one line per game slot from the games node and shows them all in one text view, updating
 * whenever that node changes.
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
 * Shows each slot's result from games/timeNN/result, as ChooseTime names the slots.
 */
public class Game_Results_Activity extends AppCompatActivity {

    /**
     * These are display labels in slot order; index i reads the node time(11+i), so 11:00 Am reads
     * time11 and 4:00 Pm reads time16.
     */
    static final String[] SLOTS = {"11:00 Am", "12:00 Pm", "1:00 Pm", "2:00 Pm", "3:00 Pm", "4:00 Pm"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_results);
        final TextView resultsTv = findViewById(R.id.results);

        // The listener stays attached, so every later change under games rebuilds the whole list.
        FirebaseDatabase.getInstance().getReference().child("games").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                StringBuilder results = new StringBuilder();
                for (int i = 0; i < SLOTS.length; i++) {
                    // A slot with no node or no result gives null, which is shown as Result
                    // awaited.
                    String result = dataSnapshot.child("time" + (11 + i)).child("result").getValue(String.class);
                    results.append(SLOTS[i]).append(" : ").append(result == null ? "Result awaited" : result).append("\n");
                }
                // Trimming drops the newline left after the last slot.
                resultsTv.setText(results.toString().trim());
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
            }
        });
    }
}
