/*
 * Menu for one game. It takes the gamename and topic extras from its launching intent and offers
 * four bet types. Each button starts NumberForm with those same two extras plus an option string
 * naming the type. Each time the screen becomes visible, onStart deletes the signed-in user's
 * TempBet/<uid>/Bets node.
 */
package com.Cymevia.Earnest;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

public class MainGame extends AppCompatActivity {

    /**
     * Copied from the launching intent in onCreate and forwarded unchanged to NumberForm. They are
     * null if the launcher did not supply them.
     */
    String gamename,topic;
    DatabaseReference tempBetStore;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_game);

        final Button singledigit = findViewById(R.id.singledigit);
        final Button single_panna = findViewById(R.id.single_panna);
        final Button double_panna = findViewById(R.id.double_panna);
        final Button tripple_panna = findViewById(R.id.tripple_panna);

        gamename =  getIntent().getStringExtra("gamename");
        topic = getIntent().getStringExtra("topic");
        // The four listeners differ only in the option value they pass.
        singledigit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MainGame.this,NumberForm.class);
                intent.putExtra("option","singledigit");
                intent.putExtra("gamename",gamename);
                intent.putExtra("topic",topic);
                startActivity(intent);
            }
        });
        single_panna.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MainGame.this,NumberForm.class);
                intent.putExtra("option","singlepanna");
                intent.putExtra("gamename",gamename);
                intent.putExtra("topic",topic);
                startActivity(intent);
            }
        });

        double_panna.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MainGame.this,NumberForm.class);
                intent.putExtra("option","doublepanna");
                intent.putExtra("gamename",gamename);
                intent.putExtra("topic",topic);
                startActivity(intent);
            }
        });
        tripple_panna.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MainGame.this,NumberForm.class);
                // The option value sent is spelled "triplepanna", not like the button id.
                intent.putExtra("option","triplepanna");
                intent.putExtra("gamename",gamename);
                intent.putExtra("topic",topic);
                startActivity(intent);
            }
        });
    }

    /**
     * Runs on first display and again on every return from NumberForm. Bets staged under TempBet
     * for this user are therefore wiped whenever this menu comes back into view. A user must be
     * signed in, because getUid() is called on getCurrentUser() without a check.
     */
    @Override
    protected void onStart() {
        super.onStart();
        tempBetStore = FirebaseDatabase.getInstance().getReference().child("TempBet").
                child(FirebaseAuth.getInstance().getCurrentUser().getUid()).child("Bets");
        tempBetStore.setValue(null);
    }
}
