/*
 * Acts as the betting home screen: it shows the signed-in user's point balance live from the
 * Firebase Realtime Database and turns the cards into links to other screens. onCreate resolves
 * the user's BetAccount node, binds the views, starts the balance listener through updatePoints
 * and then wires the click handlers. onDestroy detaches that listener. The database location and
 * the stored listener are the state shared across these steps, so updatePoints must have run
 * before onDestroy can remove anything.
 */
package com.Cymevia.Earnest;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

public class Bet_dashboard_main extends AppCompatActivity {
    /**
     * Points at Users/<uid>/BetAccount for the signed-in user; updatePoints and onDestroy both use
     * its points child, and removal only finds the listener on that same path.
     */
    DatabaseReference userOrderLocation;
    /**
     * Set only by updatePoints and kept so onDestroy can detach the exact listener that was
     * registered.
     */
    ValueEventListener pointsListener;
    TextView account_pointsTv , Account_pointsTv_history;
    CardView play_game_card;
    CardView game_results;
    CardView bid_history;
    CardView my_profile_card;
    CardView withdraw_fund_card;
    CardView withdraw_fund_history_card;
    CardView deposit_fund_card;
    CardView deposit_fund_history_card;
    CardView how_to_play_card;
    CardView game_rates;
    CardView notice_card;
    CardView notification_card_main;
    CardView contact_us_card_main;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bet_dashboard_main);

        // getCurrentUser() returns null when nobody is signed in, and the chained getUid() would
        // then throw, so this screen may only be opened after sign-in.
        userOrderLocation = FirebaseDatabase.getInstance().getReference()
                .child("Users")
                .child(FirebaseAuth.getInstance().getCurrentUser().getUid())
                .child("BetAccount");
        account_pointsTv = findViewById(R.id.my_balance);
        Account_pointsTv_history = findViewById(R.id.points_history);
        play_game_card = findViewById(R.id.play_game);
        game_results = findViewById(R.id.game_results);
        bid_history = findViewById(R.id.bid_history);
        my_profile_card = findViewById(R.id.my_profile);
        withdraw_fund_card = findViewById(R.id.withdraw_fund);
        withdraw_fund_history_card = findViewById(R.id.withdraw_history);
        deposit_fund_card = findViewById(R.id.deposit_fund);
        deposit_fund_history_card = findViewById(R.id.deposit_history);
        how_to_play_card = findViewById(R.id.how_to_play);
        game_rates = findViewById(R.id.game_rates);
        notice_card = findViewById(R.id.notice_card);
        notification_card_main = findViewById(R.id.notification_card);
        contact_us_card_main = findViewById(R.id.contact_us_card);

        // Called once here so there is one listener per activity instance; onDestroy relies on
        // pointsListener having been set by this call.
        updatePoints();

        // The balance-history text, not a card, is what opens the transaction list.
        Account_pointsTv_history.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Bet_dashboard_main.this, TransactionActivity.class));
            }
        });
        play_game_card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Bet_dashboard_main.this, ChooseTime.class));
            }
        });
        game_results.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Bet_dashboard_main.this, Game_Results_Activity.class));
            }
        });
        bid_history.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Bet_dashboard_main.this, Game_bid_history.class));
            }
        });
        my_profile_card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Bet_dashboard_main.this, My_account.class));
            }
        });
        withdraw_fund_card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Bet_dashboard_main.this, WIthdraw_Activity.class));
            }
        });
        withdraw_fund_history_card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Bet_dashboard_main.this, WithdrawHistory.class));
            }
        });
        deposit_fund_card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Bet_dashboard_main.this, Deposit_F_Activity.class));
            }
        });
        deposit_fund_history_card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Bet_dashboard_main.this, Deposit_history.class));
            }
        });
        how_to_play_card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Bet_dashboard_main.this, HowToPlay.class));
            }
        });
        // The game-rates and notice cards below open the same HowToPlay screen as the how-to-play
        // card.
        game_rates.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Bet_dashboard_main.this, HowToPlay.class));
            }
        });
        notice_card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Bet_dashboard_main.this, HowToPlay.class));
            }
        });
        contact_us_card_main.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Bet_dashboard_main.this, Contact_Us.class));
            }
        });
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaching stops callbacks from reaching the destroyed activity's views; it needs the
        // same child path and listener instance used in updatePoints.
        userOrderLocation.child("points").removeEventListener(pointsListener);
    }

    /**
     * Registers the balance listener and stores it in pointsListener; a second call would add
     * another listener while only the last stored one is removed in onDestroy.
     */
    public void updatePoints(){

        // A persistent listener until the activity is destroyed: it fires once with the stored value
        // and again on every change, so the balance text follows updates without reloading the screen.
        pointsListener = userOrderLocation.child("points").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {


                // If the points node is missing, the balance text keeps whatever the layout set
                // instead of showing null.
                if(snapshot.exists()){
                    // Reads the balance as a String and shows it unchanged, with no number
                    // formatting.
                    String CurrentPoints = snapshot.getValue(String.class);
                    account_pointsTv.setText(CurrentPoints);
                }
            }

            // Errors are ignored, so after a failed or denied read the balance keeps the text it
            // last showed.
            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });
    }

}
